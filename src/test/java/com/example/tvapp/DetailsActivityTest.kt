/*
 * Robolectric tests of DetailsActivity. Each test takes a title from the site's category listing
 * by id, opens the screen with it as the "movie" extra, and waits for dataLoaded. It then checks
 * movie details, episodes and focus, a site that can't be read, watched badges, deep links and
 * player routing.
 */
package com.example.tvapp

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.tvapp.model.Movie
import com.example.tvapp.ui.PlaybackActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import scraper.Scraper
import stubs.StandInServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class DetailsActivityTest {
    /**
     * Started before each test and stopped after it; listing pages and video addresses come from
     * its url.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandIn.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Reads the category through Scraper.getCategory and keeps the entry with this id; first
     * throws NoSuchElementException when the listing lacks it.
     */
    private fun listed(id: Long, category: String): Movie = runBlocking { Scraper.getCategory(1, 50, category) }.first { it.id == id }

    /**
     * setup() runs the activity up to resumed, and the wait for dataLoaded lets its loading
     * finish, so the assertions see the TMDB data.
     */
    private fun open(movie: Movie): DetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java).putExtra("movie", movie)
        val activity = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
        StandIn.until { activity.dataLoaded }
        return activity
    }

    private fun episodes(activity: DetailsActivity) = activity.findViewById<RecyclerView>(R.id.episode_recycler_view)

    @Test
    fun aMovieShowsItsTmdbDetailsCastAndPlayButton() {
        val activity = open(listed(102, "영화"))
        // The vote average is shown out of ten after a star, and genres are joined with a comma
        // and a space.
        assertEquals("⭐ 6.9/10", activity.ratingView.text.toString())
        assertEquals("범죄, 액션", activity.genresView.text.toString())
        assertEquals("항구 도시에서 벌어지는 추격극.", activity.findViewById<TextView>(R.id.detail_description).text.toString())
        assertEquals(1, activity.castContainer.childCount)
        assertEquals("이서준", ((activity.castContainer.getChildAt(0) as LinearLayout).getChildAt(1) as TextView).text.toString())
        assertEquals(View.VISIBLE, activity.playButton.visibility)
        // A movie keeps the play button and hides the whole episode section.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.episode_section).visibility)
    }

    @Test
    fun aSeriesListsItsEpisodesAndAFocusedOneShowsItsDetails() {
        val activity = open(listed(202, "드라마"))
        val list = episodes(activity)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("봄", activity.episodeDetailTitle.text.toString())
        // The screen first focuses the episode to resume (here the first); move on only after that.
        StandIn.until { list.findViewHolderForAdapterPosition(0)?.itemView?.hasFocus() == true && list.findViewHolderForAdapterPosition(1) != null }
        val focused = list.findViewHolderForAdapterPosition(1)!!
        // After the second episode gets focus, one second of main-looper time lets any delayed
        // update run. The holder must still be the same one, not a rebound replacement, and the
        // detail panel must show that episode.
        focused.itemView.requestFocus()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertSame(focused, list.findViewHolderForAdapterPosition(1))
        assertTrue(focused.itemView.hasFocus())
        assertEquals("여름", activity.episodeDetailTitle.text.toString())
        assertEquals("태풍이 온다.", activity.episodeDetailOverview.text.toString())
    }

    @Test
    fun aSeriesWhoseSiteCannotBeReadKeepsThePlayButton() {
        // The series is listed while the server is up, then the server is stopped, so the details
        // screen's own site reads fail; the play button must stay visible anyway.
        val series = listed(401, "애니")
        server.stop()
        assertEquals(View.VISIBLE, open(series).playButton.visibility)
    }

    @Test
    fun aWatchedEpisodeShowsItsBadge() {
        val movie = listed(202, "드라마")
        val seen = open(movie)
        val repo = (RuntimeEnvironment.getApplication() as TvApplication).movieRepository
        // Episode 0 is marked completed and episode 1 only gets a position, both under ids from
        // buildProgramId with the episode and its index. Reopening shows the badge on 0 but not on
        // 1, so a partial watch is not completion.
        runBlocking {
            repo.markAsCompleted(seen.buildProgramId(seen.currentMovie!!.episodes[0], 0))
            repo.updatePlaybackPosition(seen.buildProgramId(seen.currentMovie!!.episodes[1], 1), 5000L)
        }
        seen.finish()
        val activity = open(movie)
        val list = episodes(activity)
        StandIn.until { list.findViewHolderForAdapterPosition(1) != null }
        StandIn.until { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.completed_badge).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.completed_badge).visibility)
    }

    @Test
    fun theDeepLinkOpensItsTitleAndWithoutAnIdTheScreenCloses() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("nooflix://detail/201"))
        val activity = Robolectric.buildActivity(DetailsActivity::class.java, link).setup().get()
        // The deep link's last path segment, 201, picks the title; with no segment the screen
        // finishes at once.
        StandIn.until { activity.findViewById<TextView>(R.id.detail_title).text.toString() == "별빛 수사대 시즌2" }

        val bare = Robolectric.buildActivity(DetailsActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("nooflix://detail"))).setup().get()
        assertTrue(bare.isFinishing)
    }

    @Test
    fun playRoutesAnMp4ToTheNativePlayerAndAPageToTheWebPlayer() {
        val series = open(listed(201, "드라마"))
        // An episode whose address is an mp4 goes to PlaybackActivity, carrying the same program
        // id that buildProgramId gives.
        series.playEpisode(series.currentMovie!!.episodes[0])
        StandIn.until { shadowOf(series).peekNextStartedActivity() != null }
        val native = shadowOf(series).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, native.component?.className)
        assertEquals("${server.url}/v/201_1.mp4", native.getStringExtra("VideoUrl"))
        assertEquals(series.buildProgramId(series.currentMovie!!.episodes[0], 0), native.getStringExtra("episodeId"))

        val hls = open(listed(202, "드라마"))
        // The second episode of 202 goes to WebViewActivity, with its play page as the url extra.
        hls.playEpisode(hls.currentMovie!!.episodes[1])
        StandIn.until { shadowOf(hls).peekNextStartedActivity() != null }
        val web = shadowOf(hls).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertEquals("${server.url}/vod/play/id/202/sid/1/nid/2", web.getStringExtra("url"))
    }
}
