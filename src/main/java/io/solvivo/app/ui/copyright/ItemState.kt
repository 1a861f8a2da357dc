package io.solvivo.app.ui.copyright

// ---- per-item state -----------------------------------------------------------

internal data class ItemState(
    val key: Int,
    val url: String = "",
    val full: Boolean = true,
    val start: Int = 0,
    val end: Int = 0,
)
