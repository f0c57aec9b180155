package app.click

import android.content.Intent
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import app.leanback.ActivityClickListener
import app.leanback.HeroAction
import app.leanback.MainFragment
import app.leanback.SettingsAction
import com.example.tvapp.SettingsActivity
import com.example.tvapp.TvApplication
import com.example.tvapp.model.Movie
import kotlinx.coroutines.launch
import scraper.Scraper

/**
 * Clicks on the home rows (kind 6): a movie card opens its details, the settings tile opens the
 * settings, and the cache tile clears the movie caches and loads the rows again.
 */
class ItemClickListener(private val kind: Int, private val fragment: MainFragment) : OnItemViewClickedListener {
    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        // requireContext() throws if the fragment is no longer attached, so clicks must only
        // arrive while it is.
        val context = fragment.requireContext()
        when (item) {
            is Movie -> ActivityClickListener(context, 0, item).onClick(itemViewHolder?.view ?: return)
            SettingsAction -> context.startActivity(Intent(context, SettingsActivity::class.java))
            // All three caches are emptied and cachedAdapter dropped before
            // loadRowsWithDomainCheck runs, so the reload sees none of them; the coroutine is
            // cancelled with the fragment's lifecycle.
            HeroAction -> fragment.lifecycleScope.launch {
                (fragment.requireActivity().application as TvApplication).movieRepository.clearMovieAndEpisodeCache()
                Scraper.movieCache.clear()
                fragment.cachedAdapter = null
                fragment.loadRowsWithDomainCheck()
            }
        }
    }
}
