/*
 * Runnable that plays the URL held in a shared reference through the activity's saveAndPlay,
 * reading it at run time; both mode branches make the same call.
 */
package app.ui

import com.example.tvapp.WebViewActivity
import kotlin.jvm.internal.Ref

class VideoLoadRunnable(
    private val activity: WebViewActivity,
    private val url: Ref.ObjectRef<String>,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                activity.saveAndPlay(url.element)
            }
            else -> {
                activity.saveAndPlay(url.element)
            }
        }
    }
}
