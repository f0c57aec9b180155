package com.example.tvapp

import android.app.AlertDialog
import android.content.Intent
import android.content.DialogInterface
import app.episode.PrefsHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SplashActivityTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandIn.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * versionName is the code plus ".0", so offer(2) shows "최신 버전: 2.0"; updateMessage is always
     * "new", and forced sets forceUpdate.
     */
    private fun offer(code: Int, forced: Boolean = false) {
        server.version = JSONObject().put("versionCode", code).put("versionName", "$code.0")
            .put("updateMessage", "new").put("forceUpdate", forced)
    }

    /**
     * setup() only creates, starts and resumes the activity; the update check finishes later, so
     * callers wait with StandIn.until.
     */
    private fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * peekNextStartedActivity leaves the intent in place, so polling this many times keeps seeing
     * the same started activity.
     */
    private fun startedMain(splash: SplashActivity): Boolean =
        shadowOf(splash).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name

    private fun prompt(after: AlertDialog? = null): AlertDialog {
        // A showing dialog that is not `after` is required, so a test can pass the first prompt
        // and wait for the second one the same activity opens.
        StandIn.until { ShadowAlertDialog.getLatestAlertDialog()?.let { it !== after && it.isShowing } == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * These are the same preferences the app reads, so a value written here is seen by the next
     * launch.
     */
    private fun prefs() = PrefsHelper.prefs(RuntimeEnvironment.getApplication())

    @Test
    fun aNewerVersionPromptsWithItsButtons() {
        offer(2)
        launch()
        val dialog = prompt()
        // Neutral is "skip this version", negative is "later" and positive is "update".
        assertEquals("이 버전 건너뛰기", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).text)
        assertEquals("나중에", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        assertEquals("업데이트", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertTrue(shadowOf(dialog).message.toString().contains("최신 버전: 2.0"))
    }

    @Test
    fun theSameVersionASkippedOneOrAFailedFetchGoToTheMainScreen() {
        // The test treats code 1 as no update, so the activity goes straight to MainActivity.
        offer(1)
        val same = launch()
        StandIn.until { startedMain(same) }

        offer(3)
        // commit() writes at once, so the skipped version is stored before the next launch reads
        // it.
        prefs().edit().putInt("skip_update_version", 3).commit()
        val skipped = launch()
        StandIn.until { startedMain(skipped) }

        // The server has no such file, so the version fetch fails, and the splash must still go
        // on.
        Endpoints.versionFile = "${server.url}/missing.json"
        val failed = launch()
        StandIn.until { startedMain(failed) }
    }

    @Test
    fun skipAndLaterGoToTheMainScreenAndSkipIsRemembered() {
        offer(2)
        val splash = launch()
        prompt().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        StandIn.until { startedMain(splash) }
        // -1 is only the default, so getting 2 proves the skip was stored.
        assertEquals(2, prefs().getInt("skip_update_version", -1))

        // 4 is newer than the skipped 2, so the prompt comes back.
        offer(4)
        val later = launch()
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        StandIn.until { startedMain(later) }
    }

    @Test
    fun updateDownloadsTheApkAndStartsTheInstaller() {
        offer(2)
        val splash = launch()
        val first = prompt()
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The first dialog may still be the latest one, so prompt(first) waits for a different
        // dialog.
        val download = prompt(first)
        assertEquals("다운로드", download.getButton(DialogInterface.BUTTON_POSITIVE).text)
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.until { shadowOf(splash).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // nextStartedActivity takes the intent that was only peeked at before.
        val install = shadowOf(splash).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = splash.filesDir.resolve("updates/update.apk")
        // The downloaded body is written to filesDir/updates/update.apk unchanged.
        assertEquals("stand-in APK of version 2.0", apk.readText())
        assertNotNull(install.data)
    }

    @Test
    fun aFailedDownloadSaysSoAndGoesOn() {
        offer(2)
        // With no APK served, the download fails.
        server.apkAvailable = false
        val splash = launch()
        val first = prompt()
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        prompt(first).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.until { startedMain(splash) }
        assertEquals("다운로드 실패", ShadowToast.getTextOfLatestToast())
    }
}
