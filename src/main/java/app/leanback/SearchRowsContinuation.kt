/*
 * Runs Scraper.searchMovies off the main thread, then either fills resultsAdapter and adds one
 * results row, or shows a toast and restores the fragment's cached adapter when nothing is found
 * or the search throws.
 */
package app.leanback

import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import scraper.Scraper

class SearchRowsContinuation(
    private val query: String,
    private val fragment: MainFragment,
    private val rowsAdapter: ArrayObjectAdapter,
    private val resultsAdapter: ArrayObjectAdapter
) {

    suspend fun performSearch() {
        try {
            // Only the scraper call runs on Dispatchers.IO; execution then returns to the caller's
            // context for the adapter and toast work.
            val searchResults = withContext(Dispatchers.IO) {
                Scraper.searchMovies(query)
            }
            
            if (searchResults.isEmpty()) {
                Toast.makeText(fragment.requireContext(), "'$query' 검색 결과가 없습니다", Toast.LENGTH_SHORT).show()
                // With no results, no row is added and the fragment falls back to its cached
                // adapter.
                MainFragment.applyCachedAdapter(fragment)
                return
            }
            
            for (movie in searchResults) {
                resultsAdapter.add(movie)
            }
            
            // The header shows the query and the result count, for example 12 matches gives
            // "(12개)".
            rowsAdapter.add(ListRow(HeaderItem(0, "'$query' 검색 결과 (${searchResults.size}개)"), resultsAdapter))
            fragment.startEntranceTransition()
            
        } catch (e: Exception) {
            Toast.makeText(fragment.requireContext(), "검색 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show()
            // Any error falls back to the same cached adapter as an empty result.
            MainFragment.applyCachedAdapter(fragment)
        }
    }
}
