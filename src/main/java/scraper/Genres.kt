package scraper

import org.json.JSONArray

/** Reads TMDB's genre objects into their names. */
fun parseGenres(genres: JSONArray?): List<String> {
    if (genres == null) return emptyList()
    // Entries that are not objects, or have an empty name, are dropped, so the list can be shorter
    // than the array.
    return (0 until genres.length()).mapNotNull { genres.optJSONObject(it)?.optString("name")?.takeIf { name -> name.isNotEmpty() } }
}
