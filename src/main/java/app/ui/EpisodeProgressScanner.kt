/*
 * Finds the first episode the user started but did not finish, and posts a focus task for it on
 * the list. Episodes are checked in order through the repository's watch history, stopping at the
 * first match.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import com.example.tvapp.DetailsActivity
import com.example.tvapp.TvApplication
import com.example.tvapp.model.Episode
import kotlin.jvm.internal.Ref

class EpisodeProgressScanner(
    private val activity: DetailsActivity,
    private val view: RecyclerView,
    private val episodes: List<Episode>
) {

    suspend fun scan() {
        // An IntRef starts at 0, so when no episode is in progress the first episode is targeted.
        val targetIndex = Ref.IntRef()
        try {
            val app = activity.application as TvApplication
            val repo = app.movieRepository
            val episodeList = episodes
            var index = 0
            var found = false
            for (ep in episodeList) {
                val pId = activity.buildProgramId(ep, index)
                val history = repo.getWatchHistory(pId)
                // In progress means a history exists, is not completed and has a position above 0.
                if (history != null && !history.isCompleted && history.lastPosition > 0) {
                    found = true
                    break
                }
                index++
            }
            if (found) {
                targetIndex.element = index
            }
            if (!activity.isFinishing) {
                view.post(EditTextFocusRunnable(view, 3, targetIndex.element))
            }
        } catch (e: Exception) {
            android.util.Log.e("TVApp", "Error in University fallback check: ${e.message}")
            // Any failure posts a mode 7 task built from the activity instead, without the
            // finishing check.
            view.post(EditTextFocusRunnable(activity, 7, view))
        }
    }
}
