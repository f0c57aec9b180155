/*
 * Shows a leanback browse screen whose rows are rebuilt only when needed. onResume compares the
 * show_hot_update and show_popular preferences, the Scraper base URL and a one-shot cache_cleared
 * flag with the values from the last load; if any differ, or on the first resume, it clears every
 * cache and calls loadRowsWithDomainCheck. That method waits for the application's domain, then
 * loadRowsIfNeeded either reinstalls cachedAdapter or builds a new row adapter and starts
 * LoadRowsContinuation to fill it. A separate hero rotation job in loadJob is cancelled in onPause
 * and restarted in onResume when no reload is due.
 */
package app.leanback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope

import coil.Coil
import coil.request.ImageRequest

import com.example.tvapp.R
import com.example.tvapp.TvApplication
import com.example.tvapp.model.Movie

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import app.backevent.DeferredTask
import app.episode.PrefsHelper

import scraper.Scraper

import app.click.ItemClickListener
import app.selection.ItemSelectListener

class MainFragment : BrowseSupportFragment() {
    var currentAdapter: ArrayObjectAdapter? = null
    /**
     * Set to the adapter being filled as soon as a load starts, and read by loadRowsIfNeeded and
     * applyCachedAdapter to reinstall it without loading again; onResume sets it to null to force
     * a fresh build.
     */
    var cachedAdapter: ArrayObjectAdapter? = null
    /**
     * backCallback acts only while this is true, and reinstalling the cached adapter always sets
     * it back to false.
     */
    var needsReload = false
    /**
     * The (show_hot_update, show_popular) pair from the last reload; a change such as (true,
     * false) to (true, true) makes onResume reload.
     */
    var lastFlags: Pair<Boolean, Boolean>? = null
    var lastDomain: String? = null
    var rowsAdapter: ArrayObjectAdapter? = null
    /**
     * Holds the hero rotation coroutine; null means none is running, which onResume checks before
     * starting one.
     */
    var loadJob: Job? = null
    var retryCount = 0
    companion object {
        /**
         * Does the same work as the cached branch of loadRowsIfNeeded: reinstalls cachedAdapter,
         * clears needsReload, disables backCallback and resets the title; with no cached adapter
         * it does nothing.
         */
        internal fun applyCachedAdapter(fragment: MainFragment) {
            val cached = fragment.cachedAdapter
            if (cached != null) {
                fragment.currentAdapter = cached
                fragment.setAdapter(cached)
                fragment.needsReload = false
                fragment.backCallback.isEnabled = false
                fragment.title = "NETFLIX"
            }}
    }
    val rowsMap = LinkedHashMap<Int, Int>()
    val iconsMap = LinkedHashMap<Int, String>()
    val rowLimit = 30
    /**
     * Created disabled, so back presses go to the browse fragment's own handling, such as the
     * headers transition, until it is enabled.
     */
    val backCallback = object : OnBackPressedCallback(false) {

        override fun handleOnBackPressed() {
            if (needsReload) {
                applyCachedAdapter(this@MainFragment)
            }
        }
    }
    val loadedKeys = mutableSetOf<String>()
    /**
     * Holds at most 500 entries, starting with capacity 64; onResume clears it along with rowsMap
     * and iconsMap on every reload.
     */
    val resultCache = BoundedLinkedMap<String, Pair<Int, Int>>(64, 500)

    /**
     * Starts true, so the first onResume always takes the reload branch.
     */
    var dirty = true
    var movies: List<Movie> = emptyList()

    // Access-ordered map that drops its eldest entry once it holds more than maxSize entries
    class BoundedLinkedMap<K, V>(
        initialCapacity: Int,
        private val maxSize: Int,
    ) : LinkedHashMap<K, V>(initialCapacity, 0.75f, true) {
        // With access order on, get and put move an entry to the end, so the eldest is the least
        // recently used; for resultCache a 501st key evicts that entry and size stays 500.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean {
            return size > maxSize
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title = "NETFLIX"
        headersState = HEADERS_ENABLED
        isHeadersTransitionOnBackEnabled = true
        setSearchAffordanceColor(
            resources.getColor(android.R.color.holo_red_dark, null)
        )

        // Queued on the UI thread so DeferredTask runs later, after onViewCreated returns, not
        // inline.
        getView()?.post(DeferredTask(12, this))

        setOnSearchClickedListener(OpenSearchClickListener(0, this))
        onItemViewClickedListener = ItemClickListener(6, this)
        onItemViewSelectedListener = ItemSelectListener(6, this)

        // While dirty, the first onResume loads the rows; a second load here would race it.
        if (!dirty) loadRowsWithDomainCheck()

        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed and a
        // recreated view registers it again.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    fun loadRowsWithDomainCheck() {
        lifecycleScope.launch {
            val application = requireActivity().application as TvApplication
            // Waits at most 15000 ms, that is 15 s; on timeout the result is null.
            val domain: String? = withTimeoutOrNull(15000L) { application.awaitDomain() }
            if (domain == null) {
                Toast.makeText(
                    requireContext(),
                    "서버 연결에 실패했습니다. 잠시 후 다시 시도해주세요.",
                    Toast.LENGTH_LONG
                ).show()
            }
            // Rows load whether or not the domain arrived; a timeout only adds the long toast.
            loadRowsIfNeeded()
        }
    }

    private fun loadRowsIfNeeded() {
        // 캐시된 adapter가 있으면 재사용
        val cached = cachedAdapter
        if (cached != null) {
            currentAdapter = cached
            setAdapter(cached)
            needsReload = false
            backCallback.isEnabled = false
            title = "NETFLIX"
            return
        }

        val presenter = ListRowPresenter().apply {
            shadowEnabled = false
            headerPresenter = RowHeaderLayoutPresenter()
        }

        val newAdapter = ArrayObjectAdapter(presenter)
        val movieCardPresenter = MoviePosterPresenter()

        // The new adapter is shown and stored as the cache before any row is added, so a call
        // during the load reuses this adapter instead of starting a second load.
        currentAdapter = newAdapter
        setAdapter(newAdapter)
        cachedAdapter = newAdapter

        // lifecycleScope is tied to the fragment, so the fill is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch { with(LoadRowsContinuation(this@MainFragment, newAdapter, movieCardPresenter)) { loadRows() } }
    }




    /**
     * Binds Movie items into wide cards; any other item leaves the view unchanged.
     */
    class HotUpdatePresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_hot_update_card, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val movie = item as? Movie ?: return

            val card = viewHolder.view.findViewById<ViewGroup>(R.id.hot_update_root)
            val imageView = viewHolder.view.findViewById<ImageView>(R.id.hot_update_image)
            val titleView = viewHolder.view.findViewById<TextView>(R.id.hot_update_title)

            // 320 by 180 dp converted by screen density; at density 2.0 the card is 640 by 360 px,
            // a 16:9 shape.
            card.layoutParams.width = (320 * card.context.resources.displayMetrics.density).toInt()
            card.layoutParams.height = (180 * card.context.resources.displayMetrics.density).toInt()

            titleView.text = movie.title ?: ""

            // Backdrop path first, appended to a fixed w780 image base, then backgroundImageUrl,
            // then cardImageUrl.
            val url = movie.tmdbBackdropPath?.let { "https://image.tmdb.org/t/p/w780$it" }
                    ?: movie.backgroundImageUrl
                    ?: movie.cardImageUrl

            Coil.imageLoader(imageView.context).enqueue(ImageRequest.Builder(imageView.context)
                    .data(url)
                    .target(imageView)
                    .crossfade(true)
                    .placeholder(R.drawable.ic_placeholder_image)
                    .error(R.drawable.ic_placeholder_image)
                    .build())

            card.setOnClickListener(ActivityClickListener(viewHolder, 1, movie))

            card.setOnFocusChangeListener(FocusChangeListener())
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            val imageView = viewHolder.view.findViewById<ImageView>(R.id.hot_update_image)
            // Clearing the drawable keeps a recycled card from showing the previous movie until
            // its new image loads.
            imageView.setImageDrawable(null)
        }
    }

    override fun onResume() {
        super.onResume()
        val showHotUpdate = PrefsHelper.prefs(requireContext()).getBoolean("show_hot_update", true)
        val showPopular = PrefsHelper.prefs(requireContext()).getBoolean("show_popular", false)
        val flags = Pair(showHotUpdate, showPopular)
        val url = Scraper.baseUrl

        // Reset to false at once so one clear triggers only one reload.
        val cacheWasCleared = PrefsHelper.prefs(requireContext()).getBoolean("cache_cleared", false)
        if (cacheWasCleared) {
            PrefsHelper.prefs(requireContext()).edit().putBoolean("cache_cleared", false).apply()
        }

        if (dirty || lastFlags != flags || lastDomain != url || cacheWasCleared) {
            lastFlags = flags
            lastDomain = url
            dirty = false

            // Every cache is dropped before loading, so loadRowsIfNeeded cannot reuse the old
            // adapter.
            cachedAdapter = null
            currentAdapter = null
            setAdapter(null)
            resultCache.clear()
            rowsMap.clear()
            iconsMap.clear()
            loadRowsWithDomainCheck()
        } else if (loadJob == null && movies.size > 1) {
            // The hero rotation stopped at pause starts again.
            loadJob = lifecycleScope.launch { HeroRotationContinuation(this@MainFragment).rotate() }
        }
    }


    override fun onPause() {
        // The hero rotation stops here; onResume starts it again, or a reload starts a new one.
        loadJob?.cancel()
        // Nulling it is what lets onResume's else branch start a new rotation.
        loadJob = null
        super.onPause()
    }

}
