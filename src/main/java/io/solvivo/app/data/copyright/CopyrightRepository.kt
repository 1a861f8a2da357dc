package io.solvivo.app.data.copyright

import io.solvivo.app.data.auth.bodyOrThrow
import io.solvivo.app.data.network.CopyrightApi
import io.solvivo.app.data.network.Hosts
import io.solvivo.app.data.network.NetworkModule
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** DMCA reports; bodies stay raw JSON as the API declares them. A refusal raises ApiException. */
class CopyrightRepository(
    private val api: CopyrightApi = NetworkModule.create(CopyrightApi::class.java, Hosts.COPYRIGHT),
) {
    /** Submits [report]; the answer carries the new report's "id" and "status". */
    suspend fun submit(report: JsonElement): JsonElement = api.submit(report).bodyOrThrow()

    /** The report with [id] ("id", "status", …), looked up as {"id": id}. */
    suspend fun lookup(id: String): JsonElement =
        api.lookup(buildJsonObject { put("id", JsonPrimitive(id)) }).bodyOrThrow()
}
