/*
 * Removes the current content from My List when was is true, and adds it otherwise.
 */
package io.solvivo.app.ui.watch

import androidx.compose.runtime.MutableState
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.i18n.Translator

suspend fun toggleMyList(
    was: Boolean,
    catalogRepository: CatalogRepository,
    pid: String?,
    t: Translator,
    viewId: MutableState<String>,
    inList: MutableState<Boolean>,
    toast: MutableState<String?>
) {
    val ok = if (was) catalogRepository.removeFromMyList(pid, viewId.value)
    else catalogRepository.addToMyList(pid, viewId.value)
    // On failure, inList and the repository's list are set back to was, and a translated network
    // error is shown.
    if (!ok) {
        inList.value = was
        catalogRepository.seedMyList(listOf(viewId.value), was)
        toast.value = t.t("errors.networkError")
    }
}
