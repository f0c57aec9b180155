/*
 * Robolectric tests of MainActivity's browse screen, its MainFragment. start() builds the activity
 * and waits until the last row is headed "설정", which is when the rows count as loaded. rows() and
 * titles() then read the fragment's ArrayObjectAdapter of ListRows and each row's Movie titles.
 * Selection and clicks go straight to the fragment's listeners, not through key presses.
 */
package com.example.tvapp

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import app.episode.PrefsHelper
import app.leanback.MainFragment
import app.leanback.SettingsAction
import com.example.tvapp.model.Movie
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import scraper.Scraper
import stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MainActivityTest {
    private lateinit var server: StandInServer
    /**
     * Set only by start(), so every helper that reads it needs start() to have run first.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        server = StandIn.start()
    }

    @After
    fun tearDown() = server.stop()

    private fun fragment() = controller.get().supportFragmentManager.findFragmentById(R.id.main_browse_fragment) as MainFragment

    /**
     * Empty when the fragment has no ArrayObjectAdapter yet; every item is cast to ListRow.
     */
    private fun rows(): List<ListRow> = (fragment().adapter as? ArrayObjectAdapter)?.let { a -> (0 until a.size()).map { a.get(it) as ListRow } }.orEmpty()

    private fun titles(row: ListRow) = (row.adapter as ArrayObjectAdapter).let { a -> (0 until a.size()).map { (a.get(it) as Movie).title } }

    private fun start(): List<ListRow> {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        StandIn.until { rows().lastOrNull()?.headerItem?.name == "설정" }
        return rows()
    }

    /**
     * A holder over a bare View, only to fill the listeners' first argument.
     */
    private fun holder() = Presenter.ViewHolder(View(controller.get()))

    @Test
    fun theHomeShowsARowPerEnabledCategoryWithTheSiteTitles() {
        val rows = start()
        // With default settings the hot update row shows and the popular row doesn't. One row
        // follows for each enabled category, and settings comes last.
        assertEquals(listOf("추천", "오늘의 핫업데이트", "영화", "드라마", "예능", "애니", "설정"), rows.map { it.headerItem.name })
        assertEquals(listOf("한강의 여름밤 (2023)", "별빛 수사대 시즌2"), titles(rows[1]))
        assertEquals(listOf("한강의 여름밤 (2023)", "잿빛 항구"), titles(rows[2]))
        assertEquals("NETFLIX", fragment().title)
        val title = controller.get().findViewById<android.widget.TextView>(androidx.leanback.R.id.title_text)
        assertEquals(android.graphics.Color.parseColor("#E50914"), title.currentTextColor)
        val grid = fragment().rowsSupportFragment!!.verticalGridView
        // Row views bind after layout, so the test waits for position 1 before reading its header.
        StandIn.until { grid.findViewHolderForAdapterPosition(1) != null }
        assertEquals("오늘의 핫업데이트", grid.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<android.widget.TextView>(androidx.leanback.R.id.row_header).text.toString())
    }

    @Test
    fun selectingTheLastCardOfACategoryRowAddsItsNextPageOnceAndTheHeroCardPagesNothing() {
        val rows = start()
        // Card 0 of the movie row loads nothing. Card 1, the row's last, is selected twice, yet
        // page 2 is fetched only once. So loadedKeys holds the single key "영화_2", the row grows
        // from two titles to three, and the hero row keeps its one card.
        val hero = rows[0].adapter as ArrayObjectAdapter
        val adapter = rows[2].adapter as ArrayObjectAdapter
        // The hero's hot update stands last in its row, and in its category row too.
        fragment().onItemViewSelectedListener.onItemSelected(holder(), hero.get(0), null, rows[0])
        fragment().onItemViewSelectedListener.onItemSelected(holder(), adapter.get(0), null, rows[2])
        repeat(2) { fragment().onItemViewSelectedListener.onItemSelected(holder(), adapter.get(1), null, rows[2]) }
        // Until the loads have returned, the hero's endless rotation aside.
        StandIn.until { fragment().lifecycleScope.coroutineContext[Job]!!.children.all { it === fragment().loadJob } }
        assertEquals(listOf("한강의 여름밤 (2023)", "잿빛 항구", "푸른 궤도"), titles(rows[2]))
        assertEquals(1, hero.size())
        assertEquals(setOf("영화_2"), fragment().loadedKeys)
    }

    @Test
    fun thePopularRowShowsOnlyWhenItsSettingIsOn() {
        // commit() writes synchronously, so the activity started next reads popular as on and hot
        // update as off.
        PrefsHelper.prefs(RuntimeEnvironment.getApplication()).edit().putBoolean("show_popular", true).putBoolean("show_hot_update", false).commit()
        val rows = start()
        assertEquals(listOf("인기영상", "영화", "드라마", "예능", "애니", "설정"), rows.map { it.headerItem.name })
    }

    @Test
    fun aCardOpensItsDetailsAndTheSettingsTileOpensTheSettings() {
        val rows = start()
        val movie = (rows[2].adapter as ArrayObjectAdapter).get(1) as Movie
        // A card click starts DetailsActivity with the clicked Movie as its "movie" extra.
        fragment().onItemViewClickedListener.onItemClicked(holder(), movie, null, rows[2])
        val details = shadowOf(controller.get()).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component?.className)
        assertEquals(movie, details.getSerializableExtra("movie"))

        // SettingsAction, the settings tile, starts SettingsActivity.
        fragment().onItemViewClickedListener.onItemClicked(holder(), SettingsAction, null, rows.last())
        assertEquals(SettingsActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun aSearchShowsItsResultsABlankOneIsRefusedAndBackBringsTheHomeBack() {
        start()
        val home = fragment().adapter
        fragment().titleViewAdapter.searchAffordanceView.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val views = mutableListOf<View>()
        // Walks the dialog's whole view tree, so the single EditText and the "검색" button can be
        // found without ids.
        fun collect(v: View) { views.add(v); if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(dialog.window!!.decorView)
        val field = views.filterIsInstance<EditText>().single()
        val searchButton = views.filterIsInstance<Button>().single { it.text == "검색" }

        // A blank query keeps the dialog open and leaves the same home adapter in place.
        field.setText("   ")
        searchButton.performClick()
        assertTrue(dialog.isShowing)
        assertSame(home, fragment().adapter)

        field.setText("별빛")
        searchButton.performClick()
        StandIn.until { rows().isNotEmpty() }
        assertFalse(dialog.isShowing)
        // The result row is headed with the query and the hit count.
        assertEquals("'별빛' 검색 결과 (1개)", rows()[0].headerItem.name)
        assertEquals(listOf("별빛 수사대 시즌2"), titles(rows()[0]))

        // Back restores the very home adapter shown before, not a reloaded one.
        controller.get().onBackPressedDispatcher.onBackPressed()
        assertSame(home, fragment().adapter)
    }

    @Test
    fun aClearedCacheOrAChangedDomainReloadsTheRowsOnResume() {
        start()
        val before = fragment().adapter
        // A plain pause and resume keeps the same adapter.
        controller.pause().resume()
        assertSame(before, fragment().adapter)

        // With cache_cleared set, resume rebuilds the rows into a new adapter and writes the flag
        // back as false. The flag is read with a default of true, so the check passes only when
        // false is actually stored.
        PrefsHelper.prefs(RuntimeEnvironment.getApplication()).edit().putBoolean("cache_cleared", true).commit()
        controller.pause().resume()
        StandIn.until { rows().lastOrNull()?.headerItem?.name == "설정" }
        assertNotSame(before, fragment().adapter)
        assertFalse(PrefsHelper.prefs(RuntimeEnvironment.getApplication()).getBoolean("cache_cleared", true))

        // A second server becomes the base URL. Resume must reload, because only then is the first
        // card of the movie row addressed on the new server.
        val other = StandInServer().start()
        Scraper.setBaseUrl(other.url)
        controller.pause().resume()
        StandIn.until { (rows().getOrNull(2)?.adapter?.get(0) as? Movie)?.videoUrl == "${other.url}/vod/detail/id/101" }
        other.stop()
    }
}
