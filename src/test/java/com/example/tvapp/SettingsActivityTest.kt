/*
 * Robolectric tests of SettingsActivity on a 1280 by 2400 dp screen, with a fresh activity for
 * each test. tile() finds a grid tile by its label and climbs to the clickable view around it.
 * dialog() waits for a showing AlertDialog that differs from the one passed in. The tests check
 * toggles, the domain change and auto detect, the update check, both cache clears and the version
 * label.
 */
package com.example.tvapp

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.episode.PrefsHelper
import com.example.tvapp.data.local.DomainRepository
import com.example.tvapp.model.Movie
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import scraper.Scraper
import stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h2400dp")
class SettingsActivityTest {
    private lateinit var server: StandInServer
    private lateinit var settings: SettingsActivity

    @Before
    fun setUp() {
        server = StandIn.start()
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    private val app get() = RuntimeEnvironment.getApplication() as TvApplication
    private val prefs get() = PrefsHelper.prefs(app)

    /**
     * Depth first and leaves only: a ViewGroup contributes its children, and EditText is included
     * because it is a TextView.
     */
    private fun texts(v: View): List<TextView> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull(v as? TextView)

    /** The grid tile whose label is the given text. */
    private fun tile(label: String): View {
        StandIn.until { texts(settings.window.decorView).any { it.text.toString() == label } }
        var v: View = texts(settings.window.decorView).first { it.text.toString() == label }
        // Climbs until it finds a clickable ancestor; reaching a parent that is not a View would
        // fail the cast.
        while (!v.isClickable) v = v.parent as View
        return v
    }

    /**
     * Passing the previous dialog keeps an older one that is still showing from counting as the
     * new one.
     */
    private fun dialog(after: AlertDialog? = null): AlertDialog {
        StandIn.until { ShadowAlertDialog.getLatestAlertDialog()?.let { it !== after && it.isShowing } == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Gives both a cached movie and watch history for "202_drama_1", so each clear has something
     * to remove; the clear tests read the movie back as program "202".
     */
    private fun seed() = runBlocking {
        app.movieRepository.getOrFetchMovie(Movie(title = "바람의 정원", videoUrl = "${server.url}/vod/detail/id/202", category = "드라마"))
        app.movieRepository.markAsCompleted("202_drama_1")
    }

    @Test
    fun eachToggleFlipsAndIsStored() {
        val hot = tile("오늘의 핫업데이트")
        hot.performClick()
        // Hot update defaults to on, so one click stores false and the tile shows OFF; popular
        // defaults to off.
        assertFalse(prefs.getBoolean("show_hot_update", true))
        assertTrue(texts(hot).any { it.text.toString() == "OFF" })
        tile("인기영상").performClick()
        assertTrue(prefs.getBoolean("show_popular", false))
    }

    @Test
    fun changingTheDomainAppliesTheTypedAddressAndABlankOneChangesNothing() {
        tile("접속 주소 변경").performClick()
        val change = dialog()
        val field = texts(change.window!!.decorView).filterIsInstance<EditText>().single()
        // A blank address is ignored, and the base URL stays the server's.
        field.setText("  ")
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(server.url, Scraper.baseUrl)

        tile("접속 주소 변경").performClick()
        val again = dialog(change)
        texts(again.window!!.decorView).filterIsInstance<EditText>().single().setText("127.0.0.1:9/")
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.until { Scraper.baseUrl == "https://127.0.0.1:9" }
        assertEquals("https://127.0.0.1:9", runBlocking { app.domainRepository.getCurrentDomain() })
    }

    @Test
    fun autoDetectAppliesTheDetectedDomain() {
        // The saved domain and the base URL point at local port 1, and the server's backup domain
        // is its own url, which auto detect must then apply.
        val down = "http://127.0.0.1:1"
        runBlocking { DomainRepository(app).saveDomain(down) }
        Scraper.setBaseUrl(down)
        server.backupDomain = server.url
        tile("주소 자동 감지").performClick()
        StandIn.until { Scraper.baseUrl == server.url }
        assertEquals(server.url, runBlocking { app.domainRepository.getCurrentDomain() })
    }

    @Test
    fun checkForUpdateOffersANewerVersionAndOtherwiseSaysUpToDate() {
        tile("업데이트 확인").performClick()
        // With the server's default version the toast says up to date at v1.0. A versionCode of 2
        // brings a dialog whose positive button reads "업데이트".
        StandIn.until { ShadowToast.getTextOfLatestToast() == "최신 버전입니다 (v1.0)" }

        server.version = JSONObject().put("versionCode", 2).put("versionName", "2.0").put("updateMessage", "new")
        tile("업데이트 확인").performClick()
        assertEquals("업데이트", dialog().getButton(DialogInterface.BUTTON_POSITIVE).text)
    }

    @Test
    fun clearingAllEmptiesEverythingAndTheMovieClearKeepsWatchHistory() {
        seed()
        tile("영화/에피소드 캐시").performClick()
        // The movie cache clear sets cache_cleared and drops program "202" but keeps its watch
        // history.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.until { prefs.getBoolean("cache_cleared", false) }
        assertNull(runBlocking { app.movieRepository.getMovieByProgramId("202") })
        assertNotNull(runBlocking { app.movieRepository.getWatchHistory("202_drama_1") })

        // Kept so that the next dialog() waits for the full-clear dialog rather than this one.
        val first = ShadowAlertDialog.getLatestAlertDialog()
        seed()
        tile("전체 캐시 삭제").performClick()
        dialog(first).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The full clear also removes the watch history.
        StandIn.until { runBlocking { app.movieRepository.getWatchHistory("202_drama_1") } == null }
        assertNull(runBlocking { app.movieRepository.getMovieByProgramId("202") })
    }

    @Test
    fun theVersionLabelShowsThePackagesVersion() {
        // The label joins versionName and versionCode as "v1.0 (build 1)".
        assertTrue(texts(tile("앱 버전")).any { it.text.toString() == "v1.0 (build 1)" })
    }
}
