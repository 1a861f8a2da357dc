/*
 * Callback that writes each checkout URL it receives into a shared Compose state, replacing the
 * previous value.
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

private class CheckoutUrlSetter(private val checkoutUrlDelegate: MutableState<String?>) :
  (String) -> Unit {
  override fun invoke(url: String) {
    checkoutUrlDelegate.value = url
  }
}
