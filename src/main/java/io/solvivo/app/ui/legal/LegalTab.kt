/*
 * Groups a string prefix, two text keys and a count for one legal tab.
 */
package io.solvivo.app.ui.legal

internal data class LegalTab(
  val prefix: String,
  val labelKey: String,
  val titleKey: String,
  val count: Int,
)
