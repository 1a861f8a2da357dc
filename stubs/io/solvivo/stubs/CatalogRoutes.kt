// Stands in for the backend's catalogue API (listing, search, details, genres, categories, My List, watch progress,
// continue-watching), its legal texts, its contact endpoints (support, abuse reports, the assistant chat) and the
// COPYRIGHT host's DMCA reports.
package io.solvivo.stubs

import java.text.Normalizer
import kotlinx.serialization.json.*

/** Lower case without accents, for matching text. */
fun norm(s: String) = Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()

fun Req.poster(id: String) = "$base/posters/$id.png"

/** One page of [all] after the page and limit parameters, and its pagination. */
fun <T> Req.page(all: List<T>, defLimit: Int = 24): Pair<List<T>, JsonObject> {
    val limit = q["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: defLimit
    val page = q["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    return all.drop((page - 1) * limit).take(limit) to
        o("page" to page, "limit" to limit, "total" to all.size, "pages" to maxOf(1, (all.size + limit - 1) / limit))
}

/** The profile named by the profileId parameter (or the active one) when the request is signed in. */
fun Req.viewer(): Profile? = meOrNull?.let { profile(it, q["profileId"]) }

/** Titles the request may see: kids titles only for a kids profile or kids=true. */
fun Req.visible() = store.seed.titles.filter { it.kids || (viewer()?.kid != true && q["kids"] != "true") }

private fun Req.item(t: Title, lang: String?) = o(
    "id" to t.id, "title" to tr(t.title, "pt"), "display_title" to tr(t.title, lang), "year" to t.year,
    "type" to t.type, "poster" to poster(t.id), "genres" to t.genres,
)

private fun Req.mini(t: Title, lang: String?) =
    o("id" to t.id, "title" to tr(t.title, lang), "type" to t.type, "poster" to poster(t.id), "year" to t.year)

private fun Req.titleOr404(id: String) = store.title(id) ?: throw Fail(404, "NotFound", "Título não encontrado.")

private fun Req.myListAck(t: Title, add: Boolean?): JsonObject {
    val pr = viewer() ?: throw Fail(401, "Unauthorized", "Sessão inválida.")
    when (add ?: (t.id !in pr.myList)) { true -> pr.myList += t.id; false -> pr.myList -= t.id }
    return o("ok" to true, "in_list" to (t.id in pr.myList))
}

fun BackendStub.catalogRoutes() {
    on("GET", "/api/catalog") {
        val lang = q["lang"]
        var list = visible()
        q["type"]?.takeIf { it.isNotEmpty() && it != "all" }?.let { ty -> list = list.filter { it.type == ty } }
        q["genre"]?.takeIf { it.isNotEmpty() }?.let { g -> list = list.filter { norm(g) in it.genres.map(::norm) } }
        q["category"]?.takeIf { it.isNotEmpty() }?.let { c ->
            val slug = store.seed.categories.firstOrNull { it.slug == c || it.name.values.any { n -> norm(n) == norm(c) } }?.slug
            list = list.filter { slug in it.categories }
        }
        list = when (q["sort"]) {
            "year" -> list.sortedByDescending { it.year }
            "popular", "trending" -> list.sortedByDescending { it.views }
            "title" -> list.sortedBy { norm(tr(it.title, lang)) }
            else -> list.asReversed() // "recent": the latest added first
        }
        val (items, pg) = page(list)
        o("items" to items.map { item(it, lang) }, "pagination" to pg)
    }
    on("GET", "/api/search") {
        val lang = q["lang"]
        val words = norm(q["q"].orEmpty()).split(' ').filter { it.isNotBlank() }
        val hits = if (words.isEmpty()) emptyList() else visible().filter { t ->
            val text = norm((t.title.values + t.genres + t.type).joinToString(" "))
            words.all { it in text }
        }.sortedByDescending { it.views }
        o("results" to hits.take(q["limit"]?.toIntOrNull() ?: 20).map { item(it, lang) }, "total" to hits.size)
    }
    on("GET", "/api/content/{id}") {
        val t = titleOr404(p[0])
        val a = meOrNull
        val pr = viewer()
        if (pr?.kid == true && !t.kids) throw Fail(403, "KidsOnly", "Título indisponível para perfis infantis.")
        val lang = q["lang"]
        fun stream(ep: String, plan: String?) = if (store.allows(a, plan)) "$base/hls/${t.id}/$ep/master.m3u8" else null
        o("id" to t.id, "title" to tr(t.title, "pt"), "display_title" to tr(t.title, lang), "type" to t.type, "year" to t.year,
            "poster" to poster(t.id), "backdrop" to poster(t.id), "description" to tr(t.description.ifEmpty { t.title }, lang),
            "genres" to t.genres, "stream_url" to if (t.seasons.isEmpty()) stream("main", t.plan) else null,
            "in_my_list" to (pr != null && t.id in pr.myList),
            "seasons" to t.seasons.map { s ->
                o("number" to s.number, "episodes" to s.episodes.map { e ->
                    o("id" to e.id, "number" to e.number, "title" to tr(e.title, lang), "poster" to poster(e.id),
                        "duration" to e.duration, "stream_url" to stream(e.id, e.plan ?: t.plan))
                })
            })
    }
    on("GET", "/api/genres") { j(store.seed.genres.filter { g -> store.seed.titles.any { g in it.genres } }) }
    on("GET", "/api/categories") { j(store.seed.categories.map { tr(it.name, meOrNull?.lang) }) }
    on("GET", "/api/my-list") {
        val pr = viewer() ?: throw Fail(401, "Unauthorized", "Sessão inválida.")
        val (items, pg) = page(pr.myList.reversed().mapNotNull(store::title), 100)
        o("items" to items.map { o("content_id" to it.id, "content" to mini(it, q["lang"])) }, "pagination" to pg)
    }
    on("POST", "/api/my-list/{id}") { myListAck(titleOr404(p[0]), true) }
    on("DELETE", "/api/my-list/{id}") { myListAck(titleOr404(p[0]), false) }
    on("POST", "/api/my-list/{id}/toggle") { myListAck(titleOr404(p[0]), null) }
    on("POST", "/api/progress") {
        val pr = profile(me, str("profile_id"))
        val t = titleOr404(need("content_id"))
        val pct = need("progress").toDouble().coerceIn(0.0, 100.0)
        pr.progress.remove(t.id)
        pr.progress[t.id] = Progress(t.id, str("episode_id")?.ifEmpty { null }, pct)
        null
    }
    on("GET", "/api/continue-watching") {
        val pr = viewer() ?: throw Fail(401, "Unauthorized", "Sessão inválida.")
        j(pr.progress.values.reversed().filter { it.pct < 95 }.mapNotNull { g ->
            store.title(g.contentId)?.let { t ->
                o("id" to t.id, "content_id" to t.id, "episode_id" to g.episodeId, "content" to mini(t, meOrNull?.lang), "progress" to g.pct)
            }
        })
    }
    on("GET", "/api/legal/{tab}") {
        val lang = q["lang"]?.takeIf { it in store.seed.legal } ?: "pt"
        val doc = store.seed.legal.getValue(lang)[p[0]] ?: throw Fail(404, "NotFound", "Documento não encontrado.")
        o("tab" to p[0], "lang" to lang, "title" to doc.title, "sections" to doc.sections.map { o("title" to it[0], "body" to it[1]) })
    }
    on("POST", "/support") {
        store.inbox += me.username to "support: ${need("subject")}: ${need("message")}"
        null
    }
    on("POST", "/report-abuse") {
        store.inbox += meOrNull?.username to "abuse: ${need("contentTitle")}: ${need("reason")}"
        null
    }
    on("POST", "/chat") {
        val history = (body["history"] as? JsonArray).orEmpty().map { m ->
            m.jsonObject.let { it["role"]!!.jsonPrimitive.content to it["content"]!!.jsonPrimitive.content }
        }
        o("reply" to Chat.reply(store, need("message"), history, meOrNull?.lang))
    }
    // DMCA reports: any JSON object is stored as sent, under a new id, with a status for lookup.
    on("POST", "/dmca/reports") {
        if (body.isEmpty()) throw Fail(400, "EmptyReport", "O aviso está vazio.")
        str("email")?.let { if (!EMAIL.matches(it)) throw Fail(400, "InvalidEmail", "E-mail inválido.", "email") }
        val r = Report("DMCA-${1001 + store.reports.size}", body.toString()).also { store.reports[it.id] = it }
        o("id" to r.id, "status" to r.status, "created_at" to r.created)
    }
    on("POST", "/dmca/reports/lookup") {
        val r = store.reports.values.firstOrNull { it.id.equals(need("id"), true) } ?: throw Fail(404, "NotFound", "Aviso não encontrado.")
        o("id" to r.id, "status" to r.status, "created_at" to r.created)
    }
}
