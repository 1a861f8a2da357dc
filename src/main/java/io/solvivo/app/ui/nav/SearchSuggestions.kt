/*
 * Fetches suggestions for the typed query after a 350 ms pause, keeping the results, dropdown
 * visibility and busy flag in the shared states.
 */
package io.solvivo.app.ui.nav

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.model.ContentItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

/** Debounce 350 мс, затем запрос подсказок для текущего запроса. */
internal class SearchSuggestions(
    private val suggest: suspend (String) -> List<ContentItem>,
    private val query: MutableState<String>,
    private val results: MutableState<List<ContentItem>>,
    private val showDrop: MutableState<Boolean>,
    private val searching: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Blank input, even only spaces, clears the state without waiting or sending a request.
        if (query.value.isBlank()) {
            results.value = emptyList()
            showDrop.value = false
            searching.value = false
            return
        }
        delay(350)
        searching.value = true
        try {
            // The query is read after the delay, so the newest text is sent. Cancellation during
            // the delay leaves searching untouched.
            results.value = suggest(query.value)
            showDrop.value = true
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // A failure empties the list but leaves the dropdown flag as it was.
            results.value = emptyList()
        } finally {
            searching.value = false
        }
    }
}
