package tvprovider

import android.content.Intent
import android.media.tv.TvContract
import com.example.tvapp.DetailsActivity
import com.example.tvapp.StandIn
import com.example.tvapp.TvApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class TvChannelTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandIn.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Each row's columns come back as strings in the order asked for; the query must give a
     * cursor, or the !! throws.
     */
    private fun rows(uri: android.net.Uri, vararg columns: String): List<List<String>> =
        RuntimeEnvironment.getApplication().contentResolver.query(uri, columns, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) columns.indices.map { c.getString(it) } else null }.toList()
        }

    @Test
    fun startupPublishesTheHotUpdatesAsDeepLinksAndARunUpdatesTheSameChannel() {
        val app = RuntimeEnvironment.getApplication() as TvApplication
        assertEquals(listOf(listOf("NETFLIX 핫업데이트")), rows(TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_DISPLAY_NAME))
        val programs = rows(TvContract.PreviewPrograms.CONTENT_URI, TvContract.PreviewPrograms.COLUMN_TITLE, TvContract.PreviewPrograms.COLUMN_INTENT_URI)
        assertEquals(listOf("한강의 여름밤 (2023)", "별빛 수사대 시즌2"), programs.map { it[0] })
        // COLUMN_INTENT_URI holds an intent: URI, so URI_INTENT_SCHEME rebuilds the intent the
        // home screen would send.
        val link = Intent.parseUri(programs[1][1], Intent.URI_INTENT_SCHEME)
        assertEquals("nooflix://detail/201", link.dataString)
        // The manifest must route this deep link to DetailsActivity.
        assertEquals(DetailsActivity::class.java.name, app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)

        runBlocking { TvChannelHelper.ensureChannel(app) }
        // One channel and two programs after a second run mean the same channel and programs were
        // updated in place.
        assertEquals(1, rows(TvContract.Channels.CONTENT_URI, TvContract.Channels._ID).size)
        assertEquals(2, rows(TvContract.PreviewPrograms.CONTENT_URI, TvContract.PreviewPrograms._ID).size)
    }
}
