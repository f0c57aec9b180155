package com.example.tvapp

import android.media.tv.TvContract
import android.os.Looper
import com.example.tvapp.data.local.AppDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.StandInServer
import stubs.TvProviderStandIn
import java.util.concurrent.TimeUnit

/**
 * Test helper: the stand-in server with the app's endpoints pointed at it, then the app created as
 * Android creates it (tests run with a lazy application) on a fresh database, its startup settled.
 */
object StandIn {
    fun start(): StandInServer {
        val server = StandInServer().start().pointAppHere()
        // Clears the AppDatabase singleton so this test opens a new database and not one left by
        // an earlier test.
        ReflectionHelpers.setStaticField(AppDatabase::class.java, "INSTANCE", null)
        // Registered before the app is first used, because startup publishes the channel into it.
        Robolectric.setupContentProvider(TvProviderStandIn::class.java, TvContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication() as TvApplication
        runBlocking { withTimeout(30_000) { app.awaitDomain() } }
        // Startup goes on to publish the channel, caching the hot updates: let it finish first.
        until { programs(app).size == 2 }
        return server
    }

    /** The titles of the programs on the app's channel. */
    fun programs(app: TvApplication): List<String> =
        app.contentResolver.query(TvContract.PreviewPrograms.CONTENT_URI, arrayOf(TvContract.PreviewPrograms.COLUMN_TITLE), null, null, null)
            ?.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }.orEmpty()

    /** Runs the main looper, its delayed tasks included, until the condition holds (10 s at most). */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Throws IllegalStateException. The condition is tested first, so one that already
            // holds returns at once.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            // idleFor only runs the main looper. The sleep gives background threads time.
            Thread.sleep(20)
        }
    }
}
