package app.ui

/**
 * Stores the URL for activity.episodeId with a null subtitle. Any storage exception is swallowed.
 */
suspend fun saveEpisodeCoroutine(activity: com.example.tvapp.WebViewActivity, decodedVideoUrl: String) {
    try {
        (activity.application as com.example.tvapp.TvApplication).movieRepository
            .updateEpisodeVideoAndSubtitleUrl(activity.episodeId, decodedVideoUrl, null)
    } catch (e: Exception) {
        // A failure to store the URL is ignored
    }
}
