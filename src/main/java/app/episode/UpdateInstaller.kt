package app.episode

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Downloads a new version's APK into app storage and hands it to the system installer. */
object UpdateInstaller {

    /** The downloaded file, or null when the server does not answer 200; other failures throw. */
    suspend fun downloadApk(context: Context, url: String): File? = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 60000
        // A non-200 answer returns before any file or directory is made.
        if (connection.responseCode != 200) return@withContext null
        // Each download overwrites the same updates/update.apk; mkdirs does nothing when the
        // directory exists.
        val file = File(File(context.filesDir, "updates").apply { mkdirs() }, "update.apk")
        connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    }

    /** Opens the install screen for the file, shared through the app's FileProvider. */
    fun installApk(activity: Activity, file: File) {
        // The authority must match a FileProvider declared as "<package>.fileprovider", or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)
    }
}
