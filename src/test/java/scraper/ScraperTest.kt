package scraper

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.StandInServer

class ScraperTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer().start()
        Scraper.setBaseUrl(server.url)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aListingIsCutToTheAskedCountAndASearchMayFindNothing() = runBlocking {
        // numQueries 1 cuts the listing to one item. A title with no hit gives an empty list, not
        // an error.
        assertEquals(1, Scraper.fetchMovies(pageNum = 1, numQueries = 1, query = "오늘의 핫업데이트").size)
        assertTrue(Scraper.searchMovies("없는 제목").isEmpty())
    }

    @Test
    fun aPageWithoutThePlayerDataGivesNoVideoAddress() {
        // The detail page has no player data, so both the video and subtitle addresses are null.
        assertEquals(Pair(null, null), Scraper.resolveVideoUrl("/vod/detail/id/201"))
    }
}
