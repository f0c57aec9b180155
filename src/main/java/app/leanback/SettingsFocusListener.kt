/*
 * Gives a settings tile the same focus response as FocusChangeListener: it grows to 1.08 scale
 * with raised elevation and a rounded stroke foreground over 100 ms, then undoes this when focus
 * leaves. Border sizes come from the owning presenter's dpToPx, so they follow its system-density
 * conversion.
 */
package app.leanback

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.DecelerateInterpolator

class SettingsFocusListener(
    val presenter: SettingsTilePresenter
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            v.animate()
                .scaleX(1.08f)
                .scaleY(1.08f)
                .translationZ(8f)
                .setDuration(100L)
                .setInterpolator(DecelerateInterpolator())
                .start()
            val borderDrawable = GradientDrawable().apply {
                cornerRadius = presenter.dpToPx(6).toFloat()
                setStroke(presenter.dpToPx(3), Color.parseColor("#E50914"))
                setColor(Color.TRANSPARENT)
            }
            v.foreground = borderDrawable
        } else {
            v.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .translationZ(0f)
                .setDuration(100L)
                .setInterpolator(DecelerateInterpolator())
                .start()
            // Clearing the foreground removes the border; a new drawable is built the next time
            // the view gains focus.
            v.foreground = null
        }
    }
}
