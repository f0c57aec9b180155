/*
 * Builds a fixed rounded card with a trash icon and a cache-clearing label for a Leanback row.
 * Every card looks the same, so binding and unbinding do nothing and the item passed in is
 * ignored. Focus feedback comes from FocusChangeListener, which also uses this class's companion
 * dpToPx to size its border.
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

/**
 * 캐시 삭제 버튼 Presenter
 */
class CacheClearPresenter : Presenter() {

    /**
     * Card size and margin are in dp and are converted to pixels when each view is created.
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
            // With the BACKGROUND provider, the card is clipped to the rounded drawable's outline,
            // so the label and icon cannot paint past the 6 dp corners.
            clipToOutline = true
            outlineProvider = ViewOutlineProvider.BACKGROUND
        }

        val iconView = TextView(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
            text = "🗑"
            setTextColor(Color.parseColor("#E50914"))
            textSize = 64f
        }
        cardLayout.addView(iconView)

        // It is added after the icon, so it draws on top where the two overlap. It spans the full
        // width along the bottom edge.
        val labelView = TextView(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.BOTTOM }
            setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(8))
            setTextColor(Color.WHITE)
            textSize = 16f
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
            text = "캐시 삭제"
            gravity = Gravity.CENTER
        }
        cardLayout.addView(labelView)

        // 포커스 애니메이션
        cardLayout.onFocusChangeListener = FocusChangeListener()

        return CacheClearViewHolder(cardLayout)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {}

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

    class CacheClearViewHolder(view: View) : ViewHolder(view)

    companion object {
        /**
         * Uses the system display density rather than the parent context's, then truncates toward
         * zero. At density 1.5, 3 dp is 4.5 px and becomes 4.
         */
        fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
    }
}
