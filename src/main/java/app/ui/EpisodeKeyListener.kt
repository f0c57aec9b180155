/*
 * Turns left and right D-pad presses on an episode row into a scroll to the neighbouring position,
 * and consumes the key only when such a neighbour exists.
 */
package app.ui

import android.view.KeyEvent
import android.view.View

class EpisodeKeyListener(
    private val position: Int,
    private val adapter: EpisodeAdapter
) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val curPos = position
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (curPos > 0) {
                        adapter.scrollToPosition(curPos - 1)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (curPos < adapter.episodes.size - 1) {
                        adapter.scrollToPosition(curPos + 1)
                        return true
                    }
                }
            }
        }
        // Other keys, key releases and a press past either end return false for default handling;
        // for example, right at position 4 of five episodes is not consumed.
        return false
    }
}
