package com.example.tvapp.data.local

import remote.SeasonEpisodes
import scraper.CastMember

/** What the repository's TMDB lookups give for one title, before it is stored. */
data class TmdbDataResult(
    val tmdbId: Int,
    val title: String,
    val posterPath: String?,
    val backdropPath: String?,
    val overview: String?,
    val voteAverage: Double?,
    val genres: List<String>,
    val cast: List<CastMember>,
    val episodeDetails: SeasonEpisodes?,
    val mediaType: String,
    val providers: List<String>,
    val year: Int?,
    val country: String?
)
