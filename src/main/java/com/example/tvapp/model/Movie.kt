package com.example.tvapp.model

import scraper.CastMember
import java.io.Serializable

/**
 * A title of the site's catalogue, with the TMDB data that the repository adds; it travels between
 * screens as the Intent extra "movie".
 */
data class Movie(
    var id: Long = 0L,
    var title: String? = null,
    var description: String? = null,
    var backgroundImageUrl: String? = null,
    var cardImageUrl: String? = null,
    var videoUrl: String? = null,
    var category: String? = null,
    var episodes: List<Episode> = emptyList(),
    var tmdbId: Int? = null,
    var tmdbPosterPath: String? = null,
    var tmdbBackdropPath: String? = null,
    var tmdbOverview: String? = null,
    var tmdbVoteAverage: Double? = null,
    var tmdbGenres: List<String> = emptyList(),
    var tmdbCast: List<CastMember> = emptyList(),
    var scrapedYear: Int? = null
) : Serializable
