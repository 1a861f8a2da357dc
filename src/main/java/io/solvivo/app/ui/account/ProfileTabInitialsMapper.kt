/*
 * Returns the first character of a string, or empty for empty input.
 */
package io.solvivo.app.ui.account

internal object ProfileTabInitialsMapper : (String) -> CharSequence {
    override fun invoke(value: String): CharSequence = value.take(1)
}
