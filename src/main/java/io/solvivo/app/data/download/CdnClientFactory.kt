package io.solvivo.app.data.download

import io.solvivo.app.data.network.NetworkModule
import okhttp3.OkHttpClient

// CDN indirmeleri için düz HTTP istemcisi.
internal object CdnClientFactory : () -> OkHttpClient {
    /**
     * Keeps no client of its own; every call defers to NetworkModule.
     */
    override fun invoke(): OkHttpClient = NetworkModule.plainHttpClient()
}
