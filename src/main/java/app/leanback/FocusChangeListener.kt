/*
 * Each focus change starts a 100 ms decelerating property animation from the view's current scale
 * and elevation, so losing focus mid-animation reverses the grow from wherever it stopped. The
 * border is a new stroke-only drawable set as the view's foreground and removed when focus leaves.
 */
package app.leanback

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * TV Netflix 스타일 포커스 스케일 애니메이션 리스너
 * 포커스 획득 시 1.08배 확대 + 빨간 테두리, 해제 시 원래 크기
 */
class FocusChangeListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Raising translationZ by 8 px lets the scaled card draw over its neighbours in the
            // same parent instead of being overlapped by them.
            v.animate()
                .scaleX(1.08f)
                .scaleY(1.08f)
                .translationZ(8f)
                .setDuration(100L)
                .setInterpolator(DecelerateInterpolator())
                .start()
            // Netflix 스타일 빨간 테두리
            val borderDrawable = GradientDrawable().apply {
                cornerRadius = CacheClearPresenter.dpToPx(6).toFloat()
                setStroke(CacheClearPresenter.dpToPx(3), Color.parseColor("#E50914"))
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
            v.foreground = null
        }
    }
}
