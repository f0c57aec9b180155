/*
 * Forwards a click on a settings action row to the presenter's onAction callback, passing the
 * bound item and the row view.
 */
package app.leanback

import android.view.View

class ActionClickListener(
    val owner: SettingsActionPresenter,
    val item: SettingsActionItem,
    val holder: SettingsActionPresenter.SettingsActionViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.onAction.invoke(item, holder.view)
    }
}
