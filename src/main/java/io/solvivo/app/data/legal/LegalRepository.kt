package io.solvivo.app.data.legal

import io.solvivo.app.data.auth.bodyOrThrow
import io.solvivo.app.data.network.NetworkModule
import java.util.concurrent.ConcurrentHashMap

/** Legal texts per tab and language, kept once fetched. */
class LegalRepository(private val api: LegalApi = NetworkModule.create(LegalApi::class.java)) {
    private val cache = ConcurrentHashMap<Pair<String, String>, LegalDoc>()

    /** The document of [tab] in [lang]; a refusal raises ApiException and is not kept. */
    suspend fun document(tab: String, lang: String): LegalDoc =
        cache[tab to lang] ?: api.document(tab, lang).bodyOrThrow().also { cache[tab to lang] = it }
}
