/*
 * Builds each row header as a horizontal LinearLayout with a RowHeaderView title and a single-line
 * TextView subtitle. Both child views carry leanback's row_header and row_header_description ids,
 * so RowHeaderPresenter's own binding finds them and fills in the header name and description
 * without a custom onBindViewHolder.
 */
package app.leanback

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.leanback.R
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowHeaderView

/**
 * Row Header Presenter
 */
class RowHeaderLayoutPresenter : RowHeaderPresenter() {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val context = parent.context

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Padding and the title's end margin are raw pixels, not dp.
            setPadding(16, 8, 16, 8)
            gravity = android.view.Gravity.CENTER_VERTICAL
        }

        val titleView = RowHeaderView(context).apply {
            id = R.id.row_header
            layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginEnd = 8
                }
            textSize = 20f
            setTextColor(android.graphics.Color.WHITE)
        }

        val subtitleView = TextView(context).apply {
            id = R.id.row_header_description
            layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            textSize = 16f
            setTextColor(android.graphics.Color.WHITE)
            // Keeps a long description on one line so it does not grow the header's height.
            isSingleLine = true
        }

        container.addView(titleView)
        container.addView(subtitleView)

        return HeaderViewHolder(container)
    }

    /**
     * The base holder finds the title and subtitle by their leanback ids and binds the header's
     * name and description into them.
     */
    class HeaderViewHolder(view: View) : RowHeaderPresenter.ViewHolder(view)
}
