/*
 * Presents settings action rows inflated from a layout and fills their icon, label and optional
 * subtitle from a SettingsActionItem. Clicks go through an ActionClickListener, which calls back
 * into this presenter's onAction. Focus uses the shared FocusChangeListener.
 */
package app.leanback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.example.tvapp.R

class SettingsActionPresenter(
    val onAction: (SettingsActionItem, View) -> Unit
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_settings_action, parent, false)
        view.onFocusChangeListener = FocusChangeListener()
        return SettingsActionViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val holder = viewHolder as SettingsActionViewHolder
        val actionItem = item as SettingsActionItem
        holder.iconView.text = actionItem.icon
        holder.labelView.text = actionItem.label
        holder.subtitleView.text = actionItem.subtitle
        // Uses GONE rather than INVISIBLE so an empty subtitle takes up no space in the row.
        holder.subtitleView.visibility = if (actionItem.subtitle.isNotEmpty()) View.VISIBLE else View.GONE
        // A new listener replaces the earlier one on each bind, so a recycled row reports its
        // current item.
        holder.view.setOnClickListener(ActionClickListener(this, actionItem, holder))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

    class SettingsActionViewHolder(view: View) : ViewHolder(view) {
        /**
         * These views are looked up once per created view, and binding reuses the references.
         */
        val iconView: TextView = view.findViewById(R.id.settings_action_icon)
        val labelView: TextView = view.findViewById(R.id.settings_action_label)
        val subtitleView: TextView = view.findViewById(R.id.settings_action_subtitle)
    }
}
