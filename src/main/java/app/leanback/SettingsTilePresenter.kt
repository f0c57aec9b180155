/*
 * Builds a fixed rounded settings tile with a gear icon and a label, laid out the same way as the
 * cache-clear card. The tile shows no item data, so binding and unbinding do nothing and the bound
 * item is ignored. Focus feedback comes from a SettingsFocusListener, which holds this presenter
 * so it can call dpToPx.
 */
package app.leanback

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter

class SettingsTilePresenter : Presenter() {

    /**
     * Tile size and margin are in dp. At density 2.0 the tile is 400 by 600 px with 12 px margins.
     */
    val itemWidth = 200
    val itemHeight = 300
    val itemMargin = 6

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardLayout = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                dpToPx(itemWidth), dpToPx(itemHeight)
            ).apply {
                setMargins(dpToPx(itemMargin), dpToPx(itemMargin), dpToPx(itemMargin), dpToPx(itemMargin))
            }
            clipChildren = false
            clipToPadding = false
            background = GradientDrawable().apply {
                cornerRadius = dpToPx(6).toFloat()
                setColor(Color.parseColor("#333333"))
            }
            // Clipping to the background outline rounds the corners for the tile's children as
            // well.
            clipToOutline = true
            outlineProvider = ViewOutlineProvider.BACKGROUND
        }

        // 설정 아이콘
        val iconView = TextView(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            text = "⚙"
            setTextColor(Color.parseColor("#E50914"))
            textSize = 64f
        }
        cardLayout.addView(iconView)

        // 하단 텍스트
        val labelView = TextView(parent.context).apply {
            // The label fills the width at the bottom and draws over the icon because it is added
            // later.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
            setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(8))
            setTextColor(Color.WHITE)
            textSize = 16f
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
            text = "설정"
            gravity = Gravity.CENTER
        }
        cardLayout.addView(labelView)

        // 포커스 애니메이션
        cardLayout.onFocusChangeListener = SettingsFocusListener(this)

        return SettingsTileViewHolder(cardLayout)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {}

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

    /**
     * Scales by the system density, then truncates toward zero, so 3 dp at density 1.5 gives 4 px.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    class SettingsTileViewHolder(view: View) : ViewHolder(view)
}
