/*
 * Handles the update dialog for two owners chosen by kind. Kind 0 expects the settings fragment
 * and launches an update download. Any other kind expects the splash activity and records the
 * offered version as skipped before moving on.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.episode.VersionInfo
import com.example.tvapp.SettingsActivity
import com.example.tvapp.SplashActivity
import com.example.tvapp.UpdateDownloadCoroutine
import kotlinx.coroutines.launch

/**
 * 업데이트 대화상자의 버튼 클릭을 처리하는 리스너 객체
 */
class UpdateDialogClickListener(private val owner: Any, private val versionInfo: VersionInfo, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val settingsFragment = owner as SettingsActivity.SettingsGridFragment
                // requireContext throws if the fragment is no longer attached, so this click must
                // arrive while the settings screen is showing.
                Toast.makeText(settingsFragment.requireContext(), "업데이트 다운로드 시작...", Toast.LENGTH_SHORT).show()
                settingsFragment.lifecycleScope.launch { UpdateDownloadCoroutine(settingsFragment, versionInfo)() }
            }
            else -> {
                val splashActivity = owner as SplashActivity
                val prefs = splashActivity.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
                // The version code is stored under skip_update_version. For any owner other than
                // the expected type, the cast above throws ClassCastException.
                prefs.edit().putInt("skip_update_version", versionInfo.versionCode).apply()
                splashActivity.proceedToMain()
            }
        }
    }
}
