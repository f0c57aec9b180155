/*
 * Keeps a local store of programs, their episodes and per-episode watch history, filling it from
 * the site scraper and from TMDB lookups. fetchAndCacheMovie scrapes a program and resolves TMDB
 * data by cached id, by a matched search or by a fallback search. It then writes one movie row and
 * merged episode rows, keyed by a program id taken from the video URL. getOrFetchMovie serves the
 * stored row, refreshing TMDB fields when their 14-day sync time lapses and the episode list when
 * its check time lapses. Merges keep playback position, completion, stored video and subtitle
 * URLs, and earlier TMDB fields when new data lacks them. TMDB results travel as TmdbDataResult
 * and are flattened into delimited strings and a small JSON document on the entity, which toMovie
 * parses back.
 */
package com.example.tvapp.data.local

import com.example.tvapp.model.Episode
import com.example.tvapp.model.Movie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import parser.TitleInfo
import app.episode.TitleParser
import scraper.CastMember
import remote.EpisodeDetail
import scraper.Scraper
import remote.SeasonEpisodes
import remote.TmdbMatchResult
import remote.TmdbSearch
import util.VideoUrls

/**
 * 영화/에피소드 데이터 저장소 (캐시 로직 포함)
 */
class MovieRepository(
    private val movieDao: MovieDao,
    private val episodeDao: EpisodeDao,
    private val watchHistoryDao: WatchHistoryDao
) {
    /**
     * CACHE_VALID_TIME is derived from the hours value: 0 h × 3,600,000 ms gives 0 ms, so the
     * episode-check comparisons in getOrFetchMovie and getOrRefreshEpisodes treat any positive
     * elapsed time as lapsed. TMDB_SYNC_TTL_DAYS is turned into milliseconds where it is used: 14
     * × 86,400,000 = 1,209,600,000 ms.
     */
    companion object {
        // 캐시 유효 시간 (시간 단위)
        private const val CACHE_VALID_HOURS = 0L
        // 캐시 유효 시간 (밀리초)
        private const val CACHE_VALID_TIME = CACHE_VALID_HOURS * 60 * 60 * 1000L
        // TMDB 연동 데이터 유효 기간 (일 단위)
        private const val TMDB_SYNC_TTL_DAYS = 14L
    }

    /**
     * 제목에 한국어가 포함되어 있는지 확인
     */
    private fun containsKorean(title: String): Boolean {
        return title.any { it.code in 0xAC00..0xD7A3 || it.code in 0x3131..0x3163 }
    }
    
    /**
     * videoUrl에서 에피소드 번호 추출
     * 예: beauty-2578.S01E01.Mini.m3u8 -> 1
     * 예: beauty-2578.S01E12.Poor.m3u8 -> 12
     */
    private fun extractEpisodeNumberFromVideoUrl(videoUrl: String): Int? {
        // The URL is decoded first so percent-escaped separators count; a malformed escape makes
        // the decoder throw, which the catch turns into null.
        try {
            // URL 디코딩
            val decodedUrl = java.net.URLDecoder.decode(videoUrl, "UTF-8")
            
            // 패턴: .S01E01. 또는 -S01E01- 또는 _S01E01_ 형식에서 에피소드 번호 추출
            val pattern = java.util.regex.Pattern.compile("[.\\-_]E(\\d+)[.\\-_]", java.util.regex.Pattern.CASE_INSENSITIVE or java.util.regex.Pattern.UNICODE_CASE)
            // The first pattern needs a separator directly before E and after the digits, e.g.
            // "show.E05.mp4" gives 5. A name like "beauty-2578.S01E01.Mini.m3u8" has a digit
            // before E, so it falls through to the second pattern.
            val matcher = pattern.matcher(decodedUrl)
            
            if (matcher.find()) {
                // If the digits overflow Int, toIntOrNull gives null and the method returns null
                // here without trying the second pattern.
                return matcher.group(1)?.toIntOrNull()
            }
            
            // 패턴 2: 파일명에서 E\d{2} 형식 추출
            val pattern2 = java.util.regex.Pattern.compile("E(\\d{2,3})", java.util.regex.Pattern.CASE_INSENSITIVE or java.util.regex.Pattern.UNICODE_CASE)
            // The second pattern takes the first E, in either case, followed by two or three
            // digits anywhere in the decoded URL. In "beauty-2578.S01E12.Poor.m3u8" the e of
            // beauty is followed by a letter, so the match is E12 and the result is 12; "E1234"
            // would give 123.
            val matcher2 = pattern2.matcher(decodedUrl)
            
            if (matcher2.find()) {
                return matcher2.group(1)?.toIntOrNull()
            }
        } catch (_: Exception) {
            // 추출 실패 시 null 반환
        }
        
        // Null means no pattern matched, and updateEpisodeVideoAndSubtitleUrl then leaves the
        // stored episode number unchanged.
        return null
    }

    /**
     * TMDB API에서 데이터 가져오기
     * 제목을 기반으로 TMDB에서 영화/TV 정보 검색
     * categoryString: 서버에서 제공받은 category 문자열
     */
    private suspend fun fetchTmdbData(
        title: String, 
        categoryString: String? = null,
        directTmdbId: Int? = null,
        episodeCount: Int = 0
    ): TmdbDataResult? {
        if (title.isNullOrBlank()) return null
        
        try {
            // A cached TMDB id skips searching and loads details for that id, in the title's season.
            if (directTmdbId != null) {
                return fetchTmdbDataById(directTmdbId, categoryString, TitleParser.parse(title).seasonNumber ?: 1)
            }

            // 1. 제목 파싱
            val titleInfo = TitleParser.parse(title)
            // Titles whose cleaned form is under two characters, e.g. a cleaned title "A", skip
            // searching and yield null.
            if (titleInfo.cleanedTitle.length < 2) return null

            // 2. TMDB 검색 및 매칭
            val matchResult = TmdbSearch.findMatch(
                episodeCount, 
                title, 
                categoryString
            )
            
            // With no direct match, the parsed title goes to fetchTmdbDataFallback, which searches
            // by cleaned title with and then without the year.
            if (matchResult == null) {
                // 검색 결과 없음 -> 폴백
                return fetchTmdbDataFallback(title, categoryString, titleInfo)
            }

            // Movie versus TV is decided from the server category together with the scraped
            // episode count, and that choice alone selects which details endpoint is called for
            // the matched id.
            val isMovie = CategoryMapper.isMovie(categoryString, episodeCount)
            val mediaType = if (isMovie) "movie" else "tv"
            val detailedTmdbId = matchResult.id
            
            // 3. TMDB 상세 정보 조회
            val movieDetails = if (isMovie) withContext(Dispatchers.IO) { TmdbSearch.getMovieDetails(detailedTmdbId, "ko-KR", "KR") } else null
            val tvDetails = if (!isMovie) withContext(Dispatchers.IO) { TmdbSearch.getTvDetails(detailedTmdbId, "ko-KR", "KR") } else null
            
            // Providers, cast and genres come from whichever details call ran; a null details
            // result leaves each as an empty list instead of failing the lookup.
            val watchProviders = if (isMovie) movieDetails?.providers ?: emptyList() else tvDetails?.providers ?: emptyList()
            val cast = if (isMovie) movieDetails?.cast ?: emptyList() else tvDetails?.cast ?: emptyList()
            val genres = if (isMovie) movieDetails?.genres ?: emptyList() else tvDetails?.genres ?: emptyList()

            // Stays null for movies and when the season request returns nothing, so stored
            // episodes keep their earlier TMDB fields.
            var episodeDetails: SeasonEpisodes? = null

            // 4. 시즌 상세 (TV 전용, 시즌 정보가 없으면 1시즌)
            if (mediaType == "tv") {
                // Season lookup uses the season parsed from the title, e.g. a title parsed to
                // season 2 requests season 2, and season 1 otherwise.
                val season = titleInfo.seasonNumber ?: 1
                val seasonDetails = withContext(Dispatchers.IO) { TmdbSearch.getSeasonDetails(detailedTmdbId, season, "ko-KR") }
                if (seasonDetails != null) {
                    // Season episodes are copied field by field into EpisodeDetail, the form that
                    // fetchAndCacheMovie and updateEpisodesWithTmdbData match on by episode
                    // number.
                    episodeDetails = SeasonEpisodes(
                        seasonNumber = seasonDetails.seasonNumber,
                        name = seasonDetails.name,
                        episodes = seasonDetails.episodes.map {
                            EpisodeDetail(
                                episodeNumber = it.episodeNumber,
                                name = it.name,
                                overview = it.overview,
                                stillPath = it.stillPath,
                                airDate = it.airDate
                            )
                        }
                    )
                }
            }
            
            // Year prefers the one parsed from the raw title, then the one the match result
            // carries; country falls back to KR when the match has no origin country.
            val parsedYear = titleInfo.year ?: matchResult.titleInfo.year
            val parsedCountry = matchResult.originCountry ?: "KR"

            // Identity, title, images, overview and rating come from the search match, while
            // genres, cast and providers come from the details call.
            return TmdbDataResult(
                matchResult.id,
                matchResult.title,
                matchResult.posterPath,
                matchResult.backdropPath,
                matchResult.overview,
                matchResult.voteAverage,
                genres,
                cast,
                episodeDetails,
                mediaType,
                watchProviders,
                parsedYear,
                parsedCountry
            )
        } catch (_: Exception) {
            // Exceptions from any step, including the IO-dispatched detail calls, end in null, so
            // callers keep their stored TMDB fields.
            return null
        }
    }

    /**
     * TMDB ID로 직접 데이터 가져오기 (캐시된 ID 사용)
     */
    private suspend fun fetchTmdbDataById(tmdbId: Int, categoryString: String? = null, season: Int = 1): TmdbDataResult? {
        try {
            // Here the category alone decides the first try; a movie category whose movie details
            // come back null falls through to the TV lookup below with the same id.
            val isMovie = CategoryMapper.isMovie(categoryString)
            val language = "ko-KR"
            val region = "KR"
            
            if (isMovie) {
                val data = withContext(Dispatchers.IO) { TmdbSearch.getMovieDetails(tmdbId, language, region) }
                if (data != null) {
                    // Movie results carry no season data. The year is the first four characters of
                    // the release date, e.g. "2019-05-30" gives 2019, and a missing or non-numeric
                    // date gives null.
                    return TmdbDataResult(
                        tmdbId,
                        data.title,
                        data.posterPath,
                        data.backdropPath,
                        data.overview,
                        data.voteAverage,
                        data.genres,
                        data.cast,
                        null,
                        "movie",
                        data.providers,
                        data.releaseDate?.take(4)?.toIntOrNull(),
                        region
                    )
                }
                // 영화 정보가 없으면 TV 정보로 재시도
            }

            // The id-based TV path loads the season that the title names, season 1 when it names none.
            val data = withContext(Dispatchers.IO) { TmdbSearch.getTvDetails(tmdbId, language, region) } ?: return null
            // 시즌 정보 가져오기
            val seasonData = withContext(Dispatchers.IO) { TmdbSearch.getSeasonDetails(tmdbId, season, language) }
            // A missing season leaves episodeDetails null while the TV details are still returned.
            val episodeDetails = if (seasonData != null) {
                SeasonEpisodes(
                    seasonNumber = seasonData.seasonNumber,
                    name = seasonData.name,
                    episodes = seasonData.episodes.map {
                        EpisodeDetail(
                            episodeNumber = it.episodeNumber,
                            name = it.name,
                            overview = it.overview,
                            stillPath = it.stillPath,
                            airDate = it.airDate
                        )
                    }
                )
            } else null
            
            // Country on this path is the fixed region "KR" in both branches, unlike the search
            // paths that read the origin country; the year comes from the first air date the same
            // way as for movies.
            return TmdbDataResult(
                tmdbId,
                data.title,
                data.posterPath,
                data.backdropPath,
                data.overview,
                data.voteAverage,
                data.genres,
                data.cast,
                episodeDetails,
                "tv",
                data.providers,
                data.firstAirDate?.take(4)?.toIntOrNull(),
                region
            )
        } catch (_: Exception) {
            // Any failure returns null, and fetchTmdbData passes that straight to its caller
            // without trying a search.
            return null
        }
    }

    /**
     * 매칭 실패 시 폴백 검색
     * TV: 연도 포함 검색 후 실패하면 연도 없이 재검색
     * 영화: 연도 포함 검색 후 실패하면 연도 없이 재검색
     */
    private suspend fun fetchTmdbDataFallback(
        title: String,
        categoryString: String?,
        titleInfo: TitleInfo
    ): TmdbDataResult? {
        // Category alone picks TV or movie search here, without an episode count.
        val cleanTitle = titleInfo.cleanedTitle
        val year = titleInfo.year
        val isMovie = CategoryMapper.isMovie(categoryString)
        
        var result: TmdbMatchResult? = null
        
        // A title flagged as noise, or one with no parsed year, skips the year-filtered TV search
        // and goes straight to the search without a year.
        if (!isMovie) {
            // [Stage 1] TV 검색 (연도 포함)
            if (!titleInfo.isNoise && year != null) {
                result = withContext(Dispatchers.IO) {
                    TmdbSearch.searchTv(cleanTitle, "ko-KR", true, year)
                }
            }
            // [Stage 2] 결과가 없으면 연도 없이 TV 재검색
            if (result == null) {
                result = withContext(Dispatchers.IO) {
                    TmdbSearch.searchTv(cleanTitle, "ko-KR", true, null)
                }
            }
        } else {
            // [Stage 1] 영화 검색 (연도 포함)
            result = withContext(Dispatchers.IO) {
                // The movie search always makes its first attempt with the parsed year, which may
                // be null.
                TmdbSearch.searchMovie(year, cleanTitle, "ko-KR", "KR", true)
            }
            // [Stage 2] 결과가 없으면 연도 없이 영화 재검색
            if (result == null) {
                result = withContext(Dispatchers.IO) {
                    TmdbSearch.searchMovie(null, cleanTitle, "ko-KR", "KR", true)
                }
            }
        }
        
        // With both stages empty the lookup ends with null, and the caller keeps its earlier TMDB
        // data.
        if (result == null) return null
        
        val mediaType = if (isMovie) "movie" else "tv"
        // Year prefers the title's parsed year, otherwise the first four characters of the
        // result's release date, e.g. "2008-01-20" gives 2008.
        val parsedYear = year ?: result.releaseDate?.take(4)?.toIntOrNull()
        // 원어가 한국어면 KR, 아니면 제작 국가 (기본값 KR)
        val country = if (result.originalLanguage == "ko") "KR" else result.originCountry ?: "KR"
        
        // TMDB ID로 상세 정보(출연진, 장르, 제공자) 조회
        val finalCast: List<CastMember>
        val finalGenres: List<String>
        val finalProviders: List<String>
        
        // Cast, genres and providers come from a details call by the found id, with empty lists
        // when that call returns null.
        val targetTmdbId = result.id

        // Movie vs TV 구분 Fetching
        if (mediaType == "movie") {
            val movieDetails = withContext(Dispatchers.IO) { TmdbSearch.getMovieDetails(targetTmdbId, "ko-KR", "KR") }
            finalProviders = movieDetails?.providers ?: emptyList()
            finalCast = movieDetails?.cast ?: emptyList()
            finalGenres = movieDetails?.genres ?: emptyList()
        } else {
            val tvDetails = withContext(Dispatchers.IO) { TmdbSearch.getTvDetails(targetTmdbId, "ko-KR", "KR") }
            finalProviders = tvDetails?.providers ?: emptyList()
            finalCast = tvDetails?.cast ?: emptyList()
            finalGenres = tvDetails?.genres ?: emptyList()
        }
        
        // The fallback result never carries season episodes, so episodes reached through this path
        // keep their earlier TMDB fields.
        return TmdbDataResult(
            result.id,
            result.title,
            result.posterPath,
            result.backdropPath,
            result.overview,
            result.voteAverage,
            finalGenres,
            finalCast,
            null,
            mediaType,
            finalProviders,
            parsedYear,
            country
        )
    }

    /**
     * Entity -> Model 변환
     */
    private fun toEpisode(entity: EpisodeEntity) = Episode(
        id = entity.episodeId,
        title = entity.title,
        thumbnailUrl = entity.thumbnailUrl,
        videoUrl = entity.videoUrl,
        subtitleUrl = entity.subtitleUrl,
        episodeNumber = entity.episodeNumber,
        tmdbStillPath = entity.tmdbStillPath,
        tmdbOverview = entity.tmdbOverview,
        tmdbAirDate = entity.tmdbAirDate,
        tmdbName = entity.tmdbName
    )

    /**
     * Builds the UI model from a stored row, turning stored TMDB paths into full image URLs and
     * preferring the TMDB overview and poster over the scraped description and card image.
     */
    private fun toMovie(entity: MovieEntity, episodes: List<Episode>): Movie {
        // 출연진 파싱: | 로 구분하여 저장되어 있음
        val parsedCast: List<CastMember> = entity.tmdbCast?.let { castStr ->
            val parts = castStr.split("|")
            // Cast is stored as one "|"-joined string holding name, character and profile path per
            // member, so a part count divisible by 3 is read in triples and an empty profile
            // becomes null. For example "A|B|" splits into three parts and gives one member with
            // no profile. Six parts meet the triple rule first; a count divisible only by 2 is
            // read as pairs, and any other count, such as a single part, gives no cast.
            when {
                // 이름|character|profileUrl 형식 (3개씩)
                parts.size % 3 == 0 -> parts.chunked(3).filter { it.size == 3 }.map { chunk ->
                    CastMember(chunk[0], chunk[1], chunk[2].takeIf { it.isNotEmpty() })
                }
                // 이름|character 형식 (2개씩)
                parts.size % 2 == 0 -> parts.chunked(2).filter { it.size == 2 }.map { chunk ->
                    CastMember(chunk[0], chunk[1], null)
                }
                else -> emptyList()
            }
        } ?: emptyList()
        
        // Genres are the comma-joined list written by the update paths, split back and trimmed.
        val tmdbGenres = entity.tmdbGenres?.split(",")?.map { it.trim() } ?: emptyList()
        // Backdrop paths become w1280 image URLs and posters w500; an empty stored path counts as
        // absent, and a missing poster falls back to the card image.
        val backdropUrl = entity.tmdbBackdropPath?.let { path ->
            if (path.isEmpty()) null else "https://image.tmdb.org/t/p/w1280$path"
        }
        
        // The model id is the hash of the program id string, so the same program maps to the same
        // id on every build.
        return Movie(
            entity.programId.hashCode().toLong(),
            entity.title,
            entity.tmdbOverview ?: entity.description,
            backdropUrl,
            // TMDB 데이터 우선 적용
            entity.tmdbPosterPath?.let { path ->
                if (path.isEmpty()) null else "https://image.tmdb.org/t/p/w500$path"
            } ?: entity.cardImageUrl,
            entity.videoUrl,
            entity.category,
            episodes,
            entity.tmdbId,
            entity.tmdbPosterPath,
            tmdbBackdropPath = entity.tmdbBackdropPath,
            tmdbOverview = entity.tmdbOverview,
            tmdbVoteAverage = entity.tmdbVoteAverage,
            tmdbGenres = tmdbGenres,
            tmdbCast = parsedCast
        )
    }

    /**
     * 저장된 에피소드에 TMDB 에피소드 상세 정보 반영
     */
    private suspend fun updateEpisodesWithTmdbData(
        programId: String,
        episodeDetails: SeasonEpisodes?,
        episodes: List<EpisodeEntity>
    ) {
        // Movies and fallback results arrive with null details and return at once.
        if (episodeDetails == null) return
        if (episodes.isEmpty()) return

        // Each stored episode takes the first season episode with the same number; stored episodes
        // with no counterpart, e.g. number 13 against a 12-episode season, are left untouched.
        episodes.forEach { ep ->
            // 에피소드 번호로 매칭
            val matchingEpisode = episodeDetails.episodes.firstOrNull { it.episodeNumber == ep.episodeNumber }
            if (matchingEpisode != null) {
                episodeDao.updateTmdbData(
                    episodeId = ep.episodeId,
                    stillPath = matchingEpisode.stillPath,
                    overview = matchingEpisode.overview,
                    airDate = matchingEpisode.airDate,
                    name = matchingEpisode.name
                )
            }
        }
    }

    /**
     * TMDB 결과로 영화 엔티티 갱신
     */
    private suspend fun updateMovieWithTmdbData(entity: MovieEntity, tmdbResult: TmdbDataResult) {
        // The copy keeps non-TMDB fields such as playback position and the episode check time,
        // while every TMDB field takes the new result, including nulls where the result has none.
        // Stamping tmdbLastSync restarts the 14-day clock checked in getOrFetchMovie.
        val updatedMovie = entity.copy(
            tmdbId = tmdbResult.tmdbId,
            tmdbMediaType = tmdbResult.mediaType,
            tmdbPosterPath = tmdbResult.posterPath,
            posterPath = tmdbResult.posterPath,
            tmdbBackdropPath = tmdbResult.backdropPath,
            tmdbOverview = tmdbResult.overview,
            tmdbVoteAverage = tmdbResult.voteAverage,
            tmdbGenres = tmdbResult.genres.joinToString(","),
            tmdbCast = tmdbResult.cast.joinToString("|") { cast ->
                listOf(cast.name, cast.character, cast.profilePath.orEmpty()).joinToString("|")
            },
            tmdbWatchProviders = tmdbResult.providers.takeIf { it.isNotEmpty() }?.let { providers ->
                // 간단한 JSON 형식으로 저장 ("KR" 키에 flatrate 제공자 목록 포함)
                val providersJson = providers.map { 
                    // Providers become a JSON document of the form
                    // {"KR":{"flatrate":[{"provider_name":...}]}}; an empty provider list stores
                    // null, replacing any earlier value.
                    org.json.JSONObject(mapOf("provider_name" to it))
                }
                org.json.JSONObject(mapOf(
                    "KR" to org.json.JSONObject(mapOf("flatrate" to providersJson))
                )).toString()
            },
            tmdbYear = tmdbResult.year,
            tmdbCountry = tmdbResult.country,
            tmdbLastSync = System.currentTimeMillis()
        )
        // The full copied row is written through insertMovie; getOrFetchMovie rereads the row
        // afterwards to build its result.
        movieDao.insertMovie(updatedMovie)
    }

    /**
     * URL에서 프로그램 ID 추출
     * /vod/detail/id/xxxxx 형식에서 xxxxx 추출
     */
    fun extractProgramId(movieUrl: String): String {
        // /vod/detail/id/xxxxx 형식에서 id 값 추출
        val pattern = java.util.regex.Pattern.compile("/vod/detail/id/([^/?&]+)")
        // The path form is tried first: "/vod/detail/id/abc123?x=1" gives "abc123", since the
        // capture stops at "/", "?" or "&".
        val matcher = pattern.matcher(movieUrl)
        if (matcher.find()) {
            return matcher.group(1) ?: ""
        }
        
        // id 파라미터 형식 (?id=... 또는 &id=...)
        val idPattern = java.util.regex.Pattern.compile("[?&]id=([^&]+)")
        // Otherwise an id query parameter is used: "list?page=2&id=77&sort=new" gives "77".
        val idMatcher = idPattern.matcher(movieUrl)
        // When neither form matches, the decimal string hash of the whole URL becomes the id, so
        // the same URL keeps the same key across calls.
        if (idMatcher.find()) {
            return idMatcher.group(1) ?: ""
        }
        
        // 그 외의 경우: URL 전체를 해시로 사용
        return movieUrl.hashCode().toString()
    }

    /**
     * 영화 + 에피소드 새로고침 후 캐시에 저장
     */
    suspend fun fetchAndCacheMovie(movie: Movie): Movie {
        // Every row this method reads or writes is keyed by the program id from the movie's video
        // URL; a null URL is treated as empty before extraction.
        val programId = extractProgramId(movie.videoUrl ?: "")
        val existingMovie = movieDao.getMovieByProgramId(programId)
        val existingEpisodesEntities = episodeDao.getEpisodesByProgramId(programId)
        // Existing episodes are indexed by number so a fresh scrape can keep the stored video and
        // subtitle URLs and TMDB fields for the same number.
        val existingEpMap = existingEpisodesEntities.associateBy { it.episodeNumber }
        
        // A failed scrape continues with the movie as passed in, so the TMDB lookup and saving
        // still run.
        val fetchedMovie = try {
            Scraper.fetchMovieEpisodes(movie)
        } catch (_: Exception) {
            movie
        }
        
        // TMDB 데이터 가져오기
        val searchTitle = fetchedMovie.title ?: movie.title ?: ""
        
        // The cached TMDB id, if any, bypasses searching, and the scraped episode count feeds the
        // movie/TV decision for a new search.
        val tmdbResult = fetchTmdbData(
            title = searchTitle,
            categoryString = movie.category, // 서버에서 제공받은 category 전달
            directTmdbId = existingMovie?.tmdbId, // 캐시된 ID 활용
            episodeCount = fetchedMovie.episodes?.size ?: 0
        )
        
        // 영화 정보 저장 (MovieEntity)
        val updatedMovie = MovieEntity(
            programId = programId,
            title = fetchedMovie.title ?: "",
            category = movie.category ?: "",
            cardImageUrl = tmdbResult?.posterPath?.let { path ->
                if (path.isEmpty()) null else "https://image.tmdb.org/t/p/w500$path"
            } ?: movie.cardImageUrl ?: "",
            description = tmdbResult?.overview ?: fetchedMovie.description,
            videoUrl = fetchedMovie.videoUrl,
            lastEpisodeCheck = System.currentTimeMillis(),
            lastUpdated = System.currentTimeMillis(),
            lastPosition = existingMovie?.lastPosition ?: 0L,
            isCompleted = existingMovie?.isCompleted ?: false,
            tmdbId = tmdbResult?.tmdbId ?: existingMovie?.tmdbId,
            tmdbMediaType = tmdbResult?.mediaType ?: existingMovie?.tmdbMediaType,
            tmdbPosterPath = tmdbResult?.posterPath ?: existingMovie?.tmdbPosterPath,
            posterPath = tmdbResult?.posterPath ?: existingMovie?.posterPath, // 또한 posterPath에도 저장
            tmdbBackdropPath = tmdbResult?.backdropPath ?: existingMovie?.tmdbBackdropPath,
            tmdbOverview = tmdbResult?.overview ?: existingMovie?.tmdbOverview,
            tmdbVoteAverage = tmdbResult?.voteAverage ?: existingMovie?.tmdbVoteAverage,
            tmdbGenres = tmdbResult?.genres?.joinToString(",") ?: existingMovie?.tmdbGenres,
            tmdbCast = tmdbResult?.cast?.joinToString("|") { cast ->
                listOf(cast.name, cast.character, cast.profilePath.orEmpty()).joinToString("|")
            } ?: existingMovie?.tmdbCast,
            tmdbWatchProviders = tmdbResult?.providers?.takeIf { it.isNotEmpty() }?.let { providers ->
                // 간단한 JSON 형식으로 저장 ("KR" 키에 flatrate 제공자 목록 포함)
                val providersJson = providers.map { 
                    org.json.JSONObject(mapOf("provider_name" to it))
                }
                org.json.JSONObject(mapOf(
                    "KR" to org.json.JSONObject(mapOf("flatrate" to providersJson))
                )).toString()
            } ?: existingMovie?.tmdbWatchProviders,
            tmdbYear = tmdbResult?.year ?: existingMovie?.tmdbYear,
            tmdbCountry = tmdbResult?.country ?: existingMovie?.tmdbCountry,
            // A failed or empty TMDB lookup keeps the stored TMDB data and its sync time, so it is retried.
            tmdbLastSync = if (tmdbResult != null) System.currentTimeMillis() else existingMovie?.tmdbLastSync // 상세 TMDB 데이터 동기화 완료
        )
        // The row is rebuilt from scratch. Playback position and completion come from the stored
        // row, and each TMDB field takes the new value or else the stored one, so a lookup that
        // returns null leaves stored TMDB data in place. The card image prefers a w500 TMDB poster
        // URL over the card image passed in.
        movieDao.insertMovie(updatedMovie)
        
        // Only a non-empty scrape touches episode rows; otherwise the stored episodes are returned
        // unchanged.
        if (fetchedMovie.episodes.isNotEmpty()) {
            // 카테고리를 영어로 변환 (에피소드 ID에 사용)
            val category = movie.category ?: "unknown"
            // The English category becomes part of each episode id, and the hot, popular and
            // variety categories are treated as playlists that never take TMDB episode details.
            val finalCategory = CategoryMapper.toEnglish(category)
            
            val isPlaylistCategory = listOf("hot", "popular", "variety").contains(finalCategory)
            
            // 최신 목록 보존을 위해 엔티티 변환
            val loadedEpisodes = mutableSetOf<Int>()
            // A positive scraped number wins; otherwise the digits after the last "_" in the
            // scraped id are used, otherwise the 1-based position. For example number 0 with id
            // "p1_ep_7" gives 7, and number 0 with id "clip" at index 2 gives 3.
            val newEpisodesList = fetchedMovie.episodes.mapIndexed { index, episode ->
                // ID의 마지막 '_' 뒤 숫자를 에피소드 번호로 사용 (없으면 순번)
                val epNumFromId = episode.id?.split("_")?.lastOrNull()?.toIntOrNull()
                val extractedEpNum = epNumFromId ?: (index + 1)
                
                // 에피소드 번호가 0보다 크면 그대로 사용
                val finalEpNum = if (episode.episodeNumber > 0) episode.episodeNumber else extractedEpNum
                
                // The recorded numbers decide which stored episodes survive the merge below.
                loadedEpisodes.add(finalEpNum)
                
                // Ids combine program, English category and number, e.g. program "p1", category
                // "drama" and episode 3 give "p1_drama_3".
                val epId = "${programId}_${finalCategory}_$finalEpNum"
                val existingEp = existingEpMap[finalEpNum]
                
                // TV 시리즈(Playlist 카테고리가 아님)이고 tmdbResult가 있으면 에피소드 상세 정보 매칭
                val isSeries = !isPlaylistCategory && tmdbResult != null
                // Season details are matched by the resolved number; with no matching episode or
                // no season data, each TMDB field falls back to the stored episode's value.
                val episodeTmdb = if (isSeries) {
                    tmdbResult?.episodeDetails?.episodes?.find { it.episodeNumber == finalEpNum }
                } else {
                    null
                }
                
                // Stored video and subtitle URLs take precedence over scraped ones, so URLs saved
                // through updateEpisodeVideoAndSubtitleUrl survive a rescrape, while title and
                // thumbnail always come from the scrape.
                EpisodeEntity(
                    episodeId = epId,
                    programId = programId,
                    episodeNumber = finalEpNum, // 실제 에피소드 번호 저장
                    title = episode.title ?: "",
                    thumbnailUrl = episode.thumbnailUrl,
                    videoUrl = existingEp?.videoUrl ?: episode.videoUrl, 
                    subtitleUrl = existingEp?.subtitleUrl ?: episode.subtitleUrl,
                    cachedAt = System.currentTimeMillis(),
                    isFromJsonApi = true,
                    tmdbStillPath = episodeTmdb?.stillPath ?: existingEp?.tmdbStillPath,
                    tmdbOverview = episodeTmdb?.overview ?: existingEp?.tmdbOverview,
                    tmdbAirDate = episodeTmdb?.airDate ?: existingEp?.tmdbAirDate,
                    tmdbName = episodeTmdb?.name ?: existingEp?.tmdbName
                )
            }
            
            // 기존 에피소드 중 최신 목록에 없는 것들만 남기기
            val preservedOldEpisodes = existingEpisodesEntities.filter { it.episodeNumber !in loadedEpisodes }
            
            // 보존할 과거 에피소드 + 새 에피소드 병합
            val finalEntitiesToSave = preservedOldEpisodes + newEpisodesList
            
            // Stored episodes whose numbers were not in this scrape are written back alongside the
            // new rows, so episodes dropped from the site listing stay listed. For example, stored
            // 1 to 10 and scraped 9 to 12 save old 1 to 8 plus new 9 to 12.
            episodeDao.insertEpisodes(finalEntitiesToSave)
        }
        
        // DB에서 다시 조회해야 모든 에피소드(새+기존) 확인 가능; the stored row carries the TMDB data
        val finalEpisodes = episodeDao.getEpisodesByProgramId(programId)
        
        // The movie part is built from the entity just constructed, so the cast and genre strings
        // parsed here are the same ones that were saved.
        return toMovie(updatedMovie, finalEpisodes.map { toEpisode(it) })
    }

    /**
     * 캐시된 영화 조회
     * 캐시에 없으면 새로 가져오고, 만료된 TMDB/에피소드 정보는 갱신
     */
    suspend fun getOrFetchMovie(movie: Movie): Movie {
        // The key comes from the same extraction as fetchAndCacheMovie, so both methods address
        // the same row.
        val programId = extractProgramId(movie.videoUrl ?: "")
        val cachedMovie = movieDao.getMovieByProgramId(programId)
        
        // 캐시가 없으면 fetchAndCacheMovie 호출
        if (cachedMovie == null) {
            // A first visit runs the full scrape and TMDB lookup; if that throws, the caller gets
            // the input movie back.
            return try {
                fetchAndCacheMovie(movie)
            } catch (_: Exception) {
                movie // 실패 시 원본 반환
            }
        }
        
        try {
            // TMDB data is due when it was never synced or when more than 14 days, 1,209,600,000
            // ms, have passed since tmdbLastSync.
            val tmdbExpired = cachedMovie.tmdbLastSync == null || 
                (System.currentTimeMillis() - (cachedMovie.tmdbLastSync ?: 0L)) > TMDB_SYNC_TTL_DAYS * 24 * 60 * 60 * 1000
                
            // Episodes are due when never checked or when the gap exceeds CACHE_VALID_TIME, which
            // at 0 ms means any gap of at least 1 ms.
            val episodesExpired = cachedMovie.lastEpisodeCheck == 0L || 
                (System.currentTimeMillis() - cachedMovie.lastEpisodeCheck) > CACHE_VALID_TIME
                
            // 1. TMDB 업데이트 (14일 만료)
            if (tmdbExpired) {
                // A refresh uses the stored title and category with an episode count of 0, plus
                // the stored TMDB id when present, so a row with an id reloads details by that id
                // instead of searching.
                val searchTitle = cachedMovie.title   
                val tmdbResult = fetchTmdbData(
                    title = searchTitle,
                    categoryString = cachedMovie.category, 
                    directTmdbId = cachedMovie.tmdbId, 
                    episodeCount = 0 
                )
                
                // When the lookup returns null nothing is written and tmdbLastSync stays as it
                // was, so the same refresh is attempted on the next call.
                if (tmdbResult != null) {
                    // TMDB 에피소드 데이터 동기화를 위해 현재 엔티티 목록 선조회
                    val currentEpisodeEntities = episodeDao.getEpisodesByProgramId(programId)
                    
                    // Movie fields are written before the episodes are patched; both come from the
                    // single lookup result, and the episode rows were read beforehand.
                    updateMovieWithTmdbData(cachedMovie, tmdbResult)

                    // TV 시리즈의 경우 기 등록된 Episode 보정
                    updateEpisodesWithTmdbData(programId, tmdbResult.episodeDetails, currentEpisodeEntities)

                    // 갱신된 정보로 바로 반환
                    val refreshedMovie = movieDao.getMovieByProgramId(programId)
                    // A successful TMDB refresh returns here, so the episode-list refresh below
                    // waits for a later call; if the row cannot be reread, control falls through
                    // to the episode check.
                    if (refreshedMovie != null) {
                        val refreshedEpisodes = episodeDao.getEpisodesByProgramId(programId).map { toEpisode(it) }
                        return toMovie(refreshedMovie, refreshedEpisodes)
                    }
                }
            }
            
            // 2. 에피소드 확인 시간이 만료되었으면 에피소드 목록 갱신
            if (episodesExpired) {
                // The URL passed in by the caller is preferred over the stored one for scraping.
                val videoUrl = movie.videoUrl ?: cachedMovie.videoUrl
                if (!videoUrl.isNullOrEmpty()) {
                    try {
                        // Errors escaping getOrRefreshEpisodes are swallowed here, and the method
                        // continues to the plain database read below.
                        val refreshedEpisodes = getOrRefreshEpisodes(programId, videoUrl)
                        val refreshedMovie = movieDao.getMovieByProgramId(programId)
                        // A missing reread falls back to the row read at the start.
                        return toMovie(refreshedMovie ?: cachedMovie, refreshedEpisodes)
                    } catch (_: Exception) {
                        // 갱신 실패 시 DB 정보로 진행
                    }
                }
            }
            
            // DB에서 최신 정보 로드
            val updatedCachedMovie = movieDao.getMovieByProgramId(programId)
            // Rereading picks up any writes made above; the outer catch instead serves the row
            // read at the start with whatever episodes are stored.
            val episodes = episodeDao.getEpisodesByProgramId(programId)

            return toMovie(updatedCachedMovie ?: cachedMovie, episodes.map { toEpisode(it) })
        } catch (_: Exception) {
            // 오류 시 캐시된 정보 반환
            val episodes = episodeDao.getEpisodesByProgramId(programId)
            return toMovie(cachedMovie, episodes.map { toEpisode(it) })
        }
    }

    /**
     * 에피소드 목록 조회/새로고침
     */
    suspend fun getOrRefreshEpisodes(programId: String, videoUrl: String): List<Episode> {
        // Stored episodes are read once up front, and every failed or empty scrape returns this
        // list.
        val existingEpisodesEntities = episodeDao.getEpisodesByProgramId(programId)
        val currentTime = System.currentTimeMillis()
        
        // 이미 에피소드가 존재하는 경우: lastEpisodeCheck 기준으로 캐시 유효성 검사
        if (existingEpisodesEntities.isNotEmpty()) {
            val movieInfo = movieDao.getMovieByProgramId(programId)
            val timeSinceLastCheck = currentTime - (movieInfo?.lastEpisodeCheck ?: 0L)
            // The cache shortcut needs stored episodes and a gap below CACHE_VALID_TIME; with that
            // constant at 0 ms no non-negative gap qualifies, so the page is fetched.
            if (timeSinceLastCheck < CACHE_VALID_TIME) {
                return existingEpisodesEntities.map { toEpisode(it) }
            }
        }
        
        // 스크래핑하여 목록 갱신
        try {
            // Jsoup downloads and parses the page with a fixed desktop browser user agent; network
            // or HTTP errors land in the catch below.
            val doc = Jsoup.connect(videoUrl)
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64;x64) AppleWebKit/537.36")
                .get()
            val fetchedEpisodes = Scraper.parseEpisodes(doc, programId)
            
            // An empty parse still stamps the check time, so getOrFetchMovie no longer sees the
            // list as never checked.
            if (fetchedEpisodes.isEmpty()) {
                // 결과가 없어도 lastEpisodeCheck 타임스탬프는 업데이트
                movieDao.updateEpisodeCheckTime(programId, currentTime)
                return existingEpisodesEntities.map { toEpisode(it) }
            }
            
            // 기존 DB에서 가져온 URL 추출 처리용 카테고리
            val fetchedNumbersSet = fetchedEpisodes.map { it.episodeNumber }.toSet()
            // Ids use the stored movie's category mapped to English, the same id shape
            // fetchAndCacheMovie builds.
            val movieInfo = movieDao.getMovieByProgramId(programId)
            val cat = CategoryMapper.toEnglish(movieInfo?.category ?: "unknown")
            
            // 기존 URL/자막 정보 보존용 맵
            val existingMap = existingEpisodesEntities.associateBy { it.episodeNumber }
            
            // Rows keep stored URLs and stored TMDB fields for matching numbers; this path makes
            // no TMDB request, so new numbers start with empty TMDB fields.
            val newEntities = fetchedEpisodes.map { ep ->
                val epId = "${programId}_${cat}_${ep.episodeNumber}"
                val existingEp = existingMap[ep.episodeNumber]
                
                EpisodeEntity(
                    episodeId = epId,
                    programId = programId,
                    episodeNumber = ep.episodeNumber,
                    title = ep.title ?: "",
                    thumbnailUrl = ep.thumbnailUrl,
                    videoUrl = existingEp?.videoUrl ?: ep.videoUrl,
                    subtitleUrl = existingEp?.subtitleUrl ?: ep.subtitleUrl,
                    cachedAt = System.currentTimeMillis(),
                    isFromJsonApi = true,
                    tmdbStillPath = existingEp?.tmdbStillPath,
                    tmdbOverview = existingEp?.tmdbOverview,
                    tmdbAirDate = existingEp?.tmdbAirDate,
                    tmdbName = existingEp?.tmdbName
                )
            }
            
            // 최신 목록에 없는 에피소드만 보존
            val preservedOld = existingEpisodesEntities.filter { it.episodeNumber !in fetchedNumbersSet }
            // Same merge rule as fetchAndCacheMovie: stored numbers missing from the scrape are
            // kept, e.g. stored 1 to 5 plus scraped 5 to 6 saves old 1 to 4 and new 5 and 6.
            val finalEntitiesToSave = preservedOld + newEntities
            
            episodeDao.insertEpisodes(finalEntitiesToSave)
            // The check time is stamped only after the episodes are saved.
            movieDao.updateEpisodeCheckTime(programId, currentTime)
            
            // Rereading returns preserved and new episodes together.
            return episodeDao.getEpisodesByProgramId(programId).map { toEpisode(it) }
        } catch (_: Exception) {
            // 에러가 나더라도 lastEpisodeCheck 타임스탬프 업데이트는 유지
            movieDao.updateEpisodeCheckTime(programId, currentTime)
            // Even on failure the check time is stamped, so a broken page is not seen as never
            // checked, and the stored list is returned.
            return existingEpisodesEntities.map { toEpisode(it) }
        }
    }

    /**
     * 에피소드 목록 조회 (저장된 캐시만)
     */
    suspend fun getEpisodesByProgramId(programId: String): List<Episode> {
        // Reads only: no freshness check, scrape or TMDB call.
        return episodeDao.getEpisodesByProgramId(programId)
            .map { toEpisode(it) }
    }

    /**
     * 영화 조회
     */
    suspend fun getMovieByProgramId(programId: String): Movie? {
        // Null when no row exists; unlike getOrFetchMovie, this never scrapes or queries TMDB.
        val entity = movieDao.getMovieByProgramId(programId) ?: return null
        val episodes = episodeDao.getEpisodesByProgramId(programId).map { toEpisode(it) }
        return toMovie(entity, episodes)
    }

    /**
     * 영화 엔티티 조회 (원본 데이터)
     */
    suspend fun getMovieEntityByProgramId(programId: String): MovieEntity? {
        // Returns the raw row, including the delimited cast string and providers JSON that toMovie
        // would parse.
        return movieDao.getMovieByProgramId(programId)
    }

    /**
     * 에피소드 ID로 엔티티 조회
     */
    suspend fun getEpisodeById(episodeId: String): EpisodeEntity? {
        return episodeDao.getEpisodeById(episodeId)
    }
    
    /**
     * 에피소드 조회 (영상 URL 캐시 확인용)
     */
    suspend fun getEpisodeWithVideoUrl(episodeId: String): EpisodeEntity? {
        // Same lookup as getEpisodeById.
        return episodeDao.getEpisodeById(episodeId)
    }

    /**
     * 에피소드 videoUrl 및 subtitleUrl 업데이트
     */
    suspend fun updateEpisodeVideoAndSubtitleUrl(episodeId: String, videoUrl: String, subtitleUrl: String?) {
        // 차단 대상 URL은 저장하지 않음
        if (VideoUrls.isBlocked(videoUrl)) {
            return
        }
        
        // Video and subtitle URLs are written together, and a null subtitle argument is passed to
        // the DAO as it is.
        episodeDao.updateVideoUrl(episodeId, videoUrl, subtitleUrl)
        
        // videoUrl에서 에피소드 번호 파싱하여 업데이트
        val extractedEpisodeNumber = extractEpisodeNumberFromVideoUrl(videoUrl)
        // When the saved URL names an episode, e.g. "...S01E12..." giving 12, the row's number is
        // rewritten to it; its id keeps the number it was created with.
        if (extractedEpisodeNumber != null) {
            episodeDao.updateEpisodeNumber(episodeId, extractedEpisodeNumber)
        }
    }

    /**
     * 에피소드 videoUrl 업데이트
     */
    suspend fun updateEpisodeVideoUrl(episodeId: String, videoUrl: String) {
        // Unlike updateEpisodeVideoAndSubtitleUrl, this runs no blocked-URL check and no
        // episode-number parsing.
        episodeDao.updateVideoUrl(episodeId, videoUrl)
    }

    /**
     * 에피소드 subtitleUrl만 업데이트
     */
    suspend fun updateEpisodeSubtitleUrl(episodeId: String, subtitleUrl: String) {
        // The subtitle is saved through the same DAO call as the video URL, so the stored video
        // URL is read first and passed back. A missing episode means no write, and a null stored
        // video URL is passed as empty.
        val episode = episodeDao.getEpisodeById(episodeId)
        if (episode != null) {
            episodeDao.updateVideoUrl(episodeId, episode.videoUrl ?: "", subtitleUrl)
        }
    }

    // ========== 영화(프로그램) 레벨 재생 위치 관련 ==========
    
    /**
     * 영화의 마지막 재생 위치 업데이트
     */
    suspend fun updateMovieLastPosition(programId: String, position: Long) {
        // Program-level position lives on the movie row, separate from per-episode watch history;
        // fetchAndCacheMovie carries it forward when it rebuilds the row.
        movieDao.updateLastPosition(programId, position)
    }

    /**
     * 영화의 마지막 재생 위치 조회
     */
    suspend fun getMovieLastPosition(programId: String): Long {
        val movie = movieDao.getMovieByProgramId(programId)
        // A missing row reads as position 0.
        return movie?.lastPosition ?: 0L
    }

    /**
     * 영화 완료 표시
     */
    suspend fun markMovieAsCompleted(programId: String) {
        // Sets the program-level flag that fetchAndCacheMovie also carries over when it rebuilds
        // the row.
        movieDao.updateCompleted(programId, true)
    }

    // ========== 에피소드 레벨 재생 위치 관련 ==========

    /**
     * 재생 위치 저장
     */
    suspend fun saveWatchHistory(episodeId: String, position: Long, isCompleted: Boolean = false) {
        // The record is built with the current time and the given completion flag, which is false
        // unless the caller passes true.
        val history = WatchHistoryEntity(
            episodeId = episodeId,
            lastPosition = position,
            lastWatchedAt = System.currentTimeMillis(),
            isCompleted = isCompleted
        )
        watchHistoryDao.saveWatchHistory(history)
    }

    /**
     * 시청 기록 조회
     */
    suspend fun getWatchHistory(episodeId: String): WatchHistoryEntity? {
        return watchHistoryDao.getWatchHistory(episodeId)
    }

    /**
     * 재생 위치만 업데이트
     */
    suspend fun updatePlaybackPosition(episodeId: String, position: Long) {
        // 레코드가 없으면 생성
        val existing = watchHistoryDao.getWatchHistory(episodeId)
        // A first position for an episode creates a record marked not completed; later calls
        // change only the position through updatePosition.
        if (existing == null) {
            val history = WatchHistoryEntity(
                episodeId = episodeId,
                lastPosition = position,
                lastWatchedAt = System.currentTimeMillis(),
                isCompleted = false
            )
            watchHistoryDao.saveWatchHistory(history)
        } else {
            watchHistoryDao.updatePosition(episodeId, position)
        }
    }

    /**
     * 완료 표시
     */
    suspend fun markAsCompleted(episodeId: String) {
        val existing = watchHistoryDao.getWatchHistory(episodeId)
        // Marking an episode that has no record creates one at position 0; otherwise only the
        // completion flag is set.
        if (existing == null) {
            val history = WatchHistoryEntity(
                episodeId = episodeId,
                lastPosition = 0,
                lastWatchedAt = System.currentTimeMillis(),
                isCompleted = true
            )
            watchHistoryDao.saveWatchHistory(history)
        } else {
            watchHistoryDao.updateCompleted(episodeId, true)
        }
    }

    /**
     * 완료된 에피소드 ID 목록 조회
     */
    suspend fun getCompletedEpisodeIds(episodeIds: List<String>): Set<String> {
        // Of the statuses returned for the given ids, only the completed ones are kept, and the
        // set collapses duplicates.
        return watchHistoryDao.getCompletedStatuses(episodeIds)
            .filter { it.isCompleted }
            .map { it.episodeId }
            .toSet()
    }

    // ========== 캐시 관리 ==========

    /**
     * 모든 캐시 삭제
     */
    suspend fun clearAllCache() {
        // Clears all three tables, watch history included, unlike clearMovieAndEpisodeCache.
        episodeDao.deleteAllEpisodes()
        movieDao.deleteAllMovies()
        watchHistoryDao.deleteAllWatchHistory()
    }
    
    /**
     * 영화 카테고리가 아닌 프로그램의 영화/에피소드 캐시 삭제
     * watch_history는 유지하여 재생 히스토리는 보존
     */
    suspend fun clearMovieAndEpisodeCache() {
        // 영화 카테고리 프로그램 ID
        val movieCategories = listOf("movie", "movies", "영화")
        // Programs whose category is one of the three listed names are kept; every other program
        // loses its movie row and episodes, while watch history is untouched.
        val movieProgramIds = movieDao.getProgramIdsByCategories(movieCategories)
        
        // 전체 프로그램 ID 가져와서 영화가 아닌 프로그램만 식별
        val allProgramIds = movieDao.getAllProgramIds()
        val nonMovieProgramIds = allProgramIds.filter { it !in movieProgramIds }
        
        // An empty set of non-movie programs skips both deletes.
        if (nonMovieProgramIds.isNotEmpty()) {
            // 에피소드 먼저 삭제
            episodeDao.deleteEpisodesByProgramIds(nonMovieProgramIds)
            // 영화 정보 삭제
            movieDao.deleteMoviesByProgramIds(nonMovieProgramIds)
        }
    }
    
    /**
     * 도메인 변경 시 캐시된 에피소드/영화 데이터 초기화 (TMDB 정보는 유지)
     */
    suspend fun clearVideoUrlsOnDomainChange() {
        // 에피소드 데이터 초기화 (TMDB 정보 유지)
        episodeDao.clearEpisodeDataKeepTmdb()
        // 영화 데이터 초기화 (TMDB 정보 유지)
        movieDao.clearMovieDataKeepTmdb()
    }

    /**
     * 특정 영화 캐시 강제 새로고침
     */
    suspend fun refreshMovie(movie: Movie): Movie {
        // Always rescrapes and reruns the TMDB lookup, bypassing both freshness checks in
        // getOrFetchMovie.
        return fetchAndCacheMovie(movie)
    }

    /**
     * 영화 카테고리가 아닌 프로그램의 에피소드 확인 시간을 초기화하여
     * 다음 조회 시 에피소드를 새로 가져오게 함
     */
    suspend fun resetNonMovieEpisodeCache() {
        // Uses the same category list as clearMovieAndEpisodeCache to choose which programs to
        // reset; movie programs keep their check times.
        val movieCategories = listOf("movie", "movies", "영화")
        val movieProgramIds = movieDao.getProgramIdsByCategories(movieCategories)
        val allProgramIds = movieDao.getAllProgramIds()
        
        val nonMovieProgramIds = allProgramIds.filter { it !in movieProgramIds }
        
        if (nonMovieProgramIds.isNotEmpty()) {
            movieDao.resetEpisodeCheckTime(nonMovieProgramIds)
        }
    }
    
    /**
     * 간단한 DB 저장
     */
    suspend fun saveMovieToDb(movie: Movie) {
        val programId = extractProgramId(movie.videoUrl ?: "")
        
        // 이미 존재하면 업데이트하지 않음 (덮어쓰기 방지)
        if (programId.isNotEmpty() && movieDao.getMovieByProgramId(programId) == null) {
            // Only title, category, card image and URL are filled, and every other column takes
            // the constructor's default value.
            val entity = MovieEntity(
                programId = programId,
                title = movie.title ?: "",
                category = movie.category ?: "",
                cardImageUrl = movie.cardImageUrl ?: "",
                description = null,
                videoUrl = movie.videoUrl
            )
            movieDao.insertMovie(entity)
        }
    }
}
