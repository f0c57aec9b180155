package scraper

import com.example.tvapp.model.Movie
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
    fun aCategoryPageBecomesMoviesPageByPage() = runBlocking {
        val first = Scraper.getCategory(1, 50, "오늘의 핫업데이트")
        assertEquals(listOf("한강의 여름밤 (2023)", "별빛 수사대 시즌2"), first.map { it.title })
        val movie = first[0]
        assertEquals(101L, movie.id)
        assertEquals("${server.url}/img/101.png", movie.cardImageUrl)
        assertEquals("${server.url}/vod/detail/id/101", movie.videoUrl)
        assertEquals("오늘의 핫업데이트", movie.category)
        assertEquals(listOf("주말 캠핑단 240310"), Scraper.fetchMoviePage(2, 50, "오늘의 핫업데이트").map { it.title })
        assertEquals(1, Scraper.fetchMovies(pageNum = 1, numQueries = 1, query = "오늘의 핫업데이트").size)
    }

    @Test
    fun aSearchFindsWhatMatchesAndNothingElse() = runBlocking {
        val found = Scraper.searchMovies("별빛")
        assertEquals(listOf("별빛 수사대 시즌2"), found.map { it.title })
        assertEquals("드라마", found[0].category)
        assertTrue(Scraper.searchMovies("없는 제목").isEmpty())
    }

    @Test
    fun aDetailPageGivesItsDescriptionAndEpisodesInOrder() = runBlocking {
        val movie = Scraper.fetchMovieEpisodes(Movie(title = "별빛 수사대 시즌2", videoUrl = "${server.url}/vod/detail/id/201"))
        assertEquals("별빛 경찰서 강력반의 두 번째 시즌.", movie.description)
        assertEquals(listOf("201_1", "201_2", "201_3"), movie.episodes.map { it.id })
        assertEquals(listOf(1, 2, 3), movie.episodes.map { it.episodeNumber })
        assertEquals("${server.url}/vod/play/id/201/sid/1/nid/2", movie.episodes[1].videoUrl)
    }

    @Test
    fun aPlayPageGivesItsVideoAddress() {
        assertEquals(Pair("${server.url}/v/201_1.mp4", null), Scraper.resolveBaseUrl("/vod/play/id/201/sid/1/nid/1"))
        assertEquals("${server.url}/v/202_2/index.m3u8", Scraper.resolveBaseUrl("${server.url}/vod/play/id/202/sid/1/nid/2").first)
        assertEquals(Pair(null, null), Scraper.resolveBaseUrl("/vod/detail/id/201"))
    }
}
