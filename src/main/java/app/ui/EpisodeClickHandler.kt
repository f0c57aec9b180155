/*
 * Adapts an episode click into a function value that hands the clicked episode to the activity's
 * playEpisode.
 */
package app.ui

import com.example.tvapp.DetailsActivity
import com.example.tvapp.model.Episode

class EpisodeClickHandler(
    private val activity: DetailsActivity
) : (Episode) -> Unit {

    override fun invoke(episode: Episode) {
        activity.playEpisode(episode)
    }
}
