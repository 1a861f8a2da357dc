package io.solvivo.app.ui.channels

import androidx.compose.runtime.MutableState

/**
 * Выбор категории. Сбрасывает [query], записывает slug (может быть null)
 * в [selectedCategory] и снимает [animeOnly].
 */
internal class ChannelsCategoryClickHandler(
    private val query: MutableState<String>,
    private val selectedCategory: MutableState<String?>,
    private val animeOnly: MutableState<Boolean>,
) : (String?) -> Unit {
    /**
     * A null slug clears all three filters at once; a non-null slug leaves only the category
     * filter active.
     */
    override fun invoke(slug: String?) {
        query.value = ""
        selectedCategory.value = slug
        animeOnly.value = false
    }
}
