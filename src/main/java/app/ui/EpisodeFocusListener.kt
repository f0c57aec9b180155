/*
 * Reacts to focus moving onto or off an episode row by recording the focused position in the
 * adapter. The focused view is raised, enlarged and given a border on its thumbnail, and shrinks
 * back when focus leaves. The row that held focus before is redrawn with a "focus" payload.
 */
package app.ui

import android.view.View
import com.example.tvapp.R
import com.example.tvapp.model.Episode

class EpisodeFocusListener(
    private val adapter: EpisodeAdapter,
    private val position: Int,
    private val holder: EpisodeAdapter.EpisodeViewHolder,
    private val episode: Episode
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val oldFocused = adapter.focusedIndex
        adapter.focusedIndex = if (hasFocus) position else -1

        val thumbnailFrame = holder.thumbnailContainer

        if (hasFocus) {
            v.translationZ = 10f
            v.bringToFront()
            v.animate().scaleX(1.08f).scaleY(1.08f).setDuration(150).start()
            thumbnailFrame.setBackgroundResource(R.drawable.focues_border)

            adapter.onSelectionChanged?.invoke(position)
            adapter.onEpisodeFocus?.invoke(episode)
        } else {
            v.translationZ = 0f
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start()
            // The border stays on the selected row even after that row loses focus.
            if (position != adapter.selectedIndex) {
                thumbnailFrame.background = null
            }
        }

        if (oldFocused >= 0 && oldFocused != position) {
            adapter.notifyItemChanged(oldFocused, "focus")
        }
    }
}
