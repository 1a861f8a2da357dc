/*
 * Strips leading and trailing whitespace from each playlist line passed in.
 */
package io.solvivo.app.data.download

internal object PlaylistLineTrimmer : (String) -> String {
    override fun invoke(line: String): String = line.trim()
}
