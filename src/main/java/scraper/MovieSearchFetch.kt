/*
 * Searches TMDB movies by title and picks one match from the first results page, returned as a
 * MovieSearchResult or null. Two passes run over the same results: one sums points for release
 * year, original language, title match and a Korean bonus, and the other finds the first item with
 * origin_country "KR" or original language "ko". A Korean item from the second pass wins over the
 * top-scored item, which wins over the first result. HTTP failures, an empty result list and
 * exceptions all return null.
 */
package scraper

import com.example.tvapp.Endpoints
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.net.URLEncoder

suspend fun searchMovieWithYear(
    query: String,
    language: String,
    includeAdult: Boolean,
    region: String,
    year: Int?
): MovieSearchResult? {
    return try {
        val apiKey = "YOUR_TMDB_API_KEY"
        // Search movies — encoded query, page=1
        var url = "${Endpoints.tmdbApi}/search/movie" +
            "?api_key=$apiKey" +
            "&query=${URLEncoder.encode(query, "UTF-8")}" +
            "&language=$language" +
            "&include_adult=$includeAdult" +
            "&page=1" +
            "&region=$region"

        if (year != null) {
            // The year filter is added only when the caller supplies one, and the same year earns
            // 100 points in the scoring pass.
            url += "&primary_release_year=$year"
        }

        val client = OkHttpClient()
        val request = Request.Builder().apply {
            url(url)
            get()
        }.build()

        val response = client.newCall(request).execute()
        if (!response.isSuccessful) { response.close(); return null }

        val body = response.body?.string() ?: return null
        val json = JSONObject(body)
        val results = json.optJSONArray("results") ?: return null

        // Returning here on an empty array means both passes below always see at least one item.
        if (results.length() == 0) return null

        // 한국어/한국 작품 우선 스코어링
        // language="ko-KR" 이거나 쿼리에 한글이 포함된 경우 한국 콘텐츠 우선
        val isKoreanQuery = language == "ko-KR" ||
            query.any { it.code in 0xAC00..0xD7A3 }

        // 1단계: 연도, original_language, 제목 기준 스코어 계산
        val queryLower = query.lowercase()
        var bestScore = -1
        var bestJson: JSONObject? = null

        for (i in 0 until results.length()) {
            val item = results.getJSONObject(i)
            val releaseDate = item.optString("release_date")
            // The year comes from the first four characters of release_date, so an empty or
            // malformed date gives null and never earns the year points.
            val itemYear = releaseDate.take(4).toIntOrNull()
            val originalLanguage = item.optString("original_language")
            val itemTitle = item.optString("title")
            val itemOriginalTitle = item.optString("original_title")

            val yearMatch = if (year != null && itemYear == year) 100 else 0
            val languageMatch = if (isKoreanQuery && (originalLanguage == "ko")) 50
                                else if (!isKoreanQuery && originalLanguage == "en") 50
                                else 0

            // 쿼리와 title 이 일치하는 정도를 간단히 평가
            val titleMatchScore = if (itemTitle.lowercase() == queryLower || itemOriginalTitle.lowercase() == queryLower) 40
                                 else if (itemTitle.lowercase().contains(queryLower) || itemOriginalTitle.lowercase().contains(queryLower)) 20
                                 else 0

            // 한국어 쿼리에서 한국 콘텐츠에 가산점
            val koreanBonus = if (isKoreanQuery && originalLanguage == "ko") 30 else 0

            // With a Korean query and year 2019, a 2019 item in "ko" with an exact title scores
            // 100+50+40+30 = 220, while an exact-title English item from another year scores 40.
            // For a non-Korean query, "en" earns the 50 and the Korean bonus stays 0.
            val totalScore = yearMatch + languageMatch + titleMatchScore + koreanBonus
            // Strict greater-than keeps the earliest item on a tie, and because bestScore starts
            // at -1 and no score is negative, the first item always sets bestJson.
            if (totalScore > bestScore) {
                bestScore = totalScore
                bestJson = item
            }
        }

        // 2단계: 최종 결과 선정
        // - 한국 작품이 있으면 어떤 경우든 우선
        // - 한국 작품이 없으면 스코어가 가장 높은 결과
        
        var bestKorean: JSONObject? = null
        var firstJson: JSONObject? = null
        
        for (i in 0 until results.length()) {
            val item = results.getJSONObject(i)
            val lang = item.optString("original_language")
            
            // origin_country 체크 (JSON 배열 처리)
            val isKoreanItem = run {
                val countriesArray = item.optJSONArray("origin_country")
                if (countriesArray != null) {
                    (0 until countriesArray.length()).any { c -> countriesArray.getString(c) == "KR" }
                } else {
                    false
                }
            } || (lang == "ko")
            
            // This runs on the first iteration before any break can happen, so firstJson is set
            // whenever results is non-empty.
            if (i == 0) firstJson = item
            if (isKoreanItem) {
                // Breaking keeps the first Korean item in API order, whatever its score in the
                // first pass.
                bestKorean = item
                // 첫 번째 한국 작품에서 중단
                break
            }
        }

        // 최종 선택: 한국 작품 > 최고 스코어 > 첫 번째 결과
        val finalJson = bestKorean ?: bestJson ?: firstJson ?: return null

        MovieSearchResult(
            id = finalJson.getInt("id"),
            title = finalJson.optString("title"),
            originalTitle = finalJson.optString("original_title"),
            posterPath = finalJson.optString("poster_path"),
            backdropPath = finalJson.optString("backdrop_path"),
            overview = finalJson.optString("overview"),
            voteAverage = finalJson.optDouble("vote_average", 0.0),
            releaseDate = finalJson.optString("release_date"),
            originalLanguage = finalJson.optString("original_language"),
            originCountry = finalJson.optJSONArray("origin_country")?.takeIf { it.length() > 0 }?.getString(0)
        )
    } catch (e: Exception) {
        null
    }
}
