/*
 * Checks for a newer release: it fetches the latest version info on the IO dispatcher and compares
 * its version code with the installed package's. A higher fetched code opens the fragment's update
 * dialog. Otherwise a toast says the app is current, the info was unavailable, or the check
 * failed.
 */
package com.example.tvapp

import android.content.pm.PackageManager
import android.widget.Toast
import app.episode.VersionFetcher
import com.example.tvapp.SettingsActivity.SettingsGridFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckUpdateJob(
    private val fragment: SettingsGridFragment
) {
    suspend fun execute() {
        try {
            val versionInfo = withContext(Dispatchers.IO) {
                VersionFetcher.fetchLatestVersion()
            }

            if (versionInfo != null) {
                // If the package lookup fails, the installed code is taken as 1, so any fetched
                // code above 1 opens the update dialog.
                val currentCode = try {
                    val packageInfo = fragment.requireContext().packageManager.getPackageInfo(fragment.requireContext().packageName, 0)
                    @Suppress("DEPRECATION")
                    packageInfo.versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    1
                }

                // The comparison is strict: fetched 12 against installed 12 shows the up-to-date
                // toast.
                if (versionInfo.versionCode > currentCode) {
                    fragment.showUpdateDialog(versionInfo)
                } else {
                    Toast.makeText(fragment.requireContext(), "최신 버전입니다 (v${versionInfo.versionName})", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(fragment.requireContext(), "업데이트 정보를 가져올 수 없습니다", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(fragment.requireContext(), "업데이트 확인 실패: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
