// Stands in for the backend's playback side (live channels, heartbeats counting the free plan's watch time, the
// download gate per plan) and for the CDN: HLS master and media playlists, tiny MPEG-TS segments and posters.
package io.solvivo.stubs

private const val SEGMENTS = 3
private val VARIANTS = mapOf("360p" to 400_000, "720p" to 1_200_000)
private val POSTER by lazy { BackendStub::class.java.getResource("/poster.png")?.readBytes() ?: java.io.File("stubs/poster.png").readBytes() }

private fun Req.planName(id: String?) = id?.let { tr(store.plan(it).name, meOrNull?.lang) }

private fun m3u8(text: String) = Raw(text.toByteArray(), "application/vnd.apple.mpegurl")

fun BackendStub.mediaRoutes() {
    on("GET", "/api/channels") {
        val a = meOrNull
        val s = norm(q["q"].orEmpty()).trim()
        val list = store.seed.channels.filter {
            q["category"].isNullOrEmpty() || it.category == q["category"]
        }.filter { s in norm(it.name) && (q["anime"] != "true" || it.anime) }
        val (items, pg) = page(list)
        o("items" to items.map { ch ->
            val open = store.allows(a, ch.plan)
            o("id" to ch.id, "name" to ch.name, "url" to if (open) "$base/hls/${ch.id}/live/master.m3u8" else null,
                "logo" to poster(ch.id), "category" to ch.category, "anime" to ch.anime, "required_plan" to if (open) null else ch.plan)
        }, "pagination" to pg)
    }
    on("GET", "/api/channels/categories") {
        j(store.seed.channelCategories.map { o("slug" to it.slug, "name" to tr(it.name, meOrNull?.lang)) })
    }
    on("GET", "/api/channels/{id}/access") {
        val ch = store.seed.channels.firstOrNull { it.id == p[0] } ?: throw Fail(404, "NotFound", "Canal não encontrado.")
        if (store.allows(meOrNull, ch.plan)) return@on o("url" to "$base/hls/${ch.id}/live/master.m3u8")
        val msg = meOrNull.say("Este canal faz parte do plano ${planName(ch.plan)}.", "This channel is part of the ${planName(ch.plan)} plan.")
        throw Fail(403, "PlanRequired", msg, extra = o("required_plan" to ch.plan, "message" to msg))
    }
    // Watch time is the time between a session's heartbeats (a minute at most each); the free plan's runs out.
    on("POST", "/api/content/{id}/heartbeat") {
        val s = store.sessions.firstOrNull { it.token == token } ?: throw Fail(401, "Unauthorized", "Sessão inválida.")
        val a = s.account
        if (s.replaced) throw Fail(409, "SessionReplaced", "", extra = o("message" to a.replacedMsg()))
        if (store.title(p[0]) == null && store.seed.channels.none { it.id == p[0] }) throw Fail(404, "NotFound", "Título não encontrado.")
        need("position")
        val now = System.currentTimeMillis()
        if (s.lastBeat > 0) a.watchedSec += ((now - s.lastBeat) / 1000).toInt().coerceIn(0, 60)
        s.lastBeat = now
        if ((store.freeLeft(a) ?: 1) <= 0) throw Fail(429, "FreeTimeExhausted", "", extra = o(
            "message" to a.say("Seu tempo grátis acabou. Assine um plano para continuar.", "Your free time is over. Subscribe to a plan to go on."),
            "plans" to store.seed.plans.filter { store.rank(it.id) > store.rank(a.plan) }.map { it.id }))
        null
    }
    on("POST", "/downloads") {
        val a = me
        val t = store.title(need("content_id")) ?: throw Fail(404, "NotFound", "Título não encontrado.")
        val ep = if (t.seasons.isEmpty()) null else t.seasons.flatMap { it.episodes }.firstOrNull { it.id == str("episode_id") }
            ?: throw Fail(404, "NotFound", "Episódio não encontrado.")
        val quota = store.plan(a.plan).downloads
        val key = "${t.id}/${ep?.id ?: "main"}"
        fun gate(status: Int, msg: String) =
            Fail(status, "DownloadGate", msg, extra = o("message" to msg, "current_plan" to a.plan, "exhausted" to (status == 429)))
        val need = ep?.plan ?: t.plan
        if (!store.allows(a, need)) throw gate(403, a.say("Este título faz parte do plano ${planName(need)}.", "This title is part of the ${planName(need)} plan."))
        if (quota == 0) throw gate(403, a.say("Seu plano não inclui downloads.", "Your plan has no downloads."))
        if (quota > 0 && key !in a.downloads && a.downloads.size >= quota)
            throw gate(429, a.say("Você já usou os $quota downloads do seu plano.", "You used the $quota downloads of your plan."))
        a.downloads += key
        o("playlist_url" to "$base/hls/$key/master.m3u8",
            "title" to tr(t.title, a.lang) + (ep?.let { " - " + tr(it.title, a.lang) } ?: ""), "poster" to poster(ep?.id ?: t.id))
    }
    // HLS of a title ("main" or an episode id) or a channel ("live"): master.m3u8, {variant}/index.m3u8, {variant}/{n}.ts.
    on("GET", "/hls/{c}/{e}/(.+)") {
        val (c, e, file) = p
        val t = store.title(c)
        val v = file.substringBefore('/')
        val n = file.substringAfter('/').removeSuffix(".ts").toIntOrNull() ?: -1
        when {
            !(if (t != null) (e == "main" && t.seasons.isEmpty()) || t.seasons.any { s -> s.episodes.any { it.id == e } }
            else e == "live" && store.seed.channels.any { it.id == c }) -> null
            file == "master.m3u8" -> m3u8("#EXTM3U\n" + VARIANTS.entries.joinToString("") { (v, bw) ->
                "#EXT-X-STREAM-INF:BANDWIDTH=$bw,RESOLUTION=${if (v == "360p") "640x360" else "1280x720"}\n$v/index.m3u8\n"
            })
            v !in VARIANTS -> null
            // The live playlist never moves on: its media sequence stays at 0 and the same three
            // segments repeat on every reload, so a player polling it finds no new segments,
            // unlike a real live HLS stream, whose window slides forward.
            file == "$v/index.m3u8" -> m3u8("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                (0 until SEGMENTS).joinToString("") { "#EXTINF:2.0,\n$it.ts\n" } + if (e == "live") "" else "#EXT-X-ENDLIST\n")
            // A segment: two MPEG-TS null packets whose payload bytes depend on the segment's path.
            file == "$v/$n.ts" && n in 0 until SEGMENTS -> p.joinToString("/").hashCode().let { seed ->
                Raw(ByteArray(376) { i -> when (i % 188) { 0 -> 0x47; 1 -> 0x1F; 2 -> 0xFF; 3 -> 0x10; else -> seed + i }.toByte() }, "video/mp2t")
            }
            else -> null
        } ?: throw Fail(404, "NotFound", "Stream não encontrado.")
    }
    on("GET", "/posters/{name}") { Raw(POSTER, "image/png") }
}
