/*
 * Declares the Room queries over the four tables of Entities: movies and their episodes, keyed by
 * programId and episodeId, per-episode watch progress, and the active site domain. Most writes
 * update single columns by key, so the rest of a row, such as its TMDB fields, stays; the insert
 * and delete calls replace or drop whole rows. The two clear queries null the site's columns in
 * every row instead of deleting, so TMDB data survives a cache clear.
 */
package com.example.tvapp.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert

/**
 * Updates against a programId with no row change nothing and do not fail.
 */
@Dao
interface MovieDao {
    /** An upsert, not a replace: replacing the row would delete its episodes through the cascade. */
    @Upsert
    suspend fun insertMovie(movie: MovieEntity)

    /**
     * Null when no movie row has that programId.
     */
    @Query("SELECT * FROM movies WHERE programId = :programId")
    suspend fun getMovieByProgramId(programId: String): MovieEntity?

    @Query("UPDATE movies SET lastEpisodeCheck = :time WHERE programId = :programId")
    suspend fun updateEpisodeCheckTime(programId: String, time: Long)

    /**
     * The resume position per movie; the position per episode lives in WatchHistoryDao.
     */
    @Query("UPDATE movies SET lastPosition = :position WHERE programId = :programId")
    suspend fun updateLastPosition(programId: String, position: Long)

    @Query("UPDATE movies SET isCompleted = :completed WHERE programId = :programId")
    suspend fun updateCompleted(programId: String, completed: Boolean)

    /**
     * Episodes of every movie go too, through the cascade on episodes.
     */
    @Query("DELETE FROM movies")
    suspend fun deleteAllMovies()

    /**
     * An empty list matches no rows and returns an empty list.
     */
    @Query("SELECT programId FROM movies WHERE category IN (:categories)")
    suspend fun getProgramIdsByCategories(categories: List<String>): List<String>

    @Query("SELECT programId FROM movies")
    suspend fun getAllProgramIds(): List<String>

    /**
     * Their episodes go with them through the cascade; an empty list deletes nothing.
     */
    @Query("DELETE FROM movies WHERE programId IN (:programIds)")
    suspend fun deleteMoviesByProgramIds(programIds: List<String>)

    /** Forgets what the site gave (address, description, episode check); the TMDB columns stay. */
    @Query("UPDATE movies SET videoUrl = NULL, description = NULL, lastEpisodeCheck = 0")
    suspend fun clearMovieDataKeepTmdb()

    /**
     * Back to 0, the value a new row starts with, for these programs only; clearMovieDataKeepTmdb
     * does the same for every movie.
     */
    @Query("UPDATE movies SET lastEpisodeCheck = 0 WHERE programId IN (:programIds)")
    suspend fun resetEpisodeCheckTime(programIds: List<String>)
}

/**
 * Each episode needs a movie row with its programId, or the insert fails the foreign key.
 */
@Dao
interface EpisodeDao {
    /**
     * REPLACE swaps a clashing row for the new entity, so its TMDB values, null by default,
     * overwrite the stored ones; updateTmdbData writes them apart.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEpisodes(episodes: List<EpisodeEntity>)

    /**
     * Ascending by episodeNumber; empty when the program has none.
     */
    @Query("SELECT * FROM episodes WHERE programId = :programId ORDER BY episodeNumber")
    suspend fun getEpisodesByProgramId(programId: String): List<EpisodeEntity>

    @Query("SELECT * FROM episodes WHERE episodeId = :episodeId")
    suspend fun getEpisodeById(episodeId: String): EpisodeEntity?

    @Query("UPDATE episodes SET tmdbStillPath = :stillPath, tmdbOverview = :overview, tmdbAirDate = :airDate, tmdbName = :name WHERE episodeId = :episodeId")
    suspend fun updateTmdbData(episodeId: String, stillPath: String?, overview: String?, airDate: String?, name: String?)

    /**
     * This overload also overwrites subtitleUrl, with NULL when it is null; the one below leaves
     * subtitleUrl as it is.
     */
    @Query("UPDATE episodes SET videoUrl = :videoUrl, subtitleUrl = :subtitleUrl WHERE episodeId = :episodeId")
    suspend fun updateVideoUrl(episodeId: String, videoUrl: String, subtitleUrl: String?)

    @Query("UPDATE episodes SET videoUrl = :videoUrl WHERE episodeId = :episodeId")
    suspend fun updateVideoUrl(episodeId: String, videoUrl: String)

    /**
     * Renumbering changes the order that getEpisodesByProgramId returns.
     */
    @Query("UPDATE episodes SET episodeNumber = :episodeNumber WHERE episodeId = :episodeId")
    suspend fun updateEpisodeNumber(episodeId: String, episodeNumber: Int)

    @Query("DELETE FROM episodes")
    suspend fun deleteAllEpisodes()

    /**
     * Drops episodes as the movie cascade would, but keeps the movie rows.
     */
    @Query("DELETE FROM episodes WHERE programId IN (:programIds)")
    suspend fun deleteEpisodesByProgramIds(programIds: List<String>)

    /** Forgets the site's video and subtitle addresses; the TMDB columns stay. */
    @Query("UPDATE episodes SET videoUrl = NULL, subtitleUrl = NULL")
    suspend fun clearEpisodeDataKeepTmdb()
}

/**
 * No foreign key ties this table to episodes, so deleting episodes leaves their history.
 */
@Dao
interface WatchHistoryDao {
    /**
     * A row for the same episodeId is overwritten in every column.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveWatchHistory(history: WatchHistoryEntity)

    @Query("SELECT * FROM watch_history WHERE episodeId = :episodeId")
    suspend fun getWatchHistory(episodeId: String): WatchHistoryEntity?

    @Query("UPDATE watch_history SET lastPosition = :position WHERE episodeId = :episodeId")
    suspend fun updatePosition(episodeId: String, position: Long)

    @Query("UPDATE watch_history SET isCompleted = :completed WHERE episodeId = :episodeId")
    suspend fun updateCompleted(episodeId: String, completed: Boolean)

    /**
     * Returns only episodes that have a history row, completed or not; callers must check
     * isCompleted.
     */
    @Query("SELECT * FROM watch_history WHERE episodeId IN (:episodeIds)")
    suspend fun getCompletedStatuses(episodeIds: List<String>): List<WatchHistoryEntity>

    @Query("DELETE FROM watch_history")
    suspend fun deleteAllWatchHistory()
}

/**
 * Both reads return the first row with isActive set, or null when there is none.
 */
@Dao
interface DomainConfigDao {
    /**
     * Replaces by id, so saves with the same id keep a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveDomain(config: DomainConfigEntity)

    /**
     * The suspend twin of getActiveDomainSync, which blocks its caller instead.
     */
    @Query("SELECT * FROM domain_config WHERE isActive = 1 LIMIT 1")
    suspend fun getActiveDomain(): DomainConfigEntity?

    @Query("SELECT * FROM domain_config WHERE isActive = 1 LIMIT 1")
    fun getActiveDomainSync(): DomainConfigEntity?
}
