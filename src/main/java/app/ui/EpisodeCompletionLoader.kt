/*
 * Finds which episodes are completed and passes the result to the episode adapter. It builds a
 * program id for each episode, queries the repository on the IO dispatcher, then updates the
 * adapter back on the calling context.
 */
package app.ui

import com.example.tvapp.DetailsActivity
import com.example.tvapp.TvApplication
import com.example.tvapp.model.Episode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpisodeCompletionLoader(
    private val activity: DetailsActivity,
    private val episodes: List<Episode>
) {

    suspend fun load() {
        try {
            val app = activity.application as TvApplication
            val repo = app.movieRepository
            val programIds = ArrayList<String>(episodes.size)
            var index = 0
            for (ep in episodes) {
                // Copies the index before incrementing, so the first episode's id is built with 0,
                // the second with 1, and so on.
                val idx = index
                index++
                programIds.add(activity.buildProgramId(ep, idx))
            }
            val completed = withContext(Dispatchers.IO) {
                repo.getCompletedEpisodeIds(programIds)
            }
            // The badges compare their own keys, so the adapter maps the completed ids back to its
            // episodes; on failure it is untouched.
            activity.episodeAdapter?.updateCompletedIds(completed, programIds)
        } catch (e: Exception) {
            android.util.Log.e("TVApp", "Error fetching completion: ${e.message}")
        }
    }
}
