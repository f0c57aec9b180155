/*
 * Click handler bound to one episode position; invoking it reports that movie and episode to the
 * selection callback.
 */
package app.settings

import com.example.tvapp.model.Episode
import com.example.tvapp.model.Movie

class EpisodeClickAction(
    private val onEpisodeSelected: (Movie, Episode) -> Unit,
    private val movie: Movie,
    private val episodes: List<Episode>,
    private val episodeIndex: Int
) : () -> Unit {

    override fun invoke() {

        // The lookup happens at click time, so an out-of-range index throws only then.
        val episode = episodes[episodeIndex]

        onEpisodeSelected(movie, episode)
    }
}
