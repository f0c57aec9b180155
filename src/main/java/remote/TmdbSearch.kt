package remote

import app.episode.TitleParser
import com.example.tvapp.Endpoints
import com.example.tvapp.data.local.CategoryMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import parser.TitleInfo
import java.net.URLEncoder

/** A TMDB search hit, with the parsed title that it was matched for. */
data class TmdbMatchResult(
    val id: Int,
    val title: String,
    val posterPath: String,
    val backdropPath: String,
    val overview: String,
    val voteAverage: Double,
    val releaseDate: String?,
    val originalLanguage: String,
    val originCountry: String?,
    val titleInfo: TitleInfo
)

data class EpisodeDetail(
    val episodeNumber: Int,
    val name: String,
    val overview: String,
    val stillPath: String,
    val airDate: String
)

data class SeasonEpisodes(
    val seasonNumber: Int,
    val name: String,
    val episodes: List<EpisodeDetail>
)

/**
 * The TMDB lookups that the repository makes: the fetch functions of package scraper under the
 * repository's argument order, and the title matching.
 */
object TmdbSearch {

    suspend fun getMovieDetails(movieId: Int, language: String, region: String) =
        scraper.getMovieDetails(movieId, language, region)

    suspend fun getTvDetails(tvId: Int, language: String, region: String) =
        scraper.getTvDetails(tvId, language, region)

    suspend fun getSeasonDetails(tvId: Int, seasonNumber: Int, language: String) =
        scraper.getSeasonDetails(tvId, seasonNumber, language)

    /**
     * The parsed title here comes from the query alone; findMatch replaces it with the parse of
     * the full site title.
     */
    suspend fun searchMovie(year: Int?, query: String, language: String, region: String, includeAdult: Boolean): TmdbMatchResult? {
        val r = scraper.searchMovieWithYear(query, language, includeAdult, region, year) ?: return null
        return TmdbMatchResult(r.id, r.title, r.posterPath, r.backdropPath, r.overview, r.voteAverage,
            r.releaseDate, r.originalLanguage, r.originCountry, TitleParser.parse(query))
    }

    /**
     * Searches TV shows by name, and by first air year when one is given. As with movies, the
     * first Korean show wins, then the first result; null when nothing is found or on any failure.
     */
    fun searchTv(query: String, language: String, includeAdult: Boolean, year: Int?): TmdbMatchResult? {
        return try {
            // The query is URL-encoded as UTF-8, so Korean text and spaces reach TMDB intact.
            var url = "${Endpoints.tmdbApi}/search/tv?api_key=YOUR_TMDB_API_KEY" +
                "&query=${URLEncoder.encode(query, "UTF-8")}&language=$language&include_adult=$includeAdult&page=1"
            // The year filter is added only when a year is known; without one, every air year
            // matches.
            if (year != null) url += "&first_air_date_year=$year"
            // This call blocks, which is why findMatch moves the searches onto the IO dispatcher.
            val response = OkHttpClient().newCall(Request.Builder().url(url).get().build()).execute()
            if (!response.isSuccessful) return null
            val results = JSONObject(response.body?.string() ?: return null).optJSONArray("results") ?: return null
            if (results.length() == 0) return null
            val items = (0 until results.length()).map { results.getJSONObject(it) }
            val item = items.firstOrNull { it.optString("original_language") == "ko" ||
                it.optJSONArray("origin_country")?.toString()?.contains("\"KR\"") == true } ?: items[0]
            // originCountry is the first entry of origin_country, or null when that array is
            // missing or empty.
            TmdbMatchResult(
                id = item.getInt("id"),
                title = item.optString("name"),
                posterPath = item.optString("poster_path"),
                backdropPath = item.optString("backdrop_path"),
                overview = item.optString("overview"),
                voteAverage = item.optDouble("vote_average", 0.0),
                releaseDate = item.optString("first_air_date"),
                originalLanguage = item.optString("original_language"),
                originCountry = item.optJSONArray("origin_country")?.takeIf { it.length() > 0 }?.getString(0),
                titleInfo = TitleParser.parse(query)
            )
        } catch (e: Exception) {
            // A missing "id", bad JSON or a network error all end up here as null, the same as "no
            // match".
            null
        }
    }

    /**
     * Matches a site title to TMDB: its show name is searched as a movie or a show, as the category
     * and episode count say, with the title's year when it has one, and the hit counts only when
     * its title is that name, spaces and case aside. Null sends the caller to its fallback search.
     * The searches block, so they run on the IO dispatcher, as the fallback search's do.
     */
    suspend fun findMatch(episodeCount: Int, title: String, categoryString: String?): TmdbMatchResult? = withContext(Dispatchers.IO) {
        val info = TitleParser.parse(title)
        // A title whose show name parses to blank is searched under its cleaned title instead.
        val name = info.baseShowName.ifBlank { info.cleanedTitle }
        // A noise title is searched without a year, so a parsed year cannot filter out its match.
        val year = if (info.isNoise) null else info.year
        val result = if (CategoryMapper.isMovie(categoryString, episodeCount)) {
            searchMovie(year, name, "ko-KR", "KR", true)
        } else {
            searchTv(name, "ko-KR", true, year)
        } ?: return@withContext null
        // For example "별빛 수사대" matches a hit titled "별빛수사대", and "Abc" matches "abc".
        val normalize = { s: String -> s.replace(" ", "").lowercase() }
        // The copy carries the parse of the full title, with its season and episode, not just the
        // searched name.
        if (normalize(result.title) == normalize(name)) result.copy(titleInfo = info) else null
    }
}
