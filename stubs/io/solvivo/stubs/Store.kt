// Stands in for the backend's database: accounts, sessions, profiles, plans, the catalogue (seeded from
// stubs/catalog.json), My List, watch progress, watch time, downloads, purchases and DMCA reports, in memory.
package io.solvivo.stubs

import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class Seed(
    val plans: List<SeedPlan>,
    val genres: List<String>,
    val categories: List<SeedCategory>,
    val titles: List<Title>,
    val channelCategories: List<SeedCategory>,
    val channels: List<Channel>,
    val legal: Map<String, Map<String, LegalText>>,
)

@Serializable
class LegalText(val title: String, val sections: List<List<String>>)

@Serializable
class SeedPlan(val id: String, val name: Map<String, String>, val price: Double, val downloads: Int, val freeMinutes: Int = 0)

@Serializable
class SeedCategory(val slug: String, val name: Map<String, String>)

@Serializable
class Title(
    val id: String, val type: String, val year: Int, val views: Int = 0,
    val genres: List<String> = emptyList(), val categories: List<String> = emptyList(),
    val kids: Boolean = false, val plan: String? = null,
    val title: Map<String, String>, val description: Map<String, String> = emptyMap(),
    val seasons: List<Season> = emptyList(),
)

@Serializable
class Season(val number: Int, val episodes: List<Ep>)

@Serializable
class Ep(val id: String, val number: Int, val duration: Int, val title: Map<String, String>, val plan: String? = null)

@Serializable
class Channel(val id: String, val name: String, val category: String, val anime: Boolean = false, val plan: String? = null)

/** Text of [m] in [lang], else Portuguese, the default language. */
fun tr(m: Map<String, String>, lang: String?): String = m[lang] ?: m["pt"] ?: m.values.first()

class Profile(val id: String, var name: String, var kid: Boolean) {
    val myList = LinkedHashSet<String>()
    val progress = LinkedHashMap<String, Progress>()
}

class Progress(val contentId: String, val episodeId: String?, val pct: Double)

class Account(val id: String, var username: String, var name: String, var email: String?, var password: String?) {
    var google = false
    var lang = "pt"
    var plan = "free"
    var disclaimerDismissed = false
    var assistantGreeted = false
    var plansNoticeSeen: String? = null
    var watchedSec = 0
    val downloads = LinkedHashSet<String>()
    val profiles = mutableListOf(Profile(newId("p"), name, false))
    var activeProfile: String? = profiles[0].id
}

class Session(val account: Account, var token: String, var refresh: String) {
    /** The token before the last refresh; it stays valid, so calls already under way when the app refreshes still pass. */
    var previous: String? = null
    var replaced = false
    var lastBeat = 0L
}

class Purchase(val id: String, val account: Account, val plan: String) { var paid = false }

class Report(val id: String, val body: String, var status: String = "received", val created: String = java.time.Instant.now().toString())

fun newId(prefix: String) = prefix + "_" + UUID.randomUUID().toString().replace("-", "").take(12)

class Store(val seed: Seed) {
    val accounts = mutableListOf<Account>()
    val sessions = mutableListOf<Session>()
    val purchases = mutableMapOf<String, Purchase>()
    val reports = mutableMapOf<String, Report>()
    /** Support messages and abuse reports received, as (account username or null, text). */
    val inbox = mutableListOf<Pair<String?, String>>()

    fun rank(plan: String?) = seed.plans.indexOfFirst { it.id == plan }.coerceAtLeast(0)
    fun plan(id: String) = seed.plans.first { it.id == id }
    fun allows(a: Account?, plan: String?) = plan == null || (a != null && rank(a.plan) >= rank(plan))
    fun title(id: String) = seed.titles.firstOrNull { it.id == id }

    /** Opens a session for [a]; an older session of the same account is told it was replaced. */
    fun login(a: Account): Session {
        sessions.filter { it.account === a }.forEach { it.replaced = true }
        return Session(a, newId("at"), newId("rt")).also { sessions += it }
    }

    fun account(login: String) = accounts.firstOrNull {
        it.username.equals(login, true) || it.email?.equals(login, true) == true
    }

    /** Free watch time left in seconds, or null when the plan has no limit. */
    fun freeLeft(a: Account): Int? = plan(a.plan).freeMinutes.takeIf { it > 0 }?.let { it * 60 - a.watchedSec }

    companion object {
        /** Reads the seed from the class path (tests) or from stubs/catalog.json (standalone run). */
        fun load() = Store(Json.decodeFromString(Seed.serializer(),
            Store::class.java.getResource("/catalog.json")?.readText() ?: java.io.File("stubs/catalog.json").readText()))
    }
}
