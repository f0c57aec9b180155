/*
 * Builds the browse screen's rows. It reads two display preferences, orders and filters
 * Scraper.categories, and fetches every category at once. It then adds, in order, a hero row and a
 * "오늘의 핫업데이트" row, one card row per other non-empty category, and a settings row to rowsAdapter.
 * While doing so it records each row's index in the fragment's maps, starts the hero rotation job
 * and launches RowsPersistCoroutine with the loaded rows.
 */
package app.leanback

import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.lifecycle.lifecycleScope
import com.example.tvapp.model.Movie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import scraper.Scraper

class LoadRowsContinuation(
    private val fragment: MainFragment,
    private val rowsAdapter: ArrayObjectAdapter,
    private val cardPresenter: MoviePosterPresenter
) {

    /**
     * Declared as a CoroutineScope extension so the async calls below run as children of the
     * caller's scope; any exception reaching the outer catch ends in an error toast.
     */
    suspend fun CoroutineScope.loadRows() {
        try {
            val prefs = fragment.requireContext().getSharedPreferences("tvapp_prefs", android.content.Context.MODE_PRIVATE)
            // Unless the preferences say otherwise, the hot-update row is shown and the "인기영상" row
            // is hidden.
            val showHotUpdate = prefs.getBoolean("show_hot_update", true)
            val showPopular = prefs.getBoolean("show_popular", false)
            
            // Sorts "오늘의 핫업데이트" first and "인기영상" second; sortedWith is stable, so the other
            // categories keep their Scraper order.
            val rows = Scraper.categories
                .sortedWith(RowOrderComparator())
                .toMutableList()
                .apply {
                    if (!showHotUpdate) removeAll(HotUpdateFilter())
                    if (!showPopular) removeAll(PopularFilter())
                }
            // Each async starts at once, so every category loads concurrently; awaitAll returns
            // results in the same order as rows.
            val deferredResults = rows.map { row ->
                val category = CategoryLoader(row.first, fragment)
                async { category.load() }
            }
            val results = deferredResults.awaitAll()
            
            // This can only happen when rows is empty, for example when filtering removed every
            // category.
            if (results.isEmpty()) {
                Toast.makeText(
                    fragment.requireContext(),
                    "영화 목록을 불러올 수 없습니다. 네트워크 연결을 확인해주세요.",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            
            // CategoryLoader turns a failed fetch into an empty list, so this branch covers every
            // category failing or returning nothing.
            if (results.all { it.third.isEmpty() }) {
                Toast.makeText(
                    fragment.requireContext(),
                    "영화 목록을 불러올 수 없습니다. 네트워크 연결을 확인해주세요.",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            
            // Empty categories are dropped here; this same list is later handed to
            // RowsPersistCoroutine.
            val processedRows = results.filter { it.third.isNotEmpty() }.toMutableList()
            var rowIndex = 0
            var movieIndex = 0
            
            // When the hot-update row exists, it takes two slots: the hero row "추천" at index 0 and
            // the hot-update list at index 1.
            if (showHotUpdate) {
                val hotUpdate = results.firstOrNull { it.first == "오늘의 핫업데이트" }
                if (hotUpdate != null && hotUpdate.third.isNotEmpty()) {
                    fragment.movies = hotUpdate.third
                    val heroAdapter = ArrayObjectAdapter(HeroPresenter())
                    heroAdapter.add(fragment.movies[movieIndex])
                    rowsAdapter.add(
                        ListRow(
                            RowHeader.RowHeaderFactory.create(rowIndex++.toLong(), "추천"),
                            heroAdapter
                        )
                    )
                    // HeroRotationContinuation reads this adapter on each tick and stops once it
                    // is null.
                    fragment.rowsAdapter = heroAdapter
                    // The previous rotation is cancelled before a new one starts, so reloading
                    // never leaves two loops replacing the same card.
                    fragment.loadJob?.cancel()
                    if (fragment.movies.size > 1) {
                        // Starting from 0 means the first rotation tick shows movies[1].
                        fragment.retryCount = 0
                        fragment.loadJob = fragment.lifecycleScope.launch {
                            val rotation = HeroRotationContinuation(fragment)
                            rotation.rotate()
                        }
                    }
                    val hotAdapter = ArrayObjectAdapter(MainFragment.HotUpdatePresenter())
                    fragment.movies.forEach { hotAdapter.add(it) }
                    rowsAdapter.add(
                        ListRow(
                            RowHeader.RowHeaderFactory.create(rowIndex.toLong(), "오늘의 핫업데이트"),
                            hotAdapter
                        )
                    )
                    // Only the hot-update row, not the hero row, gets an icon entry.
                    fragment.iconsMap[rowIndex] = "오늘의 핫업데이트"
                    rowIndex++
                }
            }

            // The hot-update category is skipped because it was already added above, or it was
            // removed from rows when that preference is off.
            processedRows.forEach { (key, title, movies) ->
                if (key != "오늘의 핫업데이트") {
                    val rowAdapter = ArrayObjectAdapter(cardPresenter)
                    movies.forEach {
                        rowAdapter.add(it)
                        val cacheKey = "${it.title ?: ""}_${it.id}"
                        // Maps "title_id" to its row and position; for a movie titled "A" with id
                        // 7 as the second card in row 2, "A_7" becomes (2, 1). A null title gives
                        // "_7".
                        fragment.resultCache[cacheKey] = Pair(rowIndex, movieIndex++)
                    }
                    rowsAdapter.add(ListRow(RowHeader.RowHeaderFactory.create(rowIndex.toLong(), title), rowAdapter))
                    fragment.iconsMap[rowIndex] = key
                    // Only category card rows are marked with 1; the hero, hot-update and settings
                    // rows get no entry.
                    fragment.rowsMap[rowIndex] = 1
                    movieIndex = 0
                    rowIndex++
                }
            }
            
            // The selector picks a presenter by the item's class, so the two settings objects draw
            // as different tiles.
            val settingsPresenter = androidx.leanback.widget.ClassPresenterSelector()
            settingsPresenter.addClassPresenter(SettingsAction::class.java, SettingsTilePresenter())
            settingsPresenter.addClassPresenter(HeroAction::class.java, CacheClearPresenter())
            val settingsAdapter = ArrayObjectAdapter(settingsPresenter)
            settingsAdapter.add(SettingsAction)
            settingsAdapter.add(HeroAction)
            
            // The settings row reuses the next free index, which is never incremented afterwards.
            rowsAdapter.add(ListRow(RowHeader.RowHeaderFactory.create(rowIndex.toLong(), "설정"), settingsAdapter))
            fragment.iconsMap[rowIndex] = "settings"
            
            // Runs only when at least one hero or category row was added ahead of the settings
            // row.
            if (rowIndex > 0) {
                fragment.lastDomain = Scraper.baseUrl
                fragment.startEntranceTransition()
                fragment.lifecycleScope.launch {
                    val persist = RowsPersistCoroutine(fragment, processedRows)
                    persist(this)
                }
            }
            
        } catch (e: Exception) {
            Toast.makeText(
                fragment.requireContext(),
                "데이터를 불러오는 중 오류가 발생했습니다.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Fetches page 1 of one category, capped at fragment.rowLimit, and returns the key as both the
     * row key and the row title.
     */
    class CategoryLoader(
        private val key: String,
        private val fragment: MainFragment
    ) {
        suspend fun load(): Triple<String, String, List<Movie>> {
            return try {
                val movies = Scraper.getCategory(1, fragment.rowLimit, key)
                Triple(key, key, movies)
            } catch (e: Exception) {
                Triple(key, key, emptyList())
            }
        }
    }

    class RowOrderComparator : Comparator<Pair<String, String>> {
        override fun compare(a: Pair<String, String>, b: Pair<String, String>): Int {
            val priorityA = when { a.first == "오늘의 핫업데이트" -> 0; a.first == "인기영상" -> 1; else -> 2 }
            val priorityB = when { b.first == "오늘의 핫업데이트" -> 0; b.first == "인기영상" -> 1; else -> 2 }
            return compareValues(priorityA, priorityB)
        }
    }

    /**
     * Used as a removeAll predicate for the hot-update category.
     */
    class HotUpdateFilter : (Pair<String, String>) -> Boolean {
        override fun invoke(row: Pair<String, String>) = row.first == "오늘의 핫업데이트"
    }

    class PopularFilter : (Pair<String, String>) -> Boolean {
        override fun invoke(row: Pair<String, String>) = row.first == "인기영상"
    }
}
