/*
 * Wraps the activity as an episode callback that shows the given episode's details.
 */
package app.ui

import com.example.tvapp.DetailsActivity
import com.example.tvapp.model.Episode

class EpisodeSelectAction(
    private val activity: DetailsActivity,
) : Function1<Episode, Unit> {

    override fun invoke(episode: Episode) {
        activity.showEpisodeDetail(episode)
    }
}
