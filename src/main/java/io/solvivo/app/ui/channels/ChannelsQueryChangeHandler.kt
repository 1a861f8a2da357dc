package io.solvivo.app.ui.channels

import androidx.compose.runtime.MutableState

/**
 * Изменение поискового запроса: записывает новый текст в [query].
 */
internal class ChannelsQueryChangeHandler(
    private val query: MutableState<String>,
) : (String) -> Unit {
    /**
     * Text is stored untrimmed; the header treats whitespace-only queries as empty.
     */
    override fun invoke(text: String) {
        query.value = text
    }
}
