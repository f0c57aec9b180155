/*
 * Fetches a JSON version file over HTTP GET on the IO dispatcher and builds a VersionInfo from it,
 * returning null when the status is not 200 or any step throws.
 */
package app.episode

import com.example.tvapp.Endpoints
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object VersionFetcher {
    suspend fun fetchLatestVersion(): VersionInfo? = withContext(Dispatchers.IO) {
        try {
            val url = URL(Endpoints.versionFile)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Both timeouts are in milliseconds, so each is 15 seconds.
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            
            if (connection.responseCode == 200) {
                // use closes the reader after the whole body has been read as text.
                val responseText = connection.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(responseText)
                
                // getInt and getString throw on a missing or mistyped key, so versionCode and
                // versionName are required.
                val versionCode = json.getInt("versionCode")
                val versionName = json.getString("versionName")
                // optString and optBoolean fall back to their defaults, so these keys may be
                // absent.
                val updateMessage = json.optString("updateMessage", "새로운 버전이 있습니다.")
                val forceUpdate = json.optBoolean("forceUpdate", false)
                
                // Without an explicit apkUrl, the download URL is built from the version name
                val apkUrl = if (json.has("apkUrl") && !json.isNull("apkUrl")) {
                    json.getString("apkUrl")
                } else {
                    "https://git.example/owner/app_release/releases/download/v$versionName/app-release.apk"
                }

                VersionInfo(versionCode, versionName, apkUrl, updateMessage, forceUpdate)
            } else {
                connection.disconnect()
                null
            }
        } catch (e: Exception) {
            // Network, timeout and JSON errors all end here as null, just like a non-200 reply.
            null
        }
    }
}
