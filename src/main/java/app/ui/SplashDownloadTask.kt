/*
 * Downloads an update APK on the IO dispatcher for the splash screen, then either installs it and
 * closes the activity or reports the failure and moves on to the main screen. Each failure path
 * shows a toast, stores the current time under update_failed_time in tvapp_prefs and calls
 * proceedToMain. A successful install resets that value to 0, and a null file from the download
 * counts as a failure.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import app.episode.UpdateInstaller
import com.example.tvapp.SplashActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SplashDownloadTask(
    private val activity: SplashActivity,
    private val url: String
) {
    suspend fun run() {
        // Download errors return early, so the block below runs only after downloadApk has
        // returned.
        val file = try {
            withContext(Dispatchers.IO) {
                UpdateInstaller.downloadApk(activity, url)
            }
        } catch (e: Exception) {
            // Leaving the splash cancels the download; nothing is recorded and nothing starts.
            if (e is kotlinx.coroutines.CancellationException) throw e
            Toast.makeText(
                activity,
                "\ub2e4\uc6b4\ub85c\ub4dc \uc624\ub958: " + e.message,
                Toast.LENGTH_SHORT
            ).show()
            val currentTimeMillis = System.currentTimeMillis()
            val sharedPreferences = activity.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
            sharedPreferences.edit().putLong("update_failed_time", currentTimeMillis).apply()
            activity.proceedToMain()
            return
        }
        // Errors from the toast, the install or the preference writes land in the catch below,
        // which treats them like a failed download.
        try {
            if (file != null) {
                Toast.makeText(
                    activity,
                    "\ub2e4\uc6b4\ub85c\ub4dc \uc644\ub8cc, \uc124\uce58 \uc911...",
                    Toast.LENGTH_SHORT
                ).show()
                UpdateInstaller.installApk(activity, file)
                val sharedPreferences = activity.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
                // Zero is written only after installApk returns without throwing, so an install
                // that throws records a failure time instead.
                sharedPreferences.edit().putLong("update_failed_time", 0L).apply()
                activity.finish()
            } else {
                Toast.makeText(
                    activity,
                    "\ub2e4\uc6b4\ub85c\ub4dc \uc2e4\ud328",
                    Toast.LENGTH_SHORT
                ).show()
                val currentTimeMillis = System.currentTimeMillis()
                val sharedPreferences = activity.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
                sharedPreferences.edit().putLong("update_failed_time", currentTimeMillis).apply()
                activity.proceedToMain()
            }
        } catch (e1: Exception) {
            Toast.makeText(
                activity,
                "\ub2e4\uc6b4\ub85c\ub4dc \uc624\ub958: " + e1.message,
                Toast.LENGTH_SHORT
            ).show()
            val currentTimeMillis = System.currentTimeMillis()
            val sharedPreferences = activity.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
            sharedPreferences.edit().putLong("update_failed_time", currentTimeMillis).apply()
            activity.proceedToMain()
        }
    }
}
