/*
 * Routes clicks from two kinds of choice dialog. Kind 0 expects a settings fragment and starts the
 * movie-cache clear job in its lifecycle scope. Any other kind expects the playback activity and
 * acts on the picked item index.
 */
package app.ui

import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.leanback.PlaybackSpeedAdapter
import com.example.tvapp.ClearMovieCacheJob
import com.example.tvapp.SettingsActivity
import com.example.tvapp.ui.PlaybackActivity
import kotlinx.coroutines.launch

/**
 * 다양한 ChoiceDialog의 항목 클릭을 처리하는 통합 리스너 객체
 */
class ChoiceDialogClickListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {
    /**
     * The target is cast by kind alone, so a target of another type throws ClassCastException. For
     * kind 0 the clicked index is ignored.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val settingsFragment = target as SettingsActivity.SettingsGridFragment
                settingsFragment.lifecycleScope.launch { ClearMovieCacheJob(settingsFragment).execute() }
            }
            else -> {
                val activity = target as PlaybackActivity
                // Any index other than 0 or 1 does nothing.
                when (which) {
                    0 -> {
                        // 재생속도
                        val speeds = arrayOf("0.5x", "0.75x", "1.0x (기본)", "1.25x", "1.5x", "2.0x")
                        // This array runs parallel to speeds: menu index i maps to speedValues[i],
                        // so index 2 gives 1.0f. Both arrays must keep the same order and length.
                        val speedValues = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
                        
                        AlertDialog.Builder(activity)
                            .setTitle("재생속도")
                            .setItems(speeds, PlaybackSpeedAdapter(activity, speedValues, speeds))
                            .create()
                            .show()
                    }
                    1 -> {
                        Toast.makeText(activity, "화질은 자동 설정됩니다", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
