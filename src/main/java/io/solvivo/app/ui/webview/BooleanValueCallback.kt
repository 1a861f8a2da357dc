package io.solvivo.app.ui.webview

import android.webkit.ValueCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resolves the evaluateJavascript result; ignores the call if the coroutine is no longer
 * active.
 */
internal class BooleanValueCallback(
    private val cont: CancellableContinuation<Boolean>
) : ValueCallback<String> {
    override fun onReceiveValue(r: String?) {
        // Only the exact string "true" counts; null or any other result resumes with false.
        if (cont.isActive) cont.resume(r == "true")
    }
}
