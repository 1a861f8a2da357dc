/*
 * Parses a trimmed line's first regex group as Double, or returns null.
 */
package io.solvivo.app.data.download

internal class PlaylistDurationParser(private val extinf: Regex) : (String) -> Double? {
    override fun invoke(line: String): Double? =
        extinf.find(line.trim())?.groupValues?.get(1)?.toDoubleOrNull()
}
