// Stands in for the assistant's chat service (the /chat endpoint of PIXEL_SERVICE): each reply is worked out from
// the message, the conversation so far and the catalogue.
package io.solvivo.stubs

object Chat {
    /** A reply to [message] after [history] (role, content), in [lang]. */
    fun reply(store: Store, message: String, history: List<Pair<String, String>>, lang: String?): String {
        val en = lang == "en"
        fun named(text: String) = norm(text).let { m -> store.seed.titles.filter { t -> t.title.values.any { norm(it) in m } } }
        val asked = named(message)
        // No title in the message: it goes on about the titles of the latest turn that named one.
        val earlier = if (asked.isEmpty()) history.asReversed().map { named(it.second) }.firstOrNull { it.isNotEmpty() }.orEmpty() else emptyList()
        val genres = store.seed.genres.filter { norm(it) in norm(message) }
        val out = mutableListOf<String>()
        history.lastOrNull { it.first == "user" }?.let { out += if (en) "Earlier you asked: \"${it.second}\"." else "Antes você perguntou: \"${it.second}\"." }
        if (earlier.isNotEmpty()) out += if (en) "Still on what we talked about:" else "Continuando o que falamos:"
        (asked + earlier).forEach { t ->
            val eps = t.seasons.sumOf { it.episodes.size }
            out += "${tr(t.title, lang)} (${t.year}, ${t.type}): ${tr(t.description.ifEmpty { t.title }, lang)}" +
                (if (eps > 0) if (en) " ${t.seasons.size} season(s), $eps episode(s)." else " ${t.seasons.size} temporada(s), $eps episódio(s)." else "") +
                (t.plan?.let { if (en) " Needs the ${tr(store.plan(it).name, lang)} plan." else " Exige o plano ${tr(store.plan(it).name, lang)}." } ?: "")
        }
        genres.forEach { g ->
            out += (if (en) "In $g: " else "Em $g: ") + store.seed.titles.filter { g in it.genres }.joinToString(", ") { tr(it.title, lang) } + "."
        }
        if (asked.isEmpty() && earlier.isEmpty() && genres.isEmpty()) {
            out += (if (en) "I found no title of ours in your message. Popular now: " else "Não achei nenhum título nosso na sua mensagem. Em alta: ") +
                store.seed.titles.sortedByDescending { it.views }.take(3).joinToString(", ") { tr(it.title, lang) } + "."
        }
        return out.joinToString(" ")
    }
}
