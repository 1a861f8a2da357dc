package io.solvivo.app.ui.copyright

/** Navigation routes of the copyright screens. */
sealed class CrRoute {
    object Portal : CrRoute()
    /**
     * Data class, so two Legal routes are equal only when their tab values match, null included.
     */
    data class Legal(val tab: String?) : CrRoute()
    object Form : CrRoute()
    data class Response(val id: String?) : CrRoute()
}
