package app.leanback

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Shows a search's results in place of the home rows, and arms the back callback so that back
 * brings the cached home rows back.
 */
class SearchCallback(private val fragment: MainFragment) : (String) -> Unit {
    override fun invoke(query: String) {
        val rowsAdapter = ArrayObjectAdapter(ListRowPresenter().apply { shadowEnabled = false })
        // The new adapter replaces the home rows; needsReload and the back callback let back
        // restore them.
        fragment.currentAdapter = rowsAdapter
        fragment.adapter = rowsAdapter
        fragment.needsReload = true
        fragment.backCallback.isEnabled = true
        fragment.lifecycleScope.launch {
            // Each search gets a fresh poster adapter; the search coroutine is cancelled with the
            // fragment.
            SearchRowsContinuation(query, fragment, rowsAdapter, ArrayObjectAdapter(MoviePosterPresenter())).performSearch()
        }
    }
}
