/*
 * Fetches one movie from TMDB in a single GET, with credits and watch providers appended to the
 * same response, and maps it into a MovieDetails. The parsed object is read in three steps: up to
 * ten cast entries, flat-rate provider names for the requested region, then the top-level fields
 * with genres via parseGenres. A non-2xx status, an empty body or any exception, including a
 * missing "id", returns null.
 */
package scraper

import com.example.tvapp.Endpoints
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

suspend fun getMovieDetails(
    movieId: Int,
    language: String,
    region: String
): MovieDetails? {
    return try {
        val apiKey = "YOUR_TMDB_API_KEY"
        // append_to_response folds the sub-resources into this one response, so "credits" and
        // "watch/providers" are read below as nested keys of the same JSON object.
        val url = "${Endpoints.tmdbApi}/movie/$movieId?api_key=$apiKey&language=$language&append_to_response=credits,images,videos,watch/providers&region=$region"

        val client = OkHttpClient()
        val request = Request.Builder().apply {
            url(url)
            get()
        }.build()

        val response = client.newCall(request).execute()
        if (!response.isSuccessful) { response.close(); return null }

        val body = response.body?.string() ?: return null
        val json = JSONObject(body)

        // 1. Top 10 Cast
        val creditsJson = json.optJSONObject("credits")
        val castArray = creditsJson?.optJSONArray("cast")
        val castList = mutableListOf<CastMember>()
        if (castArray != null) {
            // Caps the cast at ten in API order: a 25-entry array reads indices 0 to 9, and a
            // 3-entry array reads 0 to 2.
            val max = minOf(castArray.length(), 10)
            for (i in 0 until max) {
                val castItem = castArray.getJSONObject(i)
                castList.add(
                    CastMember(
                        name = castItem.optString("name"),
                        character = castItem.optString("character"),
                        profilePath = castItem.optString("profile_path")
                    )
                )
            }
        }

        // 2. Watch Providers (locale region)
        val watchProvidersJson = json.optJSONObject("watch/providers")
        // Provider data is keyed by region code, so a region with no entry leaves the list empty
        // rather than failing.
        val regionJson = watchProvidersJson?.optJSONObject(region)
        val flatrateArray = regionJson?.optJSONArray("flatrate")
        val providersList = mutableListOf<String>()
        if (flatrateArray != null) {
            for (i in 0 until flatrateArray.length()) {
                val providerItem = flatrateArray.getJSONObject(i)
                providersList.add(providerItem.optString("provider_name"))
            }
        }

        // Only "id" uses getInt, so a body without it throws and the catch turns the whole result
        // into null; the other fields fall back to empty strings or 0.0.
        MovieDetails(
            id = json.getInt("id"),
            title = json.optString("title"),
            overview = json.optString("overview"),
            posterPath = json.optString("poster_path"),
            backdropPath = json.optString("backdrop_path"),
            voteAverage = json.optDouble("vote_average", 0.0),
            releaseDate = json.optString("release_date"),
            genres = parseGenres(json.optJSONArray("genres")),
            cast = castList,
            providers = providersList
        )
    } catch (e: Exception) {
        null
    }
}
