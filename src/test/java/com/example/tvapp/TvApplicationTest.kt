package com.example.tvapp

import android.app.Application
import android.content.Context
import com.example.tvapp.data.local.DomainRepository
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import scraper.Scraper
import stubs.StandInServer

/** Startup's domain resolution, run by a TvApplication created as Android creates it, on a saved domain set first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TvApplicationTest {
    private lateinit var server: StandInServer
    /**
     * Nothing listens on port 1 of loopback, so this saved domain counts as down.
     */
    private val down = "http://127.0.0.1:1"

    @Before
    fun setUp() {
        server = StandInServer().start().pointAppHere()
    }

    @After
    fun tearDown() = server.stop()

    private fun startApp(savedDomain: String): TvApplication {
        val base = RuntimeEnvironment.getApplication()
        runBlocking { DomainRepository(base).saveDomain(savedDomain) }
        val app = TvApplication()
        // attach is hidden API; reflection gives the app its base context before onCreate, as
        // Android does.
        ReflectionHelpers.callInstanceMethod<Any>(app, "attach", ReflectionHelpers.ClassParameter.from(Context::class.java, base))
        app.onCreate()
        runBlocking { withTimeout(30_000) { app.awaitDomain() } }
        return app
    }

    @Test
    fun aReachableSavedDomainIsKeptOverAReachableRegisteredOne() {
        // A second live server makes the registered domain reachable too, so keeping the saved one
        // is a real choice.
        val registered = StandInServer().start()
        server.registryDomain = registered.url
        val app = startApp(server.url)
        assertEquals(server.url, runBlocking { app.awaitDomain() })
        assertEquals(server.url, runBlocking { app.domainRepository.getCurrentDomain() })
        registered.stop()
    }

    @Test
    fun aDownSavedDomainMovesToTheRegisteredOneWhichIsSaved() {
        server.registryDomain = server.url
        val app = startApp(down)
        assertEquals(server.url, Scraper.baseUrl)
        assertEquals(server.url, runBlocking { app.domainRepository.getCurrentDomain() })
        // A working registry files no error report.
        assertTrue(server.errorReports.isEmpty())
    }

    @Test
    fun aFailedRegistryFallsBackToTheBackupPageAndIsReported() {
        server.registryDomain = null
        server.backupDomain = server.url
        startApp(down)
        assertEquals(server.url, Scraper.baseUrl)
        // Falling back to the backup page files exactly one report, whose JSON carries the domain
        // found.
        assertEquals(1, server.errorReports.size)
        assertEquals(server.url, org.json.JSONObject(server.errorReports[0]).getString("domain"))
    }
}
