/*
 * Starts the APK download from the splash update dialog. The toast is shown on the main thread,
 * then a SplashDownloadTask for the version's APK URL runs in the activity's lifecycle scope.
 */
package app.ui

import android.content.DialogInterface
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.episode.VersionInfo
import com.example.tvapp.SplashActivity
import kotlinx.coroutines.launch

/**
 * 스플래시 화면의 업데이트 대화상자 클릭을 처리하는 리스너 객체
 */
class SplashUpdateClickListener(private val activity: SplashActivity, private val versionInfo: VersionInfo, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // 두 경우 모두 업데이트 다운로드를 시작
        when (kind) {
            // The download coroutine is tied to the activity's lifecycle, so it is cancelled if
            // the activity is destroyed before it finishes; the clicked index plays no part.
            0 -> {
                Toast.makeText(activity, "업데이트 다운로드 시작...", Toast.LENGTH_SHORT).show()
                activity.lifecycleScope.launch { SplashDownloadTask(activity, versionInfo.apkUrl).run() }
            }
            else -> {
                Toast.makeText(activity, "업데이트 다운로드 시작...", Toast.LENGTH_SHORT).show()
                activity.lifecycleScope.launch { SplashDownloadTask(activity, versionInfo.apkUrl).run() }
            }
        }
    }
}
