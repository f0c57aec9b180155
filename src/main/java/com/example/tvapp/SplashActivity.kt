/*
 * Shows a full-screen splash, hands startup to SplashInitAndStart, and decides whether to prompt
 * for an update before opening MainActivity. runUpdateCheck fetches the latest version on the IO
 * dispatcher and compares it with the installed build and with choices stored in tvapp_prefs. It
 * then either shows the prompt or calls proceedToMain. The prompt saves a skipped version or the
 * time Update was tapped, and later checks read these to suppress repeat prompts.
 */
package com.example.tvapp

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.episode.VersionFetcher
import app.episode.VersionInfo
import app.ui.SplashInitAndStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("CustomSplashScreen")
class SplashActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        // Runs on lifecycleScope, so it is cancelled if the splash is destroyed first.
        lifecycleScope.launch {
            SplashInitAndStart(this@SplashActivity).run()
        }
    }

    /**
     * Every path but leaving the screen ends in either the update prompt or proceedToMain, so a
     * fetch failure or an error during comparison never leaves the splash screen stuck.
     */
    suspend fun runUpdateCheck() {
        val updateInfo = try {
            withContext(Dispatchers.IO) { VersionFetcher.fetchLatestVersion() }
        } catch (e: Exception) {
            // 업데이트 확인 실패해도 앱은 정상 시작; leaving the splash cancels the check and starts nothing
            if (e is kotlinx.coroutines.CancellationException) throw e
            proceedToMain()
            return
        }
        try {
            // Falls back to 1 when the lookup fails, so any fetched version above 1 counts as
            // newer.
            val currentVersionCode = try {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) { 1 }

            // -1 means no version has been skipped.
            val skippedVersion = getSharedPreferences("tvapp_prefs", MODE_PRIVATE)
                .getInt("skip_update_version", -1)

            val failedTime = getSharedPreferences("tvapp_prefs", MODE_PRIVATE)
                .getLong("update_failed_time", 0)
            // 24*60*60*1000 is 86,400,000 ms. For example, if Update was tapped at time T, a
            // launch 10 hours later gives false and no prompt, while a launch 25 hours later
            // allows the prompt again.
            val oneDayPassed = (System.currentTimeMillis() - failedTime) > 24 * 60 * 60 * 1000

            // All four must hold: a fetched result, a newer build, not the skipped build, and no
            // Update tap within the last day. For example, with installed 12, latest 14 and
            // skipped 13, the prompt shows; skipping 14 hides it until 15 is published.
            if (updateInfo != null &&
                updateInfo.versionCode > currentVersionCode &&
                updateInfo.versionCode != skippedVersion &&
                (failedTime == 0L || oneDayPassed)
            ) {
                showUpdatePrompt(updateInfo)
            } else {
                proceedToMain()
            }
        } catch (e: Exception) {
            // 버전 비교/다이얼로그 생성 실패해도 메인으로 진행
            proceedToMain()
        }
    }

    fun showUpdatePrompt(info: VersionInfo) {
        val currentVersionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0.0"
        } catch (e: PackageManager.NameNotFoundException) { "1.0.0" }

        val message = buildString {
            append("현재 버전: $currentVersionName\n")
            append("최신 버전: ${info.versionName}\n\n")
            append(info.updateMessage)
        }

        // A forced update cannot be dismissed with Back and offers only Update, so in that case no
        // button here calls proceedToMain.
        AlertDialog.Builder(this)
            .setTitle("업데이트 알림")
            .setMessage(message)
            .setCancelable(!info.forceUpdate)
            .apply {
                if (info.forceUpdate) {
                    setPositiveButton("업데이트") { _, _ ->
                        UpdateDialogs.showUpdateDialog(this@SplashActivity, info)
                    }
                } else {
                    setNeutralButton("이 버전 건너뛰기") { _, _ ->
                        getSharedPreferences("tvapp_prefs", MODE_PRIVATE).edit()
                            .putInt("skip_update_version", info.versionCode).apply()
                        proceedToMain()
                    }
                    setNegativeButton("나중에") { _, _ -> proceedToMain() }
                    // Saves the tap time before handing off, so a relaunch within a day that is
                    // still on the old build skips the prompt.
                    setPositiveButton("업데이트") { _, _ ->
                        getSharedPreferences("tvapp_prefs", MODE_PRIVATE).edit()
                            .putLong("update_failed_time", System.currentTimeMillis()).apply()
                        UpdateDialogs.showUpdateDialog(this@SplashActivity, info)
                    }
                }
            }
            .show()
    }

    fun proceedToMain() {
        // The 1.5 s delay keeps the splash visible. finish() then removes the splash, so Back from
        // MainActivity does not return to it.
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(
                Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            )
            finish()
        }, 1500)
    }
}
