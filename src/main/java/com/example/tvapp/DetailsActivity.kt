/*
 * Shows the detail screen for one title, taken either from an intent extra or, for a deep link,
 * loaded by id through a coroutine. setupUI binds the views it already has, then fetches full
 * details on the IO dispatcher from the application's movie repository and hands them to
 * bindMovieDetails and setupEpisodes, which choose between a single play button and a horizontal
 * episode list. The mutable fields (currentMovie, programId, dataLoaded, autoPlayPending,
 * episodeAdapter) are shared with helper classes that receive the activity. programId plus the
 * English category forms the watch-history keys built here. The lateinit views are assigned in
 * setupUI, so it must run before bindMovieDetails or showEpisodeDetail.
 */
package com.example.tvapp

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.example.tvapp.data.local.CategoryMapper
import com.example.tvapp.model.Episode
import com.example.tvapp.model.Movie
import extras.IntentExtras
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.episode.VideoRouter
import app.episode.VideoRouter.PlayRequest
import app.ui.PlayButtonClickListener
import app.ui.loadMovieFromDeepLink
import app.ui.EpisodeAdapter
import app.ui.EpisodeClickHandler
import app.ui.EpisodeCompletionLoader
import app.ui.EpisodeHeaderUpdater
import app.ui.EpisodeProgressScanner
import app.ui.EpisodeSelectAction

/**
 * Every coroutine here runs in lifecycleScope, so it is cancelled when the activity is destroyed.
 */
class DetailsActivity : FragmentActivity() {

    lateinit var playButton: Button
    lateinit var loadingSpinner: ProgressBar
    lateinit var episodeHeader: TextView
    /**
     * Null until a title arrives; later replaced by the detailed copy from setupUI or by a newer
     * copy in onResume.
     */
    var currentMovie: Movie? = null
    /**
     * Set to true once the detail fetch in setupUI ends, whether it succeeded or failed.
     */
    var dataLoaded = false
    /**
     * Consumed at most once, right after the detail fetch succeeds, to replay an early press of
     * the play button.
     */
    var autoPlayPending = false
    /**
     * Prefix of every watch-history key. It comes from the deep link's last path segment or from
     * the repository's extractProgramId on a video URL, and it stays empty until one of those
     * runs.
     */
    var programId: String = ""
    /**
     * Only set when setupEpisodes builds the list layout. It stays null for single-item titles,
     * and onResume then skips the completion refresh.
     */
    var episodeAdapter: EpisodeAdapter? = null
    
    /**
     * This field and the eight views below are found in setupUI. The companion methods write to
     * them directly.
     */
    lateinit var ratingView: TextView
    lateinit var genresView: TextView
    lateinit var castSection: View
    lateinit var castContainer: LinearLayout
    lateinit var episodeDetailSection: View
    lateinit var episodeDetailTitle: TextView
    lateinit var episodeDetailOverview: TextView
    lateinit var subtitleSection: View
    lateinit var subtitleInfo: TextView

    /**
     * Truncates toward zero. For example, 16 dp at density 1.5 gives 24 px, and 80 dp at density
     * 1.75 gives exactly 140 px.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * There are three paths: a movie extra goes straight to setupUI, a matching deep link with a
     * non-empty id loads in a coroutine, and anything else closes the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)

        val movie = IntentExtras.readMovie(intent) as Movie?
        if (movie != null) {
            currentMovie = movie
            setupUI(movie)
        } else {
            val data = intent.data
            // Only this scheme with host "detail" is accepted. For a link whose path ends in
            // "/abc", programId becomes "abc".
            if (data != null && data.scheme == "nooflix" && data.host == "detail") {
                programId = data.lastPathSegment ?: ""
                if (programId.isNotEmpty()) {
                    lifecycleScope.launch { loadMovieFromDeepLink(this@DetailsActivity) }
                } else {
                    // A matching link with no last path segment leaves nothing to load, so the
                    // activity closes.
                    finish()
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Runs on every return to the screen, for example after the player closes, so artwork and
     * watched marks catch up with what the repository now holds.
     */
    override fun onResume() {
        super.onResume()
        
        currentMovie?.let { m ->
            lifecycleScope.launch {
                try {
                    val repo = (application as TvApplication).movieRepository
                    val fresh = withContext(Dispatchers.IO) { repo.getOrFetchMovie(m) }
                    // Compares against currentMovie when the fetch finishes, not against m. It
                    // rebinds only if one of these four fields changed, which avoids redrawing the
                    // cast row for nothing.
                    if (fresh.tmdbPosterPath != currentMovie?.tmdbPosterPath ||
                        fresh.tmdbBackdropPath != currentMovie?.tmdbBackdropPath ||
                        fresh.tmdbCast != currentMovie?.tmdbCast ||
                        fresh.tmdbOverview != currentMovie?.tmdbOverview
                    ) {
                        currentMovie = fresh
                        bindMovieDetails(this@DetailsActivity, fresh)
                    }
                } catch (e: Exception) {
                }
            }

            if (episodeAdapter != null) {
                currentMovie?.episodes?.let { episodes ->
                    lifecycleScope.launch {
                        try {
                            val repo = (application as TvApplication).movieRepository
                            // Keys are built exactly as buildProgramId builds them for playback,
                            // so completed ids line up with the adapter's positions.
                            val ids = episodes.mapIndexed { i, ep -> buildProgramId(ep, i) }
                            val completedIds = withContext(Dispatchers.IO) { repo.getCompletedEpisodeIds(ids) }
                            episodeAdapter?.updateCompletedIds(completedIds, ids)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * For example, with programId "p1", a category the mapper turns into "drama", and episode id
     * "42", the key is "p1_drama_epi_42". With id null, empty or "0" and episodeNumber 0 at index
     * 2, it is "p1_drama_3".
     */
    fun buildProgramId(episode: Episode, index: Int): String {
        // A null category is passed to the mapper as "unknown", so a key can still be formed.
        val enCategory = CategoryMapper.toEnglish(currentMovie?.category ?: "unknown")
        return if (!episode.id.isNullOrEmpty() && episode.id != "0") {
            "${programId}_${enCategory}_epi_${episode.id}"
        } else {
            // A positive episode number wins over position. Otherwise the 1-based index is used.
            val epNum = if (episode.episodeNumber > 0) episode.episodeNumber else (index + 1)
            "${programId}_${enCategory}_${epNum}"
        }
    }

    /**
     * Plays the title's own URL rather than an episode's. The history key always ends in "_1", and
     * the saved position is read by programId alone.
     */
    fun playCurrentVideo() {
        // A null or empty URL shows a toast and returns before any coroutine starts.
        val videoUrl = currentMovie?.videoUrl?.takeIf { it.isNotEmpty() } ?: run {
            Toast.makeText(this, "주소를 불러올 수 없습니다.", Toast.LENGTH_SHORT).show()
            return
        }
        val enCategory = CategoryMapper.toEnglish(currentMovie?.category ?: "unknown")
        val epId = "${programId}_${enCategory}_1"
        // The category is checked with the episode count (zero when there is no list). It decides
        // whether the saved position is used silently or offered in a dialog.
        val isMovie = CategoryMapper.isMovie(currentMovie?.category, currentMovie?.episodes?.size ?: 0)
        
        lifecycleScope.launch {
            val repo = (application as TvApplication).movieRepository
            val lastPos = repo.getMovieLastPosition(programId)
            
            withContext(Dispatchers.Main) {
                // Stops before opening a dialog or starting playback once the activity is
                // finishing.
                if (isFinishing) return@withContext
                
                // Movies resume from the stored position with no prompt and also pass the URL as
                // originalUrl.
                if (isMovie) {
                    VideoRouter.play(PlayRequest (
                        context = this@DetailsActivity,
                        url = videoUrl,
                        episodeId= epId,
                        savedPosition = lastPos,
                        originalUrl = videoUrl
                    ))
                } else {
                    // Offer to resume only when more than five seconds were watched
                    if (lastPos > 5000) {
                        // lastPos is in milliseconds. For example, 125000 becomes 125 s, shown as
                        // 2 minutes and "05" seconds with two-digit padding.
                        val totalSeconds = lastPos / 1000
                        val min = totalSeconds / 60
                        val sec = totalSeconds % 60
                        val timeStr = String.format("%d분 %02d초", min, sec) + " 부터 이어보시겠습니까?"
                        AlertDialog.Builder(this@DetailsActivity)
                            .setIcon(R.drawable.ic_nooflix_n)
                            .setTitle("이어보기")
                            .setMessage(timeStr)
                            .setPositiveButton("이어보기") { _, _ ->
                                lifecycleScope.launch {
                                    VideoRouter.play(PlayRequest (
                                        context = this@DetailsActivity,
                                        url = videoUrl,
                                        episodeId= epId,
                                        savedPosition = lastPos
                                    ))
                                }
                            }
                            .setNegativeButton("처음부터") { _, _ ->
                                lifecycleScope.launch {
                                    // Choosing to start over clears the stored position first, so
                                    // the next visit does not offer to resume again.
                                    repo.updateMovieLastPosition(programId, 0L)
                                    VideoRouter.play(PlayRequest (
                                        context = this@DetailsActivity,
                                        url = videoUrl,
                                        episodeId= epId,
                                        savedPosition = 0L
                                    ))
                                }
                            }
                            .create()
                            .show()
                    } else {
                        // Five seconds or less counts as not started, so playback begins at zero
                        // without asking.
                        lifecycleScope.launch {
                            VideoRouter.play(PlayRequest (
                                context = this@DetailsActivity,
                                url = videoUrl,
                                episodeId= epId,
                                savedPosition = 0L
                            ))
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes a single episode from its own watch-history entry, keyed by the same id that
     * onResume uses to mark completion.
     */
    fun playEpisode(episode: Episode) {
        try {
            val videoUrl = episode.videoUrl
            if (videoUrl.isNullOrEmpty()) {
                Toast.makeText(this, "주소가 없습니다.", Toast.LENGTH_SHORT).show()
                return
            }
            
            // Fills programId from the episode's URL when nothing set it earlier, so the key does
            // not start with an empty prefix.
            if (programId.isEmpty()) {
                programId = (application as TvApplication).movieRepository.extractProgramId(videoUrl)
            }

            // indexOf returns -1 for an episode not in the list, and a null movie gives 0. Both
            // fall back to index 0.
            val index = currentMovie?.episodes?.indexOf(episode) ?: 0
            val epId = buildProgramId(episode, if (index >= 0) index else 0)

            lifecycleScope.launch {
                try {
                    val repo = (application as TvApplication).movieRepository
                    val history = repo.getWatchHistory(epId)
                    // An episode with no history starts from zero.
                    val lastPos = history?.lastPosition ?: 0L
                    
                    VideoRouter.play(PlayRequest (
                        context = this@DetailsActivity,
                        url = videoUrl,
                        episodeId = epId,
                        savedPosition = lastPos
                    ))
                } catch (e: Exception) {
                    // Errors thrown inside the coroutine land here. The outer catch covers only
                    // failures before launch.
                    withContext(Dispatchers.Main) { 
                        if (!isFinishing) {
                            Toast.makeText(this@DetailsActivity, "재생 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show() 
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "재생 준비 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Binds what the passed movie already carries, then fetches full details and fills in the
     * rest. A press of the play button while that fetch runs is handled by the listener set below.
     */
    fun setupUI(movie: Movie) {
        findViewById<TextView>(R.id.detail_title).text = movie.title

        // Preference order is backdrop at width 1280, then poster at width 500, then the
        // background image, then the card image.
        val heroImageUrl = when {
            !movie.tmdbBackdropPath.isNullOrEmpty() -> {
                "https://image.tmdb.org/t/p/w1280${movie.tmdbBackdropPath}"
            }
            !movie.tmdbPosterPath.isNullOrEmpty() -> {
                "https://image.tmdb.org/t/p/w500${movie.tmdbPosterPath}"
            }
            !movie.backgroundImageUrl.isNullOrEmpty() -> movie.backgroundImageUrl
            else -> movie.cardImageUrl
        }
        
        val img = findViewById<ImageView>(R.id.detail_image)
        Coil.imageLoader(img.context).enqueue(ImageRequest.Builder(img.context)
            .data(heroImageUrl)
            .target(img).build())

        ratingView = findViewById(R.id.detail_rating)
        genresView = findViewById(R.id.detail_genres)
        castSection = findViewById(R.id.cast_section)
        castContainer = findViewById(R.id.cast_container)
        episodeDetailSection = findViewById(R.id.episode_detail_section)
        episodeDetailTitle = findViewById(R.id.episode_detail_title)
        episodeDetailOverview = findViewById(R.id.episode_detail_overview)
        subtitleSection = findViewById(R.id.subtitle_section)
        subtitleInfo = findViewById(R.id.subtitle_info)

        findViewById<TextView>(R.id.detail_description).text = movie.description?.takeIf { it.isNotBlank() } ?: "줄거리가 없습니다."
        // Rating, genres and cast stay hidden until bindMovieDetails has data for them. That
        // method only ever shows these views.
        ratingView.visibility = View.GONE
        genresView.visibility = View.GONE
        castSection.visibility = View.GONE

        val metrics = resources.displayMetrics
        // Keeps the header at 16:9 of the screen width. For example, 1920 px wide gives 1080 px
        // tall.
        val imageHeight = (metrics.widthPixels * 9f / 16f).toInt()
        
        playButton = findViewById(R.id.action_play)
        loadingSpinner = findViewById(R.id.loading_spinner)
        episodeHeader = findViewById(R.id.episode_header)
        val episodeSection = findViewById<View>(R.id.episode_section)

        val headerContainer = findViewById<View>(R.id.header_container)
        headerContainer.layoutParams = headerContainer.layoutParams.apply { height = imageHeight }
        
        // Any list of exactly one episode counts as a movie by itself. The other clauses matter
        // only for other counts, such as an empty list that the category marks as a movie.
        val isMovie = movie.category?.let { CategoryMapper.isMovie(it, movie.episodes.size) } == true || 
                      (CategoryMapper.isAnimation(movie.category) && movie.episodes.size == 1)||
                      (movie.episodes.size == 1)
        if (isMovie) {
            findViewById<View>(R.id.gradient_overlay)?.visibility = View.GONE
            findViewById<ImageView>(R.id.detail_image).alpha = 1.0f
            episodeHeader.visibility = View.GONE
            episodeSection.visibility = View.GONE
            playButton.visibility = View.VISIBLE
            
            findViewById<TextView>(R.id.detail_description).apply {
                // Semi-transparent black behind the text so it stays readable over the
                // full-opacity image.
                setBackgroundColor(Color.parseColor("#B3000000"))
                setPadding(20, 16, 20, 16)
            }
        } else {
            playButton.visibility = View.GONE
        }
        
        // Until details are loaded, the press is remembered and replayed after loading
        playButton.setOnClickListener(PlayButtonClickListener(this))

        val movieRepo = (application as TvApplication).movieRepository
        // An empty or null video URL is passed to the repository as an empty string.
        programId = movieRepo.extractProgramId(movie.videoUrl ?: "")

        lifecycleScope.launch {
            try {
                loadingSpinner.visibility = View.VISIBLE
                val repo = (application as TvApplication).movieRepository
                // The fetch runs on the IO dispatcher. The lines before and after it touch views
                // on the main thread.
                val detailedMovie = withContext(Dispatchers.IO) { repo.getOrFetchMovie(movie) }
                currentMovie = detailedMovie
                loadingSpinner.visibility = View.GONE
                // Both flags are set before binding, so the play listener sees the data as loaded
                // from here on.
                dataLoaded = true
                playButton.isEnabled = true

                bindMovieDetails(this@DetailsActivity, detailedMovie)
                
                // An empty episode list still leaves the play button usable, and it then plays the
                // title's own URL.
                if (detailedMovie.episodes.isNotEmpty()) {
                    setupEpisodes(this@DetailsActivity, detailedMovie.episodes)
                } else {
                    // No episode list came (the site could not be read): play the title's own address.
                    playButton.visibility = View.VISIBLE
                }

                // A press made during loading plays the first episode if there is one, otherwise
                // the title itself.
                if (autoPlayPending) {
                    autoPlayPending = false
                    if (detailedMovie.episodes.isNotEmpty()) playEpisode(detailedMovie.episodes[0])
                    else playCurrentVideo()
                }
            } catch (e: Exception) {
                loadingSpinner.visibility = View.GONE
                dataLoaded = true
                playButton.isEnabled = true
                playButton.visibility = View.VISIBLE
                Toast.makeText(this@DetailsActivity, "정보를 불러오지 못했습니다: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Title fallback order is the episode name from the details source, then the episode title,
     * then a numbered label. For example, episodeNumber 3 gives "제3화".
     */
    fun showEpisodeDetail(episode: Episode) {
        episodeDetailTitle.text = episode.tmdbName.takeIf { !it.isNullOrEmpty() }
            ?: episode.title.takeIf { !it.isNullOrEmpty() }
            ?: if (episode.episodeNumber > 0) "제${episode.episodeNumber}화" else "회차"
        
        episodeDetailOverview.text = episode.tmdbOverview.takeIf { !it.isNullOrEmpty() } ?: "줄거리가 없습니다."
        
        // The subtitle row appears only when the episode carries a subtitle URL.
        if (!episode.subtitleUrl.isNullOrEmpty()) {
            subtitleInfo.text = "자막 제공"
            subtitleSection.visibility = View.VISIBLE
        } else {
            subtitleSection.visibility = View.GONE
        }
        
        episodeDetailSection.visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun bindMovieDetails(activity: DetailsActivity, movie: Movie) {
            val desc = activity.findViewById<TextView>(R.id.detail_description)
            val img = activity.findViewById<ImageView>(R.id.detail_image)

            val heroImageUrl = when {
                !movie.tmdbBackdropPath.isNullOrEmpty() -> "https://image.tmdb.org/t/p/w1280${movie.tmdbBackdropPath}"
                !movie.tmdbPosterPath.isNullOrEmpty() -> "https://image.tmdb.org/t/p/w500${movie.tmdbPosterPath}"
                !movie.backgroundImageUrl.isNullOrEmpty() -> movie.backgroundImageUrl
                else -> movie.cardImageUrl
            }

            if (!heroImageUrl.isNullOrEmpty()) {
                Coil.imageLoader(img.context).enqueue(ImageRequest.Builder(img.context)
                    .data(heroImageUrl)
                    .target(img)
                    .crossfade(true)
                    .placeholder(ColorDrawable(Color.parseColor("#333333")))
                    .build())
            }

            movie.tmdbVoteAverage?.let { rating ->
                activity.ratingView.text = "⭐ %.1f/10".format(rating)
                activity.ratingView.visibility = View.VISIBLE
            }

            if (movie.tmdbGenres.isNotEmpty()) {
                val genreText = movie.tmdbGenres.joinToString(", ")
                activity.genresView.text = genreText
                activity.genresView.visibility = View.VISIBLE
            }

            // Prefers the overview from the details source over the plain description, with
            // placeholder text when both are missing.
            val overview = when {
                !movie.tmdbOverview.isNullOrEmpty() -> movie.tmdbOverview
                !movie.description.isNullOrEmpty() -> movie.description
                else -> "줄거리가 없습니다."
            }
            desc.text = overview

            if (movie.tmdbCast.isNotEmpty()) {
                // Clears the old cards so that rebinding from onResume does not duplicate the cast
                // row.
                activity.castContainer.removeAllViews()
                // At most ten cast cards are built, each 80 dp wide with an 80×100 dp photo above
                // the text.
                movie.tmdbCast.take(10).forEach { cast ->
                    val castView = LinearLayout(activity).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply { marginEnd = activity.dpToPx(16) }
                    }

                    val profileImg = ImageView(activity).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            activity.dpToPx(80),
                            activity.dpToPx(100)
                        ).apply { bottomMargin = activity.dpToPx(8) }
                        // The gray fill stays visible when a cast member has no profile path,
                        // because no image request is made.
                        setBackgroundColor(Color.parseColor("#333333"))
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    val path = cast.profilePath
                    if (!path.isNullOrEmpty()) {
                        Coil.imageLoader(profileImg.context).enqueue(ImageRequest.Builder(profileImg.context)
                            .data("https://image.tmdb.org/t/p/w185$path")
                            .target(profileImg)
                            .build())
                    }
                    castView.addView(profileImg)

                    val nameText = TextView(activity).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            activity.dpToPx(80),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        text = cast.name
                        textSize = 11f
                        setTextColor(Color.WHITE)
                        maxLines = 2
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                    }
                    castView.addView(nameText)

                    val charName = cast.character
                    // The role line is added only for a non-empty character name, so cards can
                    // differ in height.
                    if (charName.isNotEmpty()) {
                        val charText = TextView(activity).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                activity.dpToPx(80),
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            text = charName
                            textSize = 10f
                            setTextColor(Color.parseColor("#AAAAAA"))
                            maxLines = 1
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                        }
                        castView.addView(charText)
                    }

                    activity.castContainer.addView(castView)
                }
                activity.castSection.visibility = View.VISIBLE
            }
        }

        @JvmStatic
        fun setupEpisodes(activity: DetailsActivity, episodes: List<Episode>) {
            val episodeList = activity.findViewById<RecyclerView>(R.id.episode_recycler_view)
            val episodeSection = activity.findViewById<View>(R.id.episode_section)
            
            val isMovie = activity.currentMovie?.category?.let { CategoryMapper.isMovie(it, episodes.size) } == true ||
                    (CategoryMapper.isAnimation(activity.currentMovie?.category) && episodes.size == 1) ||
                    (episodes.size == 1)
                    
            if (isMovie) {
                activity.playButton.visibility = View.VISIBLE
                activity.playButton.requestFocus()
            } else {
                episodeSection.visibility = View.VISIBLE
                activity.episodeHeader.visibility = View.VISIBLE
                
                activity.findViewById<TextView>(R.id.detail_description).apply {
                    setBackgroundColor(Color.parseColor("#B3000000"))
                    setPadding(20, 16, 20, 16)
                }
                
                // Lets children draw outside the list's bounds and into its padding.
                episodeList.clipChildren = false
                episodeList.clipToPadding = false
                episodeList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

                val adapter = EpisodeAdapter(episodes, EpisodeClickHandler(activity),
                    EpisodeSelectAction(activity))

                episodeList.adapter = adapter
                // Stored so that onResume can push refreshed completion marks into the same
                // adapter.
                activity.episodeAdapter = adapter

                if (episodes.isNotEmpty()) {
                    // The header shows the count. For example, 12 episodes gives "회차 (12개)". The
                    // first episode's details are shown before any selection.
                    activity.episodeHeader.text = "회차 (${episodes.size}개)"
                    activity.showEpisodeDetail(episodes[0])
                }

                // Set after the first detail is shown, so later selection changes update the
                // header through this listener.
                adapter.onSelectionChanged = EpisodeHeaderUpdater(episodes, activity)

                // Completion loading and progress scanning are launched as separate coroutines, so
                // neither waits for the other.
                activity.lifecycleScope.launch { EpisodeCompletionLoader(activity, episodes).load() }

                activity.lifecycleScope.launch { EpisodeProgressScanner(activity, episodeList, episodes).scan() }
            }
        }
    }
}
