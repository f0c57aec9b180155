/*
 * Fetches a TV show from TMDB in a single GET, with aggregate credits and watch providers
 * appended, and maps it into a TvDetails. The parsed object is read in four steps: up to ten cast
 * members with their first role's character, flat-rate provider names for the requested region,
 * one summary per season, then the top-level fields with genres via parseGenres. The show's "name"
 * fills the title field. A non-2xx status, an empty body or any exception returns null.
 */
package scraper

import com.example.tvapp.Endpoints
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

suspend fun getTvDetails(
    tvId: Int,
    language: String,
    region: String
): TvDetails? {
    return try {
        val apiKey = "YOUR_TMDB_API_KEY"
        // This URL appends aggregate_credits rather than credits, so the cast below is read from
        // the "aggregate_credits" key.
        val url = "${Endpoints.tmdbApi}/tv/$tvId?api_key=$apiKey&language=$language&append_to_response=aggregate_credits,images,videos,watch/providers&region=$region"

        val client = OkHttpClient()
        val request = Request.Builder().apply {
            url(url)
            get()
        }.build()

        val response = client.newCall(request).execute()
        if (!response.isSuccessful) { response.close(); return null }

        val body = response.body?.string() ?: return null
        val json = JSONObject(body)

        // 1. Top 10 Cast (Aggregate)
        val aggregateCreditsJson = json.optJSONObject("aggregate_credits")
        val castArray = aggregateCreditsJson?.optJSONArray("cast")
        val castList = mutableListOf<CastMember>()
        if (castArray != null) {
            // Uses the same ten-entry cap as the movie cast: a 40-member cast reads indices 0 to
            // 9.
            val max = minOf(castArray.length(), 10)
            for (i in 0 until max) {
                val castItem = castArray.getJSONObject(i)
                // For TV shows, a person might have multiple roles. We grab the first role's character.
                val rolesArray = castItem.optJSONArray("roles")
                // A missing or empty roles array gives an empty character name, and with several
                // roles only the one at index 0 is used.
                val characterName = rolesArray?.optJSONObject(0)?.optString("character") ?: ""
                castList.add(
                    CastMember(
                        name = castItem.optString("name"),
                        character = characterName,
                        profilePath = castItem.optString("profile_path")
                    )
                )
            }
        }

        // 2. Watch Providers (locale region)
        val watchProvidersJson = json.optJSONObject("watch/providers")
        // A region with no entry in the provider object leaves providers empty without an error.
        val regionJson = watchProvidersJson?.optJSONObject(region)
        val flatrateArray = regionJson?.optJSONArray("flatrate")
        val providersList = mutableListOf<String>()
        if (flatrateArray != null) {
            for (i in 0 until flatrateArray.length()) {
                val providerItem = flatrateArray.getJSONObject(i)
                providersList.add(providerItem.optString("provider_name"))
            }
        }

        // 3. Seasons List
        val seasonsArray = json.optJSONArray("seasons")
        val seasonsList = mutableListOf<SeasonSummary>()
        if (seasonsArray != null) {
            for (i in 0 until seasonsArray.length()) {
                val seasonItem = seasonsArray.getJSONObject(i)
                // season_number is required through getInt, so one malformed season makes the
                // whole call return null, while a missing episode_count becomes 0.
                seasonsList.add(
                    SeasonSummary(
                        seasonNumber = seasonItem.getInt("season_number"),
                        episodeCount = seasonItem.optInt("episode_count", 0),
                        name = seasonItem.optString("name"),
                        posterPath = seasonItem.optString("poster_path")
                    )
                )
            }
        }

        // numberOfSeasons and numberOfEpisodes come from the top-level counts, not from the size
        // of seasonsList, and default to 0 when absent.
        TvDetails(
            id = json.getInt("id"),
            title = json.optString("name"),
            overview = json.optString("overview"),
            posterPath = json.optString("poster_path"),
            backdropPath = json.optString("backdrop_path"),
            voteAverage = json.optDouble("vote_average", 0.0),
            firstAirDate = json.optString("first_air_date"),
            numberOfSeasons = json.optInt("number_of_seasons", 0),
            numberOfEpisodes = json.optInt("number_of_episodes", 0),
            genres = parseGenres(json.optJSONArray("genres")),
            cast = castList,
            providers = providersList,
            seasons = seasonsList
        )
    } catch (e: Exception) {
        null
    }
}
