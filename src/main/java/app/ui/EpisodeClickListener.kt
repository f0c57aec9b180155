/*
 * Moves the adapter's selection to the clicked row, redraws the previous and new rows with a
 * "selection" payload, then passes the episode to the adapter's click handler.
 */
package app.ui

import android.view.View
import com.example.tvapp.model.Episode

class EpisodeClickListener(
    private val adapter: EpisodeAdapter,
    private val holder: EpisodeAdapter.EpisodeViewHolder,
    private val episode: Episode
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val oldSelected = adapter.selectedIndex
        adapter.selectedIndex = holder.adapterPosition
        // A negative old index means no row was selected, so only the new row is redrawn.
        if (oldSelected >= 0) adapter.notifyItemChanged(oldSelected, "selection")
        adapter.notifyItemChanged(adapter.selectedIndex, "selection")

        adapter.onEpisodeClick(episode)
    }
}
