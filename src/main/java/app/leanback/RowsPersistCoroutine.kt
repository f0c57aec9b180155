package app.leanback

import com.example.tvapp.TvApplication
import com.example.tvapp.model.Movie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay

/**
 * Background TMDB enrichment for the movie rows of [MainFragment].
 *
 * All movies of the given groups are fetched from the repository in chunks of ten.
 * The details of each result are copied onto the first movie with the same title,
 * the updated movies of a chunk are handed to the UI thread, and the next chunk
 * starts after a short pause. Any failure ends the work silently.
 */
class RowsPersistCoroutine(
    private val fragment: MainFragment,
    private val movieGroups: List<Triple<String, String, List<Movie>>>,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // If the fragment is detached, requireActivity throws and the outer catch ends the
            // work.
            val repo = (fragment.requireActivity().application as TvApplication).movieRepository
            val movies = ArrayList<Movie>().apply {
                for ((_, _, groupMovies) in movieGroups) {
                    addAll(groupMovies)
                }
            }
            // For example, 25 movies give chunks of 10, 10 and 5, with each chunk's fetches
            // running together.
            for (chunk in movies.chunked(10)) {
                val jobs = chunk.map { movie ->
                    scope.async {
                        try {
                            repo.getOrFetchMovie(movie)
                        } catch (e: Exception) {
                            null
                        }
                    }
                }
                val enriched = ArrayList<Movie>()
                for (job in jobs.awaitAll()) {
                    job ?: continue
                    // Only the first movie with this title in any group gets the details, so later
                    // movies with the same title stay unchanged.
                    val match = movies.firstOrNull { it.title == job.title } ?: continue
                    if (job.title != null) {
                        match.tmdbBackdropPath = job.tmdbBackdropPath
                        match.tmdbPosterPath = job.tmdbPosterPath
                        match.tmdbOverview = job.tmdbOverview
                        match.tmdbVoteAverage = job.tmdbVoteAverage
                        match.tmdbGenres = job.tmdbGenres
                        match.tmdbCast = job.tmdbCast
                        enriched.add(match)
                    }
                }
                if (enriched.isNotEmpty()) {
                    // A fragment without an activity skips the hand-off, but the loop goes on.
                    fragment.activity?.runOnUiThread {
                        @Suppress("UNUSED_VARIABLE")
                        val tagged = enriched
                    }
                }
                delay(250)
            }
        } catch (e: Exception) {
        }
    }
}
