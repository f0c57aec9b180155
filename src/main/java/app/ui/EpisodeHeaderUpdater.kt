/*
 * Shows the cleaned title of the episode at a position in the details header; out-of-range
 * positions do nothing.
 */
package app.ui

import app.episode.TitleCleaner
import com.example.tvapp.DetailsActivity
import com.example.tvapp.model.Episode

class EpisodeHeaderUpdater(
    private val episodes: List<Episode>,
    private val activity: DetailsActivity
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        if (position in episodes.indices) {
            val episode = episodes[position]
            var title = TitleCleaner.cleanTitle(episode.title ?: "")
            val epNum = episode.episodeNumber
            // An empty cleaned title falls back to a label using the episode number, or position +
            // 1 when the number is not positive (position 2, number 0 gives 3).
            if (title.isEmpty()) {
                title = if (epNum > 0) "제${epNum}화" else "회차 ${position + 1}"
            }
            activity.episodeHeader.text = title
        }
    }
}
