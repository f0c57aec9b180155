/*
 * Fetches one season of a TV show from TMDB in a single GET and maps its episode list into a
 * SeasonDetails. A non-2xx status, an empty body or any exception returns null.
 */
package scraper

import com.example.tvapp.Endpoints
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

suspend fun getSeasonDetails(
    tvId: Int,
    seasonNumber: Int,
    language: String
): SeasonDetails? {
    return try {
        val apiKey = "YOUR_TMDB_API_KEY"
        val url = "${Endpoints.tmdbApi}/tv/$tvId/season/$seasonNumber?api_key=$apiKey&language=$language"

        val client = OkHttpClient()
        val request = Request.Builder().apply {
            url(url)
            get()
        }.build()

        val response = client.newCall(request).execute()
        if (!response.isSuccessful) { response.close(); return null }

        val body = response.body?.string() ?: return null
        val json = JSONObject(body)

        val episodesArray = json.optJSONArray("episodes")
        val episodesList = mutableListOf<TmdbEpisode>()
        if (episodesArray != null) {
            for (i in 0 until episodesArray.length()) {
                // still_path is checked with isNull first, so a JSON null becomes an empty string.
                val ep = episodesArray.getJSONObject(i)
                // episode_number is read with getInt, so one episode without it throws and the
                // catch discards the whole season, not just that episode.
                episodesList.add(
                    TmdbEpisode(
                        episodeNumber = ep.getInt("episode_number"),
                        name = ep.optString("name"),
                        overview = ep.optString("overview"),
                        stillPath = if (ep.isNull("still_path")) "" else ep.optString("still_path"),
                        airDate = ep.optString("air_date")
                    )
                )
            }
        }

        // seasonNumber echoes the requested argument rather than a value read from the response.
        SeasonDetails(
            seasonNumber = seasonNumber,
            name = json.optString("name"),
            episodes = episodesList
        )
    } catch (e: Exception) {
        null
    }
}
