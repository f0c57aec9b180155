package app.leanback

import org.json.JSONArray

/** A section header of the settings grid; parseGenres reads TMDB's genre objects into their names. */
class ComparisonHelper {
    companion object {
        fun parseGenres(genres: JSONArray?): List<String> {
            if (genres == null) return emptyList()
            return (0 until genres.length()).mapNotNull { genres.optJSONObject(it)?.optString("name")?.takeIf { name -> name.isNotEmpty() } }
        }
    }
}
