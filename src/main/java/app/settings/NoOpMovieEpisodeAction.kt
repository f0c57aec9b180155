/*
 * Provides a do-nothing (Movie, Episode?) callback, the default onPlay for showMovieDetails.
 */
package app.settings

import com.example.tvapp.model.Episode
import com.example.tvapp.model.Movie

internal val NoOpMovieEpisodeAction: (Movie, Episode?) -> Unit = { _, _ -> }
