/*
 * Called as a suspend function on an instance, it downloads the APK from the version's URL inside
 * the calling coroutine, hands a non-null file to the installer with the fragment's activity, and
 * then finishes that activity.
 */
package com.example.tvapp

import android.widget.Toast
import app.episode.UpdateInstaller
import app.episode.VersionInfo

// 새 버전 APK를 내려받은 뒤 설치 화면을 띄우고, 실패하면 토스트로 알림
class UpdateDownloadCoroutine(private val fragment: SettingsActivity.SettingsGridFragment, private val updateInfo: VersionInfo) {

    suspend operator fun invoke() {
        try {
            val context = fragment.requireContext()
            val file = UpdateInstaller.downloadApk(context, updateInfo.apkUrl)

            if (file != null) {
                UpdateInstaller.installApk(fragment.requireActivity(), file)
                fragment.requireActivity().finish() // 설치 창 띄우고 종료
            } else {
                Toast.makeText(fragment.requireContext(), "다운로드 실패", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Exceptions from the download or install calls are reported here instead of reaching
            // the caller; a null message appears as the text "null".
            Toast.makeText(fragment.requireContext(), "다운로드 오류: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
