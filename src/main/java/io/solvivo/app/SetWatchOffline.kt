/*
 * Records an offline watch request as a pair; for example, invoke("c1", null) stores ("c1", null).
 */
package io.solvivo.app

import androidx.compose.runtime.MutableState

internal class SetWatchOffline(
    private val watchOffline: MutableState<Pair<String, String?>?>,
) : (String, String?) -> Unit {
    override fun invoke(cid: String, ep: String?) {
        watchOffline.value = cid to ep
    }
}
