package app.selection

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import app.leanback.MainFragment
import com.example.tvapp.model.Movie
import kotlinx.coroutines.launch
import scraper.Scraper

/**
 * Selection on the home rows (kind 6): when the last card of a category row is selected, the row's
 * next page is loaded once and added to it. The fragment keeps where each card sits (resultCache),
 * each row's category (iconsMap) and last page (rowsMap), and the pages asked for (loadedKeys).
 */
class ItemSelectListener(private val kind: Int, private val fragment: MainFragment) : OnItemViewSelectedListener {
    override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        val movie = item as? Movie ?: return
        // The key is "title_id"; a null title gives "_id".
        val (rowIndex, position) = fragment.resultCache["${movie.title ?: ""}_${movie.id}"] ?: return
        // The same movie can stand in the hero and hot rows too: only its category row pages.
        if (row?.headerItem?.id != rowIndex.toLong()) return
        val adapter = (row as? ListRow)?.adapter as? ArrayObjectAdapter ?: return
        val label = fragment.iconsMap[rowIndex] ?: return
        // A row with no page recorded counts as page 1, so the first load here asks for page 2.
        val page = (fragment.rowsMap[rowIndex] ?: 1) + 1
        // loadedKeys.add returns false for a page already asked for, so each page is requested at
        // most once, even if it failed or came back empty.
        if (position < adapter.size() - 1 || !fragment.loadedKeys.add("${label}_$page")) return
        fragment.lifecycleScope.launch {
            val more = try {
                // A failed request is treated as an empty page.
                Scraper.getCategory(page, fragment.rowLimit, label)
            } catch (e: Exception) {
                emptyList()
            }
            // rowsMap advances only on a nonempty page; an empty one leaves the key taken, so the
            // row stops paging.
            if (more.isEmpty()) return@launch
            fragment.rowsMap[rowIndex] = page
            more.forEach {
                // Each card's position is the adapter size before its add, e.g. size 20 puts the
                // first new card at 20.
                fragment.resultCache["${it.title ?: ""}_${it.id}"] = Pair(rowIndex, adapter.size())
                adapter.add(it)
            }
        }
    }
}
