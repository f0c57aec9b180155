/*
 * Defines four Room tables: movies by programId, episodes that belong to a movie through programId
 * and are deleted with it, watch progress per episodeId, and the site domain. Columns from the
 * site sit beside TMDB columns, so the DAO clears can null one set and keep the other.
 */
package com.example.tvapp.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** The tables of AppDatabase; a field stored under another column names it in @ColumnInfo. */
@Entity(tableName = "movies", indices = [Index(value = ["programId"], unique = true)])
data class MovieEntity(
    @PrimaryKey val programId: String,
    val title: String,
    val category: String,
    val cardImageUrl: String,
    val description: String?,
    val videoUrl: String?,
    val lastUpdated: Long = System.currentTimeMillis(),
    val lastEpisodeCheck: Long = 0L,
    val lastPosition: Long = 0L,
    val isCompleted: Boolean = false,
    val tmdbId: Int? = null,
    val tmdbMediaType: String? = null,
    val tmdbPosterPath: String? = null,
    @ColumnInfo(name = "tmdbOriginalPosterPath") val posterPath: String? = null,
    val tmdbBackdropPath: String? = null,
    val tmdbOverview: String? = null,
    val tmdbVoteAverage: Double? = null,
    val tmdbGenres: String? = null,
    val tmdbCast: String? = null,
    @ColumnInfo(name = "tmdbProviders") val tmdbWatchProviders: String? = null,
    val tmdbYear: Int? = null,
    val tmdbCountry: String? = null,
    val tmdbLastSync: Long? = null,
    val scrapedYear: Int? = null,
    val scrapedCategory: String? = null
)

/**
 * Deleting a movie row deletes its episodes; the programId index serves that lookup and
 * getEpisodesByProgramId.
 */
@Entity(
    tableName = "episodes",
    foreignKeys = [ForeignKey(entity = MovieEntity::class, parentColumns = ["programId"],
        childColumns = ["programId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["programId"]), Index(value = ["episodeId"], unique = true)]
)
/**
 * Queries must name the columns lastUpdated and isAvailable, not cachedAt and isFromJsonApi.
 */
data class EpisodeEntity(
    @PrimaryKey val episodeId: String,
    val programId: String,
    val episodeNumber: Int,
    val title: String,
    val thumbnailUrl: String?,
    val videoUrl: String?,
    val subtitleUrl: String?,
    @ColumnInfo(name = "lastUpdated") val cachedAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "isAvailable") val isFromJsonApi: Boolean = true,
    val tmdbStillPath: String? = null,
    val tmdbOverview: String? = null,
    val tmdbAirDate: String? = null,
    val tmdbName: String? = null
)

/**
 * episodeId is no foreign key here, so history outlives the episode rows.
 */
@Entity(tableName = "watch_history", indices = [Index(value = ["episodeId"], unique = true)])
data class WatchHistoryEntity(
    @PrimaryKey val episodeId: String,
    val lastPosition: Long,
    @ColumnInfo(name = "watchedAt") val lastWatchedAt: Long,
    val isCompleted: Boolean
)

/**
 * DomainRepository saves with id 1 and isActive true each time, so its saves replace that one row.
 */
@Entity(tableName = "domain_config")
data class DomainConfigEntity(
    @PrimaryKey val id: Int,
    val currentDomain: String,
    val lastUpdated: Long,
    val isActive: Boolean
)
