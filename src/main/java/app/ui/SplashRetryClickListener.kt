/*
 * Handles retry-dialog buttons on two screens. Kind 0 expects the splash activity and moves past
 * the failed update. Any other kind expects the main fragment and reruns the update check in its
 * lifecycle scope, which is cancelled if the fragment is destroyed.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.leanback.MainFragment
import app.leanback.UpdateCheckCoroutine
import com.example.tvapp.SplashActivity
import kotlinx.coroutines.launch

/**
 * 스플래시 화면과 메인 화면의 대화상자 버튼 클릭을 처리하는 리스너 객체
 */
class SplashRetryClickListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val activity = target as SplashActivity
                val prefs = activity.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
                // The failure time is stored in epoch milliseconds before moving on. apply writes
                // asynchronously, so proceedToMain does not wait for the disk.
                prefs.edit().putLong("update_failed_time", System.currentTimeMillis()).apply()
                activity.proceedToMain()
            }
            else -> {
                val fragment = target as MainFragment
                fragment.lifecycleScope.launch { UpdateCheckCoroutine(fragment)() }
            }
        }
    }
}
