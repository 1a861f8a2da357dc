/*
 * Serializable body pairing a content title with a reason, both required.
 */
package io.solvivo.app.data.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportAbuseBody(
    val contentTitle: String,
    val reason: String
)
