/*
 * Compile-time base URL constants for three HTTPS services, shared across networking code.
 */
package io.solvivo.app.data.network

object Hosts {
    const val PIXEL_SERVICE = "https://api.app.example"

    const val API_CORE = "https://pixel.app.example"

    const val COPYRIGHT = "https://copyright.app.example"
}
