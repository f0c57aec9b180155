/*
 * Runs one of two UI actions on a web player activity: mode 0 simulates a tap in the center of its
 * WebView, and any other mode hides the loading overlay.
 */
package app.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.example.tvapp.WebViewActivity

class WebViewTask(
    private val activity: WebViewActivity,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val uptimeMillis = SystemClock.uptimeMillis()
                val centerX = activity.webView.width / 2f
                val centerY = activity.webView.height / 2f
                // Up is stamped 100 ms after down, but both are dispatched at once; a 1920 by 1080
                // view is tapped at (960, 540).
                val down = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_DOWN, centerX, centerY, 0)
                val up = MotionEvent.obtain(uptimeMillis, uptimeMillis + 100, MotionEvent.ACTION_UP, centerX, centerY, 0)
                activity.webView.dispatchTouchEvent(down)
                activity.webView.dispatchTouchEvent(up)
                // Recycling after dispatch returns the obtained events to the pool.
                down.recycle()
                up.recycle()
                android.util.Log.d(activity.javaClass.simpleName, "Center click simulated at ($centerX, $centerY)")
            }
            else -> {
                activity.loadingOverlay.visibility = View.GONE
            }
        }
    }
}
