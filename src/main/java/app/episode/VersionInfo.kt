package app.episode

/**
 * releaseId and apkAssetId default to null; VersionFetcher never sets them.
 */
data class VersionInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val updateMessage: String,
    val forceUpdate: Boolean,
    val releaseId: Long? = null,
    val apkAssetId: Long? = null
)
