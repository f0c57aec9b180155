/*
 * Robolectric tests that playback progress reaches the app's movieRepository. PlaybackActivity
 * stores an episode's savedPosition on pause and its completion on STATE_ENDED. A movie started
 * from DetailsActivity stores its position under the details' programId. WebViewActivity hands a
 * video address read by its page script to PlaybackActivity with the same episode id and position,
 * or seeks an in-page CDN video to that position.
 */
package com.example.tvapp

import android.content.Intent
import android.webkit.ConsoleMessage
import android.webkit.WebView
import androidx.media3.common.Player
import app.leanback.PlaybackStateListener
import com.example.tvapp.ui.PlaybackActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PlaybackTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandIn.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val repo get() = (RuntimeEnvironment.getApplication() as TvApplication).movieRepository

    @Test
    fun thePlayerKeepsAnEpisodesAndAMoviesPositionAndMarksCompletionAtTheEnd() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlaybackActivity::class.java)
            .putExtra("VideoUrl", "${server.url}/v/202_1.mp4")
            .putExtra("episodeId", "202_drama_epi_202_drama_1")
            .putExtra("savedPosition", 42_000L)
        val controller = Robolectric.buildActivity(PlaybackActivity::class.java, intent).setup()
        // Pausing without any playback already writes the savedPosition extra, 42,000 ms, as the
        // episode's lastPosition.
        controller.pause()
        StandIn.until { runBlocking { repo.getWatchHistory("202_drama_epi_202_drama_1") }?.lastPosition == 42_000L }

        // The listener gets STATE_ENDED directly instead of the file being played to its end.
        PlaybackStateListener(controller.get()).onPlaybackStateChanged(Player.STATE_ENDED)
        StandIn.until { runBlocking { repo.getCompletedEpisodeIds(listOf("202_drama_epi_202_drama_1")) }.isNotEmpty() }
        controller.destroy()

        // A movie played from its details also keeps its position under the program id that the details read.
        val movie = runBlocking { Scraper.getCategory(1, 50, "영화") }.first { it.id == 102L }
        val details = Robolectric.buildActivity(DetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java).putExtra("movie", movie)).setup().get()
        StandIn.until { details.dataLoaded }
        details.playButton.performClick()
        StandIn.until { shadowOf(details).peekNextStartedActivity() != null }
        // The intent that the play button started is run with a saved position added, then paused.
        Robolectric.buildActivity(PlaybackActivity::class.java, shadowOf(details).nextStartedActivity.putExtra("savedPosition", 42_000L)).setup().pause()
        // A movie's position is read by the details' programId, not by an episode id.
        StandIn.until { runBlocking { repo.getMovieLastPosition(details.programId) } == 42_000L }
    }

    @Test
    fun theWebPlayerHandsAFoundVideoAddressToTheNativePlayer() {
        val page = "${server.url}/vod/play/id/201/sid/1/nid/1"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", page).putExtra("episodeId", "201_hot_epi_201_hot_1").putExtra("savedPosition", 42_000L)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(activity.webView as WebView)
        assertEquals(page, web.lastLoadedUrl)
        // The page start is raised by hand through the view's client, after which the activity
        // evaluates its script.
        web.webViewClient.onPageStarted(activity.webView, page, null)
        StandIn.until { web.lastEvaluatedJavascript?.contains("player_aaaa") == true }
        // evaluateJavascript hands back a JSON-encoded value, so a string result arrives quoted
        // and escaped. Inside it is an object with the video address and an empty subtitle.
        web.lastEvaluatedJavascriptCallback.onReceiveValue("\"{\\\"video\\\":\\\"${server.url}/v/201_1.mp4\\\",\\\"subtitle\\\":\\\"\\\"}\"")
        val native = shadowOf(activity).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, native.component?.className)
        assertEquals("${server.url}/v/201_1.mp4", native.getStringExtra("VideoUrl"))
        assertEquals("201_hot_epi_201_hot_1", native.getStringExtra("episodeId"))
        assertEquals(42_000L, native.getLongExtra("savedPosition", 0L))

        // A CDN video played inside the page is resumed there from the saved position.
        val inPage = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // A console line of "src" plus a CDN address makes the page seek its own video; 42,000 ms
        // becomes currentTime = 42.0 seconds.
        shadowOf(inPage.webView as WebView).webChromeClient.onConsoleMessage(
            ConsoleMessage("src https://v.b-cdn.net/201_1.mp4", page, 1, ConsoleMessage.MessageLevel.LOG))
        assertTrue(shadowOf(inPage.webView as WebView).lastEvaluatedJavascript.contains("currentTime = 42.0"))
    }
}
