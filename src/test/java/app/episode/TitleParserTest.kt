/*
 * Checks that TitleParser.parse reads "S2" as season 2 but not "9시", keeps a broadcaster prefix
 * whole, and flags "tv동물농장" as noise, and that TitleCleaner.cleanTitle drops a trailing six-digit
 * date.
 */
package app.episode

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TitleParserTest {
    @Test
    fun aSeasonMarkerStartsAWordAndABroadcasterNameStaysWhole() {
        val news = TitleParser.parse("KBS 9시 뉴스")
        assertNull(news.seasonNumber)
        assertEquals("KBS 9시 뉴스", news.cleanedTitle)
        assertEquals(2, TitleParser.parse("별빛 수사대 S2").seasonNumber)

        assertEquals("tvN 금요극장", TitleParser.parse("tvN 금요극장").cleanedTitle)
        assertTrue(TitleParser.parse("tv동물농장").isNoise)
    }

    @Test
    fun anEpisodeTitleLosesItsCompactDate() {
        assertEquals("봄맞이 특집", TitleCleaner.cleanTitle("봄맞이 특집 240310"))
    }
}
