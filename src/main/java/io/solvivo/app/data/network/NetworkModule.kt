package io.solvivo.app.data.network

import android.content.Context
import android.webkit.CookieManager
import kotlinx.serialization.json.Json
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Retrofit services per host of [Hosts], over one OkHttp client that keeps the session's cookies
 * and sends its bearer token. The system property `solvivo.backend`, when set, replaces every
 * [Hosts] value.
 */
object NetworkModule {
    val json = Json { ignoreUnknownKeys = true; explicitNulls = false; coerceInputValues = true }

    /** Supplies the signed-in session's token; the auth repository sets it. */
    @Volatile
    var tokenProvider: () -> String? = { null }

    /** In-memory cookie jar shared by every API call and synced with the WebView. */
    internal object Jar : CookieJar {
        private val cookies = mutableListOf<Cookie>()

        @Synchronized
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            for (c in cookies) {
                this.cookies.removeAll { it.name == c.name && it.domain == c.domain && it.path == c.path }
                if (c.expiresAt > System.currentTimeMillis()) this.cookies += c
            }
        }

        @Synchronized
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            cookies.removeAll { it.expiresAt <= System.currentTimeMillis() }
            return cookies.filter { it.matches(url) }
        }

        @Synchronized
        fun all(): List<Cookie> = cookies.toList()

        @Synchronized
        fun clear() = cookies.clear()
    }

    private val plain: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }

    private val client: OkHttpClient by lazy {
        plain.newBuilder().cookieJar(Jar).addInterceptor { chain ->
            val req = chain.request()
            val token = tokenProvider()
            chain.proceed(
                if (token == null || req.header("Authorization") != null) req
                else req.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }.build()
    }

    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    /** The base URL that stands for [host]: the `solvivo.backend` property when set, else [host]. */
    fun resolve(host: String): String =
        System.getProperty("solvivo.backend")?.takeIf { it.isNotBlank() }?.trimEnd('/') ?: host

    /** A Retrofit implementation of [service] against [host] (one of [Hosts]). */
    fun <T> create(service: Class<T>, host: String = Hosts.API_CORE): T =
        retrofits.getOrPut(resolve(host)) {
            Retrofit.Builder()
                .baseUrl(resolve(host) + "/")
                .client(client)
                .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
                .build()
        }.create(service)

    /** A client without cookies or token, for CDN files. */
    fun plainHttpClient(): OkHttpClient = plain

    /**
     * Copies the WebView's cookies for [origin] into the jar, for [origin] and for the API hosts,
     * so the next API call carries the session the page signed in.
     */
    fun importCookiesFromWebView(context: Context, origin: String) {
        val header = CookieManager.getInstance().getCookie(origin) ?: return
        val urls = (listOf(origin) + listOf(Hosts.API_CORE, Hosts.PIXEL_SERVICE, Hosts.COPYRIGHT).map(::resolve))
            .distinct().map { it.toHttpUrl() }
        for (url in urls) {
            Jar.saveFromResponse(url, header.split(';').mapNotNull { Cookie.parse(url, it.trim()) })
        }
    }
}

/** Hands the jar's session cookies to the WebView, so pages it loads share the app's session. */
object WebViewCookieSync {
    fun syncSessionCookies() {
        val manager = CookieManager.getInstance()
        for (c in NetworkModule.Jar.all()) {
            manager.setCookie((if (c.secure) "https://" else "http://") + c.domain + c.path, c.toString())
        }
        manager.flush()
    }
}
