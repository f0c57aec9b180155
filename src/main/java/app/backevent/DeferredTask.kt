/*
 * Runs one deferred action picked by an integer code, casting the untyped target to the type that
 * code expects: 4 invokes a no-argument function, 12 makes a fragment's title text bold and red,
 * and any other code prepares and starts a playback activity's player. A target of the wrong type
 * makes the cast throw.
 */
package app.backevent

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import androidx.leanback.R
import androidx.media3.common.Player
import app.leanback.MainFragment
import com.example.tvapp.ui.PlaybackActivity

class DeferredTask(val type: Int, val target: Any) : Runnable {
    override fun run() {
        when (type) {
            4 -> {
                (target as Function0<*>).invoke()
            }
            12 -> {
                val mf = target as MainFragment
                // A detached fragment or a missing title view leaves styling skipped through the
                // safe calls.
                with(mf.activity?.findViewById<TextView?>(R.id.title_text)) {
                    this?.setTextColor(Color.parseColor("#E50914"))
                    this?.setTypeface(null, Typeface.BOLD)
                }
            }
            else -> with((target as PlaybackActivity)) {
                // A null player skips both calls.
                player?.prepare()
                player?.play()
            }
        }
    }
}
