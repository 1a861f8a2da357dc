package io.solvivo.app.ui.explore

/**
 * Layout variant of a row of cards.
 */
internal enum class RowKind { M, T }
