package app.backevent

import android.graphics.Color
import android.graphics.Typeface
import android.view.MotionEvent
import android.widget.TextView
import androidx.leanback.R
import androidx.media3.common.Player
import androidx.media3.exoplayer.hls.HlsSampleStreamWrapper
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.room.AutoCloser
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.RoomTrackingLiveData
import app.leanback.MainFragment
import app.hover.HoverView
import com.example.tvapp.ui.PlaybackActivity
import app.keyboard.KeyboardController
import kotlin.jvm.internal.Ref

/**
 * Runs one of several deferred actions chosen by type; target must be the type that branch casts
 * to, or run throws ClassCastException.
 */
class DeferredTask(val type: Int, val target: Any) : Runnable {
    override fun run() {
        when (type) {
            0 -> (target as DomainCheckBlock).invalidateOptionsMenu()
            1 -> ResultHelper.runPending(target as ResultHelper)
            2 -> {
                val hv = target as HoverView
                hv.hoverExitPending = false
                // The pending flag is cleared before the check, so a failed check still leaves no
                // exit pending.
                val hoverExitEvent = hv.lastHoverEvent!!
                check(hoverExitEvent.actionMasked == MotionEvent.ACTION_HOVER_EXIT) {
                    "The ACTION_HOVER_EXIT event was not cleared."
                }
                hv.dispatchHoverEvent(hoverExitEvent)
            }

            3 -> {
                val kc = target as KeyboardController
                kc.pendingAction = null

                // Both states start null, meaning no queued action set them; null leads to neither
                // show nor hide.
                val lastShowState = Ref.ObjectRef<Boolean>()
                val lastSearchState = Ref.ObjectRef<Boolean>()

                // Fold the queued actions into the final input and keyboard state
                val items = kc.items
                val size = items.size
                if (size > 0) {
                    items.elements.let {
                        var idx = 0
                        do {
                            val action = it[idx] as KeyboardController.KeyboardAction
                            when (action.ordinal) {
                                0 -> {
                                    lastShowState.element = true
                                    lastSearchState.element = true
                                }

                                1 -> {
                                    lastShowState.element = false
                                    lastSearchState.element = false
                                }
                                // Show or hide only takes effect when the input was not hidden
                                // earlier in the same batch; a null show state still lets it
                                // through.
                                2, 3 -> if (lastShowState.element != false) {
                                    lastSearchState.element =
                                        (action == KeyboardController.KeyboardAction.ShowKeyboard)
                                }
                            }
                        } while (++idx < size)
                    }
                }
                // The queue is emptied after folding so the same actions are not replayed on the
                // next run.
                items.clear()
                val fh = kc.focusHandler
                // Restarting input before showing, and after hiding, keeps the connection in step
                // with the keyboard state.
                if (lastShowState.element == true) {
                    fh.restartInput()
                }
                when (lastSearchState.element) {
                    true -> fh.showKeyboard()
                    false -> fh.hideKeyboard()
                    else -> {}
                }
                if (lastShowState.element == false) {
                    fh.restartInput()
                }
            }

            4 -> {
                (target as Function0<*>).invoke()
            }
            // Types 5 to 11 hand off to the target's own entry point with no extra logic here.
            5 -> (target as androidx.emoji2.text.g_2.b_2).c()
            6 -> (target as HlsSampleStreamWrapper.Callback).onPrepared()
            7 -> DownloadHelper.a(target as DownloadHelper)
            8 -> SphericalGLSurfaceView.a(target as SphericalGLSurfaceView)
            9 -> AutoCloser.a(target as AutoCloser)
            10 -> MultiInstanceInvalidationClient.a(target as MultiInstanceInvalidationClient)
            11 -> RoomTrackingLiveData.b(target as RoomTrackingLiveData)
            12 -> {
                val mf = target as MainFragment
                // Does nothing when the fragment is detached or the view is missing.
                with(mf.activity?.findViewById<TextView?>(R.id.title_text)) {
                    this?.setTextColor(Color.parseColor("#E50914"))
                    this?.setTypeface(null, Typeface.BOLD)
                }
            }
            else -> with((target as PlaybackActivity)) {
                player?.prepare()
                player?.play()
            }
        }
    }
}
