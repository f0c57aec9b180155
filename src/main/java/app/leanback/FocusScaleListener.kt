/*
 * Gives a focused view a 10% scaled-up, raised look with a rounded border on top, and undoes both
 * when focus leaves; the presenter converts dp to pixels and the context supplies the border
 * colour.
 */
package app.leanback

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.example.tvapp.R

class FocusScaleListener(
    private val presenter: MoviePosterPresenter,
    private val context: Context
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // A new animate() call replaces any running animation on the same properties, so quick
        // focus changes start from the current scale.
        if (hasFocus) {
            // 포커스 시 확대 애니메이션
            view.animate()
                .scaleX(1.10f)
                .scaleY(1.10f)
                .translationZ(10f)
                .setDuration(120)
                .setInterpolator(DecelerateInterpolator())
                .start()

            // 포커스 테두리 적용
            val border = GradientDrawable().apply {
                cornerRadius = presenter.dpToPx(4).toFloat()
                setStroke(
                    presenter.dpToPx(3),
                    ContextCompat.getColor(context, R.color.focus_border)
                )
                // A transparent fill leaves only the 3 dp stroke drawn over the poster content.
                setColor(0x00000000)
            }
            // A fresh drawable is built on every focus gain, and clearing the foreground on focus
            // loss removes it again.
            view.foreground = border

        } else {
            // 비포커스 시 원래 크기로
            view.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .translationZ(0f)
                .setDuration(120)
                .setInterpolator(DecelerateInterpolator())
                .start()

            // 테두리 제거
            view.foreground = null
        }
    }
}
