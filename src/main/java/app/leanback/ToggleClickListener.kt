/*
 * Flips the holder's toggled flag, passes the new state to the presenter's onToggled callback
 * before storing it in the holder, then recolors the status text the same way binding does.
 */
package app.leanback

import android.content.Context
import android.graphics.Color
import android.view.View

class ToggleClickListener(
    private val holder: ToggleSettingPresenter.ToggleViewHolder,
    private val owner: ToggleSettingPresenter,
    private val context: Context,
    private val item: ToggleSettingItem
) : View.OnClickListener {

    override fun onClick(v: View) {
        val newState = !holder.toggled
        owner.onToggled(context, item, newState)
        holder.toggled = newState

        val statusText = if (newState) "ON" else "OFF"
        holder.statusView.text = statusText
        holder.statusView.setTextColor(Color.parseColor(if (newState) "#4CAF50" else "#666666"))
    }
}
