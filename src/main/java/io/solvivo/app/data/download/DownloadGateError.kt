/*
 * Serializable download-gate error; message and current_plan may be absent, and exhausted defaults
 * to false.
 */
package io.solvivo.app.data.download

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DownloadGateError(
    val message: String? = null,
    @SerialName("current_plan") val currentPlan: String? = null,
    val exhausted: Boolean = false,
)
