package app.leanback

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.example.tvapp.R

/**
 * SettingsHeaderPresenter - 섹션 제목 Presenter
 */
class SettingsHeaderPresenter : Presenter() {
    /**
     * Inflated with attachToRoot false so the row container adds the view itself; the view must be
     * a TextView for onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_settings_header, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // A String item is shown as the section title; any other item, such as the
        // SettingsHeaderItem separators, shows no text.
        val title = item as? String ?: ""
        (viewHolder.view as TextView).text = title
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
