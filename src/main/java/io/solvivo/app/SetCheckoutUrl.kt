/*
 * Stores the given URL in the shared checkout state, replacing any previous value.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

internal class SetCheckoutUrl(
    private val checkoutUrl: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(url: String) {
        checkoutUrl.value = url
    }
}
