package com.example.tvapp.data.local

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.example.tvapp.Endpoints
import com.example.tvapp.model.Movie
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scraper.Scraper
import stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MovieRepositoryTest {
    private lateinit var server: StandInServer
    private lateinit var db: AppDatabase
    private lateinit var repo: MovieRepository

    @Before
    fun setUp() {
        server = StandInServer().start()
        Endpoints.tmdbApi = server.tmdbApi
        Scraper.setBaseUrl(server.url)
        // A named database built directly, outside AppDatabase's own instance, and closed in
        // tearDown.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "tv_app_database").build()
        repo = MovieRepository(db.movieDao(), db.episodeDao(), db.watchHistoryDao())
    }

    @After
    fun tearDown() {
        db.close()
        server.stop()
    }

    /**
     * The id in the detail path is the program id that the later lookups by program id use.
     */
    private fun movie(id: String, title: String, category: String) =
        Movie(title = title, videoUrl = "${server.url}/vod/detail/id/$id", category = category, cardImageUrl = "${server.url}/img/$id.png")

    @Test
    fun firstFetchCachesTheTitleWithItsTmdbDataAndEpisodesAndTheNextReadComesFromTheCache() = runBlocking {
        val fetched = repo.getOrFetchMovie(movie("201", "별빛 수사대 시즌2", "드라마"))
        assertEquals(listOf("1화", "2화", "3화"), fetched.episodes.map { it.title })
        // The episode id is program id, category code and episode number: 201, drama (from 드라마)
        // and 1.
        assertEquals("201_drama_1", fetched.episodes[0].id)
        assertEquals("첫 번째 사건", fetched.episodes[0].tmdbName)

        // With the server stopped, every field below must come from the cache.
        server.stop()
        val cached = repo.getOrFetchMovie(movie("201", "별빛 수사대 시즌2", "드라마"))
        assertEquals(9201, cached.tmdbId)
        assertEquals(8.1, cached.tmdbVoteAverage!!, 0.001)
        assertEquals(listOf("범죄", "미스터리"), cached.tmdbGenres)
        assertEquals("/poster9201.jpg", cached.tmdbPosterPath)
        // The card image is replaced by the TMDB poster, the w500 image base followed by the
        // poster path.
        assertEquals("https://image.tmdb.org/t/p/w500/poster9201.jpg", cached.cardImageUrl)
        assertEquals(listOf("최민서" to "윤반장", "정우진" to "한형사", "오세린" to "박검사"), cached.tmdbCast.map { it.name to it.character })
        assertEquals("/cast4.jpg", cached.tmdbCast[0].profilePath)
        // A cast member with no profile path keeps null.
        assertNull(cached.tmdbCast[2].profilePath)
        assertEquals(3, cached.episodes.size)
        assertEquals("별빛 경찰서 강력반 형사들의 사건 일지.", cached.description)
    }

    @Test
    fun aRefreshOfACachedSeriesKeepsItsSeasonAndAFailedLookupKeepsTheStoredTmdbData() = runBlocking {
        val series = movie("201", "별빛 수사대 시즌2", "드라마")
        repo.getOrFetchMovie(series)
        // Past the sync window, the TMDB data is loaded again by the stored id, in the title's season.
        db.movieDao().insertMovie(repo.getMovieEntityByProgramId("201")!!.copy(tmdbLastSync = 0L))
        assertEquals("첫 번째 사건", repo.getOrFetchMovie(series).episodes[0].tmdbName)
        // With the TMDB path gone, the refresh keeps the stored episode names.
        Endpoints.tmdbApi = "${server.url}/gone"
        assertEquals("첫 번째 사건", repo.refreshMovie(series).episodes[0].tmdbName)

        server.stop()
        // With the server down, the refresh keeps the stored tmdbId.
        repo.refreshMovie(series)
        assertEquals(9201, repo.getMovieEntityByProgramId("201")!!.tmdbId)
    }

    @Test
    fun aMovieIsMatchedByTitleAndYear() = runBlocking {
        // The year in parentheses ends up as tmdbYear 2023 on a movie match.
        repo.getOrFetchMovie(movie("101", "한강의 여름밤 (2023)", "영화"))
        val entity = repo.getMovieEntityByProgramId("101")!!
        assertEquals(9101, entity.tmdbId)
        assertEquals("movie", entity.tmdbMediaType)
        assertEquals(2023, entity.tmdbYear)
        assertTrue(entity.tmdbWatchProviders!!.contains("Tving"))
    }

    @Test
    fun aFailedMatchFallsBackToTheCleanTitleSearchAndNoHitStoresNoTmdbData() = runBlocking {
        // 하늘섬 has no direct match, so the clean-title search finds 9401, but its episodes get no
        // TMDB names.
        repo.getOrFetchMovie(movie("401", "하늘섬", "애니"))
        val fallback = repo.getMovieByProgramId("401")!!
        assertEquals(9401, fallback.tmdbId)
        assertEquals("JP", repo.getMovieEntityByProgramId("401")!!.tmdbCountry)
        assertEquals(2, fallback.episodes.size)
        assertNull(fallback.episodes[0].tmdbName)

        // With no TMDB hit, tmdbId stays null while the site's description is still stored.
        repo.getOrFetchMovie(movie("501", "고양이 골목 라이브", "인기영상"))
        val none = repo.getMovieEntityByProgramId("501")!!
        assertNull(none.tmdbId)
        assertEquals("골목 고양이들의 하루.", none.description)
    }

    @Test
    fun theMovieAndEpisodeClearKeepsTheMovieCategoryAndDropsTheOthersEpisodes() = runBlocking {
        repo.getOrFetchMovie(movie("101", "한강의 여름밤 (2023)", "영화"))
        repo.getOrFetchMovie(movie("202", "바람의 정원", "드라마"))
        // The clear keeps titles whose category counts as a movie and drops the episodes of the
        // others.
        repo.clearMovieAndEpisodeCache()
        assertNotNull(repo.getMovieByProgramId("101"))
        assertTrue(repo.getEpisodesByProgramId("202").isEmpty())
    }

    @Test
    fun aDomainChangeForgetsSiteAddressesButKeepsTmdbData() = runBlocking {
        repo.getOrFetchMovie(movie("202", "바람의 정원", "드라마"))
        repo.updateEpisodeVideoAndSubtitleUrl("202_drama_1", "${server.url}/v/202.E01.mp4", "${server.url}/s.vtt")
        assertEquals("${server.url}/v/202.E01.mp4", repo.getEpisodeById("202_drama_1")!!.videoUrl)

        // Only the site addresses on the title and its episodes become null; the TMDB fields and
        // the episode rows stay.
        repo.clearVideoUrlsOnDomainChange()
        val entity = repo.getMovieEntityByProgramId("202")!!
        assertNull(entity.videoUrl)
        assertEquals(9202, entity.tmdbId)
        val episode = repo.getEpisodeById("202_drama_1")!!
        assertNull(episode.videoUrl)
        assertEquals("봄", episode.tmdbName)
        assertFalse(repo.getEpisodesByProgramId("202").isEmpty())
    }
}
