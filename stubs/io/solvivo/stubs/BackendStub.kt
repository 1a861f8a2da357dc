// Stands in for the app's backend: every host of Hosts (API_CORE, PIXEL_SERVICE, COPYRIGHT), the CDN of HLS
// playlists, segments and posters, and the billing checkout page, on one HTTP server on loopback.
package io.solvivo.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.*

/** A refusal: HTTP [status] with [extra] as body, by default {"error", "message", "field"}. */
class Fail(val status: Int, code: String, msg: String, field: String? = null, extra: JsonObject? = null) : Exception(msg) {
    val body = extra ?: o("error" to code, "message" to msg, "field" to field)
}

/** An answer other than JSON. */
class Raw(val bytes: ByteArray, val type: String, val status: Int = 200, val cookie: String? = null)

/** Any value to JSON; map entries whose value is null are left out. */
fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.filter { it.value != null }.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(v.map(::j))
    else -> error("no JSON for $v")
}

fun o(vararg p: Pair<String, Any?>) = j(mapOf(*p)) as JsonObject

/** Text in the account's language (Portuguese by default). */
fun Account?.say(pt: String, en: String) = if (this?.lang == "en") en else pt

fun Account.replacedMsg() = say("Sua conta entrou em outro dispositivo.", "Your account signed in on another device.")

class Req(val ex: HttpExchange, val p: List<String>, val store: Store) {
    val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2).map { s -> URLDecoder.decode(s, "UTF-8") }
        kv[0] to kv.getOrElse(1) { "" }
    }
    val body: JsonObject by lazy {
        ex.requestBody.readBytes().decodeToString().ifBlank { "{}" }.let { Json.parseToJsonElement(it) as JsonObject }
    }
    val base get() = "http://" + ex.requestHeaders.getFirst("Host")

    fun str(k: String) = (body[k] as? JsonPrimitive)?.contentOrNull
    fun bool(k: String) = (body[k] as? JsonPrimitive)?.booleanOrNull
    fun need(k: String) = str(k)?.trim()?.ifEmpty { null } ?: throw Fail(400, "MissingField", "O campo $k é obrigatório.", k)

    /** The bearer token, else the session cookie. */
    val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        ?: ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
            .firstOrNull { it.startsWith("solvivo_session=") }?.substringAfter('=')

    /** The session the request carries; an unknown, ended or replaced one is refused with 401. */
    val session: Session by lazy {
        val s = store.sessions.firstOrNull { it.token == token || it.previous == token } ?: throw Fail(401, "Unauthorized", "Sessão inválida.")
        if (s.replaced) throw Fail(401, "SessionReplaced", s.account.replacedMsg())
        s
    }
    val me get() = session.account
    val meOrNull get() = runCatching { me }.getOrNull()
}

class BackendStub private constructor(val store: Store, private val server: HttpServer) {
    val baseUrl = "http://127.0.0.1:${server.address.port}"
    private val routes = mutableListOf<Triple<String, Regex, Req.() -> Any?>>()

    fun on(method: String, path: String, h: Req.() -> Any?) {
        routes += Triple(method, Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)")), h)
    }

    fun stop() = server.stop(0)

    /**
     * Test hook, the only way to pay: the pending purchase of [username] for [plan] (by default the checkout
     * opened last) becomes paid, which moves the account to that plan. False when there is none.
     */
    fun markPaid(username: String, plan: String? = null): Boolean = synchronized(store) {
        val pu = store.purchases.values.lastOrNull { !it.paid && it.account.username.equals(username, true) && plan in listOf(null, it.plan) }
        pu?.run { paid = true; account.plan = this.plan } != null
    }

    private fun handle(ex: HttpExchange) {
        val out = try {
            val (h, m) = routes.firstNotNullOfOrNull { (meth, rx, h) ->
                if (meth == ex.requestMethod) rx.matchEntire(ex.requestURI.path)?.let { h to it } else null
            } ?: throw Fail(404, "NotFound", "No endpoint ${ex.requestMethod} ${ex.requestURI.path}")
            when (val r = synchronized(store) { Req(ex, m.groupValues.drop(1), store).h() }) {
                is Raw -> r
                is JsonElement -> Raw(r.toString().toByteArray(), "application/json")
                else -> Raw(ByteArray(0), "", 204)
            }
        } catch (f: Fail) {
            Raw(f.body.toString().toByteArray(), "application/json", f.status)
        } catch (e: Exception) {
            Raw(o("error" to "BadRequest", "message" to e.toString()).toString().toByteArray(), "application/json", 400)
        }
        if (out.type.isNotEmpty()) ex.responseHeaders.add("Content-Type", out.type)
        out.cookie?.let { ex.responseHeaders.add("Set-Cookie", it) }
        ex.sendResponseHeaders(out.status, if (out.status == 204) -1 else out.bytes.size.toLong())
        ex.responseBody.use { it.write(out.bytes) }
    }

    init {
        authRoutes()
        catalogRoutes()
        mediaRoutes()
    }

    companion object {
        /** Starts the stand-in on loopback; [port] 0 picks a free one (see [baseUrl]). */
        fun start(port: Int = 0): BackendStub {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            return BackendStub(Store.load(), server).also { stub -> server.createContext("/", stub::handle); server.start() }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            println("Backend stand-in: -Dsolvivo.backend=" + start(args.firstOrNull()?.toInt() ?: 8080).baseUrl)
        }
    }
}

// ---- accounts, sessions, profiles, flags, plans, checkout ----

val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

fun Account.userJson() = o("id" to id, "name" to name, "username" to username, "email" to email, "planId" to plan)

private fun Profile.json() = o("id" to id, "name" to name, "kid" to kid)

fun profile(a: Account, id: String?) = a.profiles.firstOrNull { it.id == (id ?: a.activeProfile) }
    ?: throw Fail(404, "ProfileNotFound", "Perfil não encontrado.")

/** A session's tokens and user; the session cookie goes along for pages and cookie-only clients. */
private fun authAnswer(s: Session) = Raw(
    o("token" to s.token, "refresh_token" to s.refresh, "user" to s.account.userJson()).toString().toByteArray(),
    "application/json", cookie = "solvivo_session=${s.token}; Path=/; HttpOnly",
)

private fun Req.checkEmail(email: String?, self: Account?) {
    if (email == null) return
    if (!EMAIL.matches(email)) throw Fail(400, "InvalidEmail", "E-mail inválido.", "email")
    if (store.accounts.any { it !== self && it.email.equals(email, true) }) throw Fail(409, "EmailTaken", "Este e-mail já está em uso.", "email")
}

private fun checkPassword(pw: String) {
    if (pw.length < 6) throw Fail(400, "WeakPassword", "A senha precisa de 6 caracteres ou mais.", "password")
}

private fun Req.flags() =
    o("disclaimerDismissed" to me.disclaimerDismissed, "pixelGreeted" to me.assistantGreeted, "plansModalLastSeen" to me.plansNoticeSeen)

private fun BackendStub.authRoutes() {
    on("POST", "/auth/login") {
        val user = need("username")
        val pw = need("password")
        val a = store.account(user)
        authAnswer(store.login(a?.takeIf { it.password == pw }
            ?: throw Fail(401, "InvalidCredentials", a.say("Usuário ou senha incorretos.", "Wrong username or password."))))
    }
    on("POST", "/auth/register") {
        val (name, username, pw) = listOf("name", "username", "password").map(::need)
        val email = str("email")?.trim()?.ifEmpty { null }
        if (!Regex("[A-Za-z0-9_.]{3,30}").matches(username)) throw Fail(400, "InvalidUsername", "Use de 3 a 30 letras, números, _ ou .", "username")
        if (store.account(username) != null) throw Fail(409, "UsernameTaken", "Este nome de usuário já existe.", "username")
        checkEmail(email, null)
        checkPassword(pw)
        authAnswer(store.login(Account(newId("u"), username, name, email, pw).also { store.accounts += it }))
    }
    on("POST", "/auth/google") {
        val (email, name) = GoogleIdTokens.verify(need("credential")) ?: throw Fail(401, "InvalidGoogleToken", "Token do Google inválido.")
        val a = store.accounts.firstOrNull { it.email.equals(email, true) }?.also {
            if (!it.google) throw Fail(409, "AccountExistsUnlinked", "Já existe uma conta com este e-mail; entre com a senha.")
        } ?: run {
            val base = norm(email.substringBefore('@')).filter { it in 'a'..'z' || it in '0'..'9' || it in "_." }.padEnd(3, '_')
            val username = generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base$it" }.first { store.account(it) == null }
            Account(newId("u"), username, name, email, null).also { it.google = true; store.accounts += it }
        }
        authAnswer(store.login(a))
    }
    on("POST", "/auth/refresh") {
        val rt = str("refresh_token")
        val s = store.sessions.firstOrNull { if (rt != null) it.refresh == rt else it.token == token }
            ?: throw Fail(401, "InvalidRefreshToken", "Sessão expirada.")
        if (s.replaced) throw Fail(401, "SessionReplaced", s.account.replacedMsg())
        s.previous = s.token
        s.token = newId("at")
        s.refresh = newId("rt")
        authAnswer(s)
    }
    on("POST", "/auth/logout") {
        val rt = str("refresh_token")
        store.sessions.removeAll { it.refresh == rt || it.token == token }
        Raw(ByteArray(0), "", 204, "solvivo_session=; Path=/; Max-Age=0")
    }
    on("GET", "/me") {
        o("user" to me.userJson(), "plan" to o("id" to me.plan, "name" to tr(store.plan(me.plan).name, me.lang)),
            "profiles" to me.profiles.map { it.json() }, "activeProfileId" to me.activeProfile)
    }
    on("PATCH", "/me") {
        val name = str("name")?.trim()
        val email = str("email")?.trim()
        if (name?.isEmpty() == true) throw Fail(400, "InvalidName", "O nome não pode ficar vazio.", "name")
        checkEmail(email, me)
        name?.let { me.name = it }
        email?.let { me.email = it }
        me.userJson()
    }
    on("POST", "/me/password") {
        if (me.password != str("currentPassword")) throw Fail(403, "WrongPassword", "A senha atual está incorreta.", "currentPassword")
        me.password = need("newPassword").also(::checkPassword)
        // The account's other sessions end; this one stays until the app signs out.
        store.sessions.removeAll { it.account === me && it !== session }
        null
    }
    on("PUT", "/me/language") { me.lang = need("language").lowercase().take(2); null }
    on("PUT", "/me/active-profile") { me.activeProfile = profile(me, need("profileId")).id; null }
    on("POST", "/profiles") {
        if (me.profiles.size >= 5) throw Fail(400, "TooManyProfiles", "Limite de 5 perfis atingido.")
        Profile(newId("p"), need("name"), bool("kid") ?: false).also { me.profiles += it }.json()
    }
    on("PUT", "/profiles/{id}") { profile(me, p[0]).apply { name = need("name"); bool("kid")?.let { kid = it } }.json() }
    on("DELETE", "/profiles/{id}") {
        val pr = profile(me, p[0])
        if (me.profiles.size == 1) throw Fail(400, "LastProfile", "A conta precisa de um perfil.")
        me.profiles -= pr
        if (me.activeProfile == pr.id) me.activeProfile = me.profiles[0].id
        null
    }
    on("GET", "/me/flags") { flags() }
    on("PATCH", "/me/flags") {
        bool("disclaimerDismissed")?.let { me.disclaimerDismissed = it }
        bool("pixelGreeted")?.let { me.assistantGreeted = it }
        str("plansModalLastSeen")?.let { java.time.LocalDate.parse(it); me.plansNoticeSeen = it }
        flags()
    }
    on("GET", "/plans") {
        val a = meOrNull
        j(store.seed.plans.map { pl ->
            val channels = store.seed.channels.count { store.rank(it.plan) <= store.rank(pl.id) }
            val features = listOfNotNull(
                if (pl.freeMinutes > 0) a.say("${pl.freeMinutes} minutos por mês", "${pl.freeMinutes} minutes a month") else a.say("Sem limite de tempo", "No time limit"),
                if (pl.downloads < 0) a.say("Downloads ilimitados", "Unlimited downloads") else if (pl.downloads > 0) "${pl.downloads} downloads" else null,
                a.say("$channels canais ao vivo", "$channels live channels"),
            )
            // A paid plan's checkout is a purchase by the signed-in account, paid only by a test's markPaid.
            val buy = if (a == null || pl.price == 0.0) null else store.purchases.values.firstOrNull { it.account === a && it.plan == pl.id && !it.paid }
                ?: Purchase(newId("pay"), a, pl.id).also { store.purchases[it.id] = it }
            o("id" to pl.id, "name" to tr(pl.name, a?.lang), "price" to "R$ %.2f".format(java.util.Locale.ROOT, pl.price),
                "period" to a.say("mês", "month"), "features" to features, "checkoutUrl" to buy?.let { "$base/billing/checkout/${it.id}" })
        })
    }
    // Billing stand-in: the checkout page of a purchase tells its state, which stays unpaid until markPaid.
    on("GET", "/billing/checkout/{id}") {
        val pu = store.purchases.remove(p[0]) ?: throw Fail(404, "NotFound", "Compra não encontrada.")
        store.purchases[pu.id] = pu // now the checkout opened last
        val state = if (pu.paid) "paid" else "unpaid"
        Raw("<html><body><h1>${tr(store.plan(pu.plan).name, pu.account.lang)}</h1><p id=\"status\">$state</p></body></html>".toByteArray(), "text/html; charset=utf-8")
    }
}
