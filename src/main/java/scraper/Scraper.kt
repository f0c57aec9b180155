/*
 * Scrapes a video-listing website with Jsoup: it works out which domain of the site answers, reads
 * category and search listing pages into Movie lists, reads a title's detail page into Episodes,
 * and pulls the video address out of a play page. Every relative link and listing request is built
 * on the shared mutable baseUrl, so domain detection should run before the fetch methods.
 * setBaseUrl also empties movieCache, whose keys carry no domain. The usual path is fetchMovies,
 * then fetchMovieEpisodes on a chosen Movie, then resolveVideoUrl on a play-page address. The
 * suspend functions do their network work on Dispatchers.IO, while isDomainAccessible and
 * resolveVideoUrl block the calling thread.
 */
package scraper

import com.example.tvapp.Endpoints
import com.example.tvapp.data.local.DomainRepository
import com.example.tvapp.model.Episode
import com.example.tvapp.model.Movie
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

object Scraper {
    @JvmField
    var baseUrl = "https://tvchak197.com" // 초기값, 자동 감지로 변경됨


    /**
     * Pairs of display label and site type id. fetchMovies matches a query against the label
     * exactly and puts the id into the listing path, so the second pair gives
     * /vod/type/id/1/page/N.
     */
    val categories = listOf(
        "오늘의 핫업데이트" to "hot",
        "영화" to "1",
        "드라마" to "2",
        "예능" to "3",
        "애니" to "4",
        "인기영상" to "100"
    )

    /**
     * Listing results keyed by "page_count_query", so page 2 with 20 items and no query gives
     * "2_20_". Entries never expire, and only setBaseUrl's clear removes them.
     */
    val movieCache = ConcurrentHashMap<String, List<Movie>>()
    
    /**
     * Gives a fallback title for a listing item whose link has no title attribute. It strips known
     * UI, menu and category words and episode markers wherever they occur, then rejects what is
     * left if it is under 10 characters. It returns "" on rejection, and fetchMovies then drops
     * the item.
     */
    private fun cleanTitle(title: String): String {
        if (title.isEmpty()) return ""
        var t = title
        
        // 1. UI 요소 및 버튼 텍스트 제거
        val uiElements = listOf(
            "열기", "닫기", "배열순서", "최신순", "인기순", "조회순", 
            "전처리", "더보기", "접기", "펼치기", "목록", "공유", 
            "즐겨찾기", "신고", "다운로드", "재생", "정지", "플레이", 
            "좋아요", "싫어요", "댓글", "댓글달기", "댓글보기", "공유하기",
            "복사", "링크복사", "URL복사"
        )
        // Each word is removed wherever it occurs, not only at the ends, so the same word inside a
        // real title is cut too.
        uiElements.forEach { t = t.replace(it, "") }

        // 2. 메뉴/카테고리 문구 제거
        val prefixes = listOf(
            "검색어를 입력해주세요", "인기영상", "스포츠", "성인",
            "메인", "분류"
        )
        prefixes.forEach { t = t.replace(it, "") }

        // 3. 카테고리 키워드 제거 (목록 순서대로)
        val keywords = listOf(
            "한국영화", "해외영화", "애니영화", "드라마", "예능", "애니메이션", "애니",
            "영화", "극장판", "다큐멘터리", "교양"
        )
        // Longer keywords come before the shorter ones they contain, such as the compound film
        // words before the bare one and the full animation word before its short form. That way
        // the whole word goes instead of leaving a fragment.
        keywords.forEach { t = t.replace(it, "") }

        // 4. 회차 및 공백 정리
        t = t.replace(Regex("제\\s*\\d+화"), "")
        // This runs after the prefixed form, so a marker written with the 제 prefix is removed
        // whole. "Title 12화" loses "12화" here.
        t = t.replace(Regex("\\d+화"), "")
        t = t.replace(Regex("\\d+회"), "")
        // EP.3, ep 3 and EP3 all match, and the number is removed with the marker.
        t = t.replace(Regex("EP\\.?\\s*\\d+", RegexOption.IGNORE_CASE), "")
        t = t.replace(Regex("Episode\\s*\\d+", RegexOption.IGNORE_CASE), "")
        
        // 연속 공백을 하나로 합치고 trim
        t = t.replace(Regex("\\s+"), " ").trim()
        
        // 5. 불필요한 앞부분 기호 제거
        t = t.replace(Regex("^[•\\-\\s]+"), "")
        
        // 6. 최종 검증: 너무 짧거나 특수문자/숫자만 남은 경우 건너뜀 (최소 10자 이상)
        if (t.length < 10 || t.matches(Regex("^[•\\-\\s\\d]+$"))) {
            // 빈 문자열 반환
            return ""
        }

        // "Some Show 3화" becomes "Some Show", which has 9 characters and is rejected, while a
        // 10-character remainder survives.
        return t
    }

    /**
     * Decodes percent-encoding again and again until a pass changes nothing: "%2541" becomes
     * "%41", then "A", and a third pass confirms it. URLDecoder also turns "+" into a space.
     * JSON-escaped slashes "\/" then become "/". A malformed escape makes URLDecoder throw, and
     * the input is returned untouched.
     */
    private fun decodeUrl(url: String): String {
        var decoded = url
        try {
            // 중첩된 인코딩을 모두 해제
            var previous: String
            do {
                previous = decoded
                decoded = java.net.URLDecoder.decode(decoded, "UTF-8")
            } while (previous != decoded)
            
            decoded = decoded.replace("\\/", "/") 
        } catch (e: Exception) {
            return url
        }
        return decoded
    }

    /**
     * Makes a link absolute. Anything starting with "http" (https included) is kept, and a
     * protocol-relative "//host/x" gets "https:". Every other string is appended to the current
     * baseUrl, so "/vod/detail/id/7" becomes baseUrl + "/vod/detail/id/7". Empty input stays
     * empty.
     */
    private fun normalizeUrl(url: String): String {
        if (url.isEmpty()) return ""
        return when {
            url.startsWith("http") -> url
            url.startsWith("//") -> "https:$url"
            else -> "$baseUrl$url"
        }
    }

    /**
     * Finds the episode number in a title, and the first pattern in the list that matches anywhere
     * wins, so "3화" gives 3. It returns 0 when nothing matches or the digits overflow Int, and
     * parseEpisodes then uses the nid from the link.
     */
    private fun parseEpisodeNumber(title: String): Int {
        val patterns = arrayOf(
            "(\\d+)화".toRegex(),
            "(\\d+)\\s*회".toRegex(),
            "제\\s*(\\d+)화".toRegex(),
            "제\\s*(\\d+)회".toRegex(),
            "Episode\\s*(\\d+)".toRegex(RegexOption.IGNORE_CASE),
            "EP\\.?\\s*(\\d+)".toRegex(RegexOption.IGNORE_CASE),
            "NID-?(\\d+)".toRegex(RegexOption.IGNORE_CASE)
        )
        
        for (pattern in patterns) {
            val match = pattern.find(title)
            if (match != null) {
                return match.groupValues[1].toIntOrNull() ?: 0
            }
        }
        
        // As a last fallback it looks for a query-string "nid=NN". The pattern is compiled again
        // on the next line to read the group after find().
        val nidMatch = Pattern.compile("nid=(\\d+)").matcher(title).find()
        if (nidMatch) {
             return Pattern.compile("nid=(\\d+)").matcher(title).let { it.find(); it.group(1)?.toIntOrNull() ?: 0 }
        }
        
        return 0
    }

    /**
     * Sends a blocking GET to the domain's root with a desktop browser user agent and a 15-second
     * timeout. ignoreHttpErrors makes error statuses come back as a response instead of an
     * exception, so only an exact 200 counts as alive. Timeouts and other failures give false.
     */
    fun isDomainAccessible(domain: String): Boolean {
        return try {
            Jsoup.connect("$domain/")
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .timeout(15000)
                .ignoreHttpErrors(true)
                .execute()
                .statusCode() == 200
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Turns a detail page's playlist buttons into Episodes sorted by episode number, skipping
     * links without /vod/play/. Relative links are resolved against baseUrl. On an exception, the
     * episodes gathered so far are returned unsorted.
     */
    fun parseEpisodes(doc: org.jsoup.nodes.Document, programId: String): List<Episode> {
        val episodes = ArrayList<Episode>()
        try {
            val links = doc.select(".content_playlist a.btn")
            if (links.isNotEmpty()) {
                links.forEachIndexed { i, link ->
                    val href = link.attr("href")
                    if (href.contains("/vod/play/")) {
                        val fullTitleWithBadges = link.text().trim()
                        
                        val nidMatch = Pattern.compile("/nid/(\\d+)").matcher(href)
                        // nid defaults to 1 when the href has no /nid/ segment.
                        var nid = 1
                        if (nidMatch.find()) {
                            nid = nidMatch.group(1)?.toIntOrNull() ?: 1
                        }
                        
                        // The program id in the href wins, and programId, which fetchMovieEpisodes
                        // may pass as "", is only the fallback.
                        val idMatch = Pattern.compile("/id/(\\d+)").matcher(href)
                        val id = if (idMatch.find()) {
                            idMatch.group(1) ?: programId
                        } else {
                            programId
                        }
                        
                        // "/vod/play/id/55/nid/3" gives "55_3".
                        val playableId = "${id}_${nid}"
                        
                        // A title with no number it can read takes the nid as its episode number,
                        // so "Finale" at nid 12 sorts as episode 12.
                        val epNum = parseEpisodeNumber(fullTitleWithBadges).let {
                            if (it == 0) nid else it
                        }
                        
                        // An empty button text becomes "N화", built from the nid.
                        val finalTitle = if (fullTitleWithBadges.isNotEmpty()) fullTitleWithBadges else "${nid}화"
                        
                        val finalUrl = if (href.startsWith("http")) href else "$baseUrl$href"
                        
                        episodes.add(Episode(
                            playableId,
                            finalTitle,
                            "",
                            finalUrl,
                            null,
                            epNum
                        ))
                    }
                }
            }
            
            // sortedBy is stable, so episodes that share a number keep their page order.
            return episodes.sortedBy { it.episodeNumber }
        } catch (e: Exception) {
            e.printStackTrace()
            return episodes
        }
    }

    /**
     * Empties movieCache whenever the domain changes, because cache keys carry no domain and the
     * cached links were built on the old baseUrl.
     */
    fun setBaseUrl(url: String) {
        if (baseUrl != url) {
            movieCache.clear()
        }
        baseUrl = url
    }



    /**
     * Tries domains in this order: the saved domain if it answers 200 (it is not saved again),
     * then the Endpoints default if it answers (saved), then a domain from DomainProbe if it
     * answers (saved). Each check can wait up to 15 seconds. A null repository skips the saved
     * domain and saves nothing. baseUrl is assigned directly, so movieCache is not cleared here.
     */
    suspend fun detectAvailableDomain(repository: DomainRepository?): String {
        val savedDomain = repository?.getCurrentDomain()

        if (!savedDomain.isNullOrEmpty()) {
            val isAlive = withContext(Dispatchers.IO) {
                isDomainAccessible(savedDomain)
            }
            if (isAlive) {
                baseUrl = savedDomain
                return baseUrl
            }
        }

        val defaultDomain = Endpoints.defaultDomain
        val isDefaultAlive = withContext(Dispatchers.IO) {
            isDomainAccessible(defaultDomain)
        }
        if (isDefaultAlive) {
            baseUrl = defaultDomain
            repository?.saveDomain(defaultDomain)
            return baseUrl
        }

        // 백업 페이지에서 새 도메인을 찾아 접속 가능 여부를 확인
        val newDomain = withContext(Dispatchers.IO) {
            try {
                // A probe failure counts as no result and falls through to the unchecked choices
                // below.
                com.example.tvapp.util.DomainProbe.probeOnce()
            } catch (e: Exception) {
                null
            }
        }
        if (!newDomain.isNullOrEmpty()) {
            val isNewAlive = withContext(Dispatchers.IO) {
                isDomainAccessible(newDomain)
            }
            if (isNewAlive) {
                baseUrl = newDomain
                repository?.saveDomain(newDomain)
                return baseUrl
            }
        }

        // When no domain answered, the saved domain is used without a check, ahead of the default.
        if (!savedDomain.isNullOrEmpty()) {
            baseUrl = savedDomain
            return baseUrl
        }
        
        baseUrl = defaultDomain
        return baseUrl
    }

    /**
     * Asks the domain registry for the site's current domain, and the backup page when the registry
     * fails: (domain, registryFailed), or null when neither gives one. Nothing is checked or saved.
     */
    suspend fun autoDetectDomainFallback(): Pair<String, Boolean>? = withContext(Dispatchers.IO) {
        val registered = try {
            // The registry body must parse as a JSON array. An object, HTML or a network failure
            // throws and counts as no registry answer. Only the first row is read.
            val rows = org.json.JSONArray(Jsoup.connect(Endpoints.domainRegistry).ignoreContentType(true).timeout(10000).execute().body())
            // optString gives "" for a missing field, and the http check turns that into null like
            // any other value that is not a URL.
            rows.optJSONObject(0)?.optString("domain")?.takeIf { it.startsWith("http") }
        } catch (e: Exception) {
            null
        }
        if (registered != null) return@withContext Pair(registered, false)
        val probed = try {
            com.example.tvapp.util.DomainProbe.probeOnce()
        } catch (e: Exception) {
            null
        }
        // The result is null when the probe also throws or finds nothing.
        probed?.let { Pair(it, true) }
    }

    /** Tells the registry's error log that it could not be read, with the domain found instead. */
    suspend fun reportSupabaseError(domain: String) {
        withContext(Dispatchers.IO) {
            try {
                // POSTs a body like {"domain": <domain>, "error": "registry"}. Any failure,
                // including an error status that makes execute() throw, is swallowed, but the call
                // still suspends until the request ends.
                Jsoup.connect(Endpoints.domainErrorReport).ignoreContentType(true).timeout(10000)
                    .header("Content-Type", "application/json")
                    .requestBody(org.json.JSONObject().put("domain", domain).put("error", "registry").toString())
                    .method(org.jsoup.Connection.Method.POST).execute()
            } catch (e: Exception) {
            }
        }
    }

    /** Settles baseUrl again as at startup: the saved domain if it answers, else a detected one. */
    suspend fun refreshDomains(repository: DomainRepository): String = detectAvailableDomain(repository)

    /** refreshDomains with the app's own domain store; null when it fails. */
    suspend fun checkDomain(context: android.content.Context): String? = try {
        // The cast needs the application object to be TvApplication. A failed cast, like any
        // failure during detection, is caught and gives null.
        refreshDomains((context.applicationContext as com.example.tvapp.TvApplication).domainRepository)
    } catch (e: Exception) {
        null
    }

    /**
     * Reads a play page's player_aaaa JSON: the video address, and the Referer that its host needs
     * when it is not the site itself (null for the site's own files). (null, null) on any failure.
     */
    fun resolveVideoUrl(url: String): Pair<String?, String?> {
        return try {
            // This fetch is blocking and sends no browser user agent. The lazy match runs to the
            // first closing brace that is followed only by an optional semicolon and </script>, so
            // nested braces inside the object still match.
            val html = Jsoup.connect(normalizeUrl(url)).timeout(15000).execute().body()
            val json = Regex("player_aaaa\\s*=\\s*(\\{.*?\\})\\s*;?\\s*</script>", RegexOption.DOT_MATCHES_ALL).find(html)
                ?.groupValues?.get(1) ?: return Pair(null, null)
            // The url field may be percent-encoded more than once and may use escaped slashes.
            // decodeUrl unwraps it, and normalizeUrl makes it absolute against baseUrl.
            val video = normalizeUrl(decodeUrl(org.json.JSONObject(json).optString("url")))
            // A video served from a host other than baseUrl's gets "baseUrl/" as its Referer. An
            // empty url makes java.net.URL throw, so that case ends in (null, null).
            val sameHost = java.net.URL(video).host == java.net.URL(baseUrl).host
            Pair(video.ifEmpty { null }, if (sameHost) null else "$baseUrl/")
        } catch (e: Exception) {
            Pair(null, null)
        }
    }

    /**
     * Loads a title's detail page (its videoUrl): the description and the playlist's episodes, in
     * order. Failures are thrown to the caller.
     */
    suspend fun fetchMovieEpisodes(movie: Movie): Movie = withContext(Dispatchers.IO) {
        // A movie without a videoUrl comes back unchanged, and no request is made.
        val url = normalizeUrl(movie.videoUrl ?: return@withContext movie)
        val doc = Jsoup.connect(url)
            .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
            .timeout(15000)
            .get()
        // ".../vod/detail/id/123/" gives "123". With no /id/ segment this gives "", and
        // parseEpisodes then relies on each play link's own id.
        val programId = Regex("/id/([^/?&]+)").find(url)?.groupValues?.get(1).orEmpty()
        // A blank or missing meta description keeps the movie's old one.
        movie.copy(
            description = doc.selectFirst("meta[name=description]")?.attr("content")?.takeIf { it.isNotBlank() } ?: movie.description,
            episodes = parseEpisodes(doc, programId)
        )
    }

    /**
     * Reads one listing page of the site into at most numQueries Movies: the category page when
     * query is a category label (each movie then carries that label as its category), otherwise the
     * search results for query. A non-empty page is kept in movieCache until the cache is cleared.
     */
    suspend fun fetchMovies(pageNum: Int, numQueries: Int, query: String?): List<Movie> =
        withContext(Dispatchers.IO) {
            // A null query and an empty one share a key, and both search with an empty word.
            val key = "${pageNum}_${numQueries}_${query.orEmpty()}"
            // A cache hit returns the stored list itself, with no request.
            movieCache[key]?.let { return@withContext it }
            // Only an exact label match counts, so any other text, a type id included, is searched
            // as a keyword.
            val category = categories.firstOrNull { it.first == query }
            // A category with id 2 on page 3 gives /vod/type/id/2/page/3. The keyword "a b" on
            // page 1 gives /vod/search/page/1/wd/a+b, because URLEncoder encodes spaces as "+".
            val path = if (category != null) "/vod/type/id/${category.second}/page/$pageNum"
                else "/vod/search/page/$pageNum/wd/${java.net.URLEncoder.encode(query.orEmpty(), "UTF-8")}"
            val doc = Jsoup.connect("$baseUrl$path")
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .timeout(15000)
                .get()
            // Items are mapped first and the limit comes after skipped items are gone, so up to
            // numQueries usable movies come from this one page.
            val movies = doc.select("li.vod_item").mapNotNull { item ->
                val link = item.selectFirst("a[href*=/vod/detail/id/]") ?: return@mapNotNull null
                // The title attribute is used as it is. Only when it is empty does cleanTitle run
                // on the link text, and a rejected title drops the item.
                val title = link.attr("title").trim().ifEmpty { cleanTitle(link.text()) }
                if (title.isEmpty()) return@mapNotNull null
                val href = normalizeUrl(link.attr("href"))
                // data-original is tried first, then src. With no img this is "", which
                // normalizeUrl keeps empty.
                val image = item.selectFirst("img")?.let { it.attr("data-original").ifEmpty { it.attr("src") } }.orEmpty()
                // Without a numeric id in the href, its hashCode is used instead, which can be
                // negative and may repeat. Search results take each item's .vod_type text as
                // category, or null.
                Movie(
                    id = Regex("/vod/detail/id/(\\d+)").find(href)?.groupValues?.get(1)?.toLongOrNull() ?: href.hashCode().toLong(),
                    title = title,
                    cardImageUrl = normalizeUrl(image),
                    videoUrl = href,
                    category = category?.first ?: item.selectFirst(".vod_type")?.text()
                )
            }.take(numQueries)
            // Empty results are not cached, so that page is fetched again next time. Two
            // concurrent misses for one key both fetch, and the later write wins.
            if (movies.isNotEmpty()) movieCache[key] = movies
            movies
        }

    /**
     * Behaves like fetchMovies, so a label not in categories is searched instead.
     */
    suspend fun getCategory(page: Int, count: Int, label: String): List<Movie> = fetchMovies(page, count, label)

    suspend fun fetchMoviePage(page: Int, count: Int, keyword: String): List<Movie> = fetchMovies(page, count, keyword)

    /**
     * Reads the first page only, capped at 50. A query equal to a category label opens that
     * category instead of searching.
     */
    suspend fun searchMovies(query: String): List<Movie> = fetchMovies(1, 50, query)
}
