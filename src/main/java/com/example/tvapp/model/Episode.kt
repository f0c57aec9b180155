package com.example.tvapp.model

import java.io.Serializable

/** One playable entry of a title's playlist, with the TMDB episode data when there is some. */
data class Episode(
    val id: String? = null,
    val title: String? = null,
    val thumbnailUrl: String? = null,
    val videoUrl: String? = null,
    val subtitleUrl: String? = null,
    val episodeNumber: Int = 0,
    val tmdbStillPath: String? = null,
    val tmdbOverview: String? = null,
    val tmdbAirDate: String? = null,
    val tmdbName: String? = null,
    val tmdbEpisodeNumber: Int = 0
) : Serializable
