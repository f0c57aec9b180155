/*
 * Renders on/off settings rows whose state lives outside the presenter. Binding reads the current
 * state through getState, and each click goes through ToggleClickListener, which flips
 * ToggleViewHolder.toggled and reports it through onToggled. Focus changes on every row view use
 * one FocusChangeListener created per view holder.
 */
package app.leanback

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.example.tvapp.R

class ToggleSettingPresenter(
    val getState: (Context, ToggleSettingItem) -> Boolean,
    val onToggled: (Context, ToggleSettingItem, Boolean) -> Unit
) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder{
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_settings_toggle, parent, false)
        val pv = FocusChangeListener()
        view.setOnFocusChangeListener(pv)
        return ToggleViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val holder = viewHolder as ToggleViewHolder
        val toggleItem = item as ToggleSettingItem
        val context = holder.view.context
        // State is read fresh on every bind, so a rebound row shows the stored value, not a stale
        // holder flag.
        val state = getState.invoke(context, toggleItem)

        holder.iconView.text = toggleItem.icon
        holder.labelView.text = toggleItem.label

        val statusText = if (state) "ON" else "OFF"
        holder.statusView.text = statusText
        holder.statusView.setTextColor(Color.parseColor(if (state) "#4CAF50" else "#666666"))

        // Seeds the flag that ToggleClickListener flips on the next click.
        holder.toggled = state

        // A new listener is set on each bind so the click acts on the item currently bound to this
        // recycled view.
        holder.view.setOnClickListener(ToggleClickListener(holder, this, context, toggleItem))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

    class ToggleViewHolder(view: View) : ViewHolder(view) {
        val iconView: TextView = view.findViewById(R.id.settings_toggle_icon)
        val labelView: TextView = view.findViewById(R.id.settings_toggle_label)
        val statusView: TextView = view.findViewById(R.id.settings_toggle_status)
        var toggled: Boolean = false
    }
}
