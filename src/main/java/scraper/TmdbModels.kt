/*
 * Plain data holders for TMDB movies, shows, seasons, episodes and search hits. TvDetails sums up
 * each season with a SeasonSummary, while SeasonDetails carries the full TmdbEpisode list of one
 * season. Only CastMember is Serializable, so it alone can go into an Intent extra as is.
 */
package scraper

import java.io.Serializable

/** The TMDB results that the fetch functions in this package build. */
data class CastMember(
    val name: String,
    val character: String,
    val profilePath: String?
) : Serializable

data class MovieDetails(
    val id: Int,
    val title: String,
    val overview: String,
    val posterPath: String,
    val backdropPath: String,
    val voteAverage: Double,
    val releaseDate: String?,
    val genres: List<String>,
    val cast: List<CastMember>,
    val providers: List<String>
)

data class SeasonSummary(
    val seasonNumber: Int,
    val episodeCount: Int,
    val name: String,
    val posterPath: String
)

data class TvDetails(
    val id: Int,
    val title: String,
    val overview: String,
    val posterPath: String,
    val backdropPath: String,
    val voteAverage: Double,
    val firstAirDate: String?,
    val numberOfSeasons: Int,
    val numberOfEpisodes: Int,
    val genres: List<String>,
    val cast: List<CastMember>,
    val providers: List<String>,
    val seasons: List<SeasonSummary>
)

data class TmdbEpisode(
    val episodeNumber: Int,
    val name: String,
    val overview: String,
    val stillPath: String,
    val airDate: String
)

data class SeasonDetails(
    val seasonNumber: Int,
    val name: String,
    val episodes: List<TmdbEpisode>
)

/**
 * Unlike MovieDetails, this class has a releaseDate that is never null, and it keeps originalTitle
 * alongside title.
 */
data class MovieSearchResult(
    val id: Int,
    val title: String,
    val originalTitle: String,
    val posterPath: String,
    val backdropPath: String,
    val overview: String,
    val voteAverage: Double,
    val releaseDate: String,
    val originalLanguage: String,
    val originCountry: String?
)
