/*
 * A Runnable used by the WebViewActivity. Mode 0 fakes a single tap at the centre of the
 * activity's web view, and any other mode hides the loading overlay.
 */
package app.ui

import android.os.SystemClock
import android.view.MotionEvent
import com.example.tvapp.WebViewActivity

class WebViewTouchTask(
    private val activity: WebViewActivity,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // Simulated tap in the middle of the web view
                val centerX = activity.webView.width / 2f
                val centerY = activity.webView.height / 2f

                val downTime = SystemClock.uptimeMillis()
                val downEvent = MotionEvent.obtain(
                    downTime,
                    downTime,
                    MotionEvent.ACTION_DOWN,
                    centerX,
                    centerY,
                    0
                )
                // Both events share downTime as the gesture start; the up event is stamped 100 ms
                // later, so the pair reads as one short tap.
                val upEvent = MotionEvent.obtain(
                    downTime,
                    downTime + 100,
                    MotionEvent.ACTION_UP,
                    centerX,
                    centerY,
                    0
                )

                activity.webView.dispatchTouchEvent(downEvent)
                activity.webView.dispatchTouchEvent(upEvent)

                // Events from MotionEvent.obtain come from a pool, so they are handed back with
                // recycle once they have been dispatched.
                downEvent.recycle()
                upEvent.recycle()
            }
            else -> activity.loadingOverlay.visibility = android.view.View.GONE
        }
    }
}
