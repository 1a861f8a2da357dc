/*
 * Tests DownloadEngine's playlist helpers on literal lines, with no backend involved.
 */
package io.solvivo.app.data.download

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PlaylistTest {
    @Test
    fun keepsTheHighestVariantAndSumsDurations() {
        val master = """
            #EXTM3U
            #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360
            low/index.m3u8
            #EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=9000000,BANDWIDTH=2500000
              high/index.m3u8
        """.trimIndent().lines().map(PlaylistLineTrimmer)
        // The high variant beats low's BANDWIDTH of 800000 whichever of its two bandwidth
        // attributes is read, and it comes back without its indentation.
        assertEquals("high/index.m3u8", DownloadEngine.pickVariant(master))
        val media = listOf("#EXTM3U", "#EXTINF:6.0,", "a.ts", "#EXTINF:4.5,", "b.ts", "#EXT-X-ENDLIST")
        // A media playlist has no variant lines, so there is nothing to pick.
        assertNull(DownloadEngine.pickVariant(media))
        assertEquals(listOf("a.ts", "b.ts"), DownloadEngine.segmentUris(media))
        // The durations add up as 6.0 + 4.5 = 10.5.
        assertEquals(10.5, DownloadEngine.totalDuration(media), 1e-9)
    }
}
