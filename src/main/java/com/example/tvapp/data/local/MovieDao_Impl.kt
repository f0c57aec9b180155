package com.example.tvapp.data.local

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.CoroutinesRoom.Companion.execute
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.lang.Class
import java.lang.StringBuilder
import java.util.ArrayList
import java.util.concurrent.Callable
import javax.`annotation`.processing.Generated
import kotlin.Boolean
import kotlin.Int
import kotlin.Long
import kotlin.String
import kotlin.Suppress
import kotlin.Unit
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.jvm.JvmStatic

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class MovieDao_Impl(
  __db: RoomDatabase,
) : MovieDao {
  private val __db: RoomDatabase

  private val __upsertionAdapterOfMovieEntity: EntityUpsertionAdapter<MovieEntity>

  private val __preparedStmtOfUpdateEpisodeCheckTime: SharedSQLiteStatement

  private val __preparedStmtOfUpdateLastPosition: SharedSQLiteStatement

  private val __preparedStmtOfUpdateCompleted: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAllMovies: SharedSQLiteStatement

  private val __preparedStmtOfClearMovieDataKeepTmdb: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__upsertionAdapterOfMovieEntity = EntityUpsertionAdapter<MovieEntity>(object : EntityInsertionAdapter<MovieEntity>(__db) {
        protected override fun createQuery(): String =
            "INSERT INTO `movies` (`programId`,`title`,`category`,`cardImageUrl`,`description`,`videoUrl`,`lastUpdated`,`lastEpisodeCheck`,`lastPosition`,`isCompleted`,`tmdbId`,`tmdbMediaType`,`tmdbPosterPath`,`tmdbOriginalPosterPath`,`tmdbBackdropPath`,`tmdbOverview`,`tmdbVoteAverage`,`tmdbGenres`,`tmdbCast`,`tmdbProviders`,`tmdbYear`,`tmdbCountry`,`tmdbLastSync`,`scrapedYear`,`scrapedCategory`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
  
        protected override fun bind(statement: SupportSQLiteStatement, entity: MovieEntity) {
          statement.bindString(1, entity.programId)
          statement.bindString(2, entity.title)
          statement.bindString(3, entity.category)
          statement.bindString(4, entity.cardImageUrl)
          val _tmpDescription: String? = entity.description
          if (_tmpDescription == null) {
            statement.bindNull(5)
          } else {
            statement.bindString(5, _tmpDescription)
          }
          val _tmpVideoUrl: String? = entity.videoUrl
          if (_tmpVideoUrl == null) {
            statement.bindNull(6)
          } else {
            statement.bindString(6, _tmpVideoUrl)
          }
          statement.bindLong(7, entity.lastUpdated)
          statement.bindLong(8, entity.lastEpisodeCheck)
          statement.bindLong(9, entity.lastPosition)
          statement.bindLong(10, if (entity.isCompleted) 1L else 0L)
          val _tmpTmdbId: Int? = entity.tmdbId
          if (_tmpTmdbId == null) {
            statement.bindNull(11)
          } else {
            statement.bindLong(11, _tmpTmdbId.toLong())
          }
          val _tmpTmdbMediaType: String? = entity.tmdbMediaType
          if (_tmpTmdbMediaType == null) {
            statement.bindNull(12)
          } else {
            statement.bindString(12, _tmpTmdbMediaType)
          }
          val _tmpTmdbPosterPath: String? = entity.tmdbPosterPath
          if (_tmpTmdbPosterPath == null) {
            statement.bindNull(13)
          } else {
            statement.bindString(13, _tmpTmdbPosterPath)
          }
          val _tmpPosterPath: String? = entity.posterPath
          if (_tmpPosterPath == null) {
            statement.bindNull(14)
          } else {
            statement.bindString(14, _tmpPosterPath)
          }
          val _tmpTmdbBackdropPath: String? = entity.tmdbBackdropPath
          if (_tmpTmdbBackdropPath == null) {
            statement.bindNull(15)
          } else {
            statement.bindString(15, _tmpTmdbBackdropPath)
          }
          val _tmpTmdbOverview: String? = entity.tmdbOverview
          if (_tmpTmdbOverview == null) {
            statement.bindNull(16)
          } else {
            statement.bindString(16, _tmpTmdbOverview)
          }
          val _tmpTmdbVoteAverage: Double? = entity.tmdbVoteAverage
          if (_tmpTmdbVoteAverage == null) {
            statement.bindNull(17)
          } else {
            statement.bindDouble(17, _tmpTmdbVoteAverage)
          }
          val _tmpTmdbGenres: String? = entity.tmdbGenres
          if (_tmpTmdbGenres == null) {
            statement.bindNull(18)
          } else {
            statement.bindString(18, _tmpTmdbGenres)
          }
          val _tmpTmdbCast: String? = entity.tmdbCast
          if (_tmpTmdbCast == null) {
            statement.bindNull(19)
          } else {
            statement.bindString(19, _tmpTmdbCast)
          }
          val _tmpTmdbWatchProviders: String? = entity.tmdbWatchProviders
          if (_tmpTmdbWatchProviders == null) {
            statement.bindNull(20)
          } else {
            statement.bindString(20, _tmpTmdbWatchProviders)
          }
          val _tmpTmdbYear: Int? = entity.tmdbYear
          if (_tmpTmdbYear == null) {
            statement.bindNull(21)
          } else {
            statement.bindLong(21, _tmpTmdbYear.toLong())
          }
          val _tmpTmdbCountry: String? = entity.tmdbCountry
          if (_tmpTmdbCountry == null) {
            statement.bindNull(22)
          } else {
            statement.bindString(22, _tmpTmdbCountry)
          }
          val _tmpTmdbLastSync: Long? = entity.tmdbLastSync
          if (_tmpTmdbLastSync == null) {
            statement.bindNull(23)
          } else {
            statement.bindLong(23, _tmpTmdbLastSync)
          }
          val _tmpScrapedYear: Int? = entity.scrapedYear
          if (_tmpScrapedYear == null) {
            statement.bindNull(24)
          } else {
            statement.bindLong(24, _tmpScrapedYear.toLong())
          }
          val _tmpScrapedCategory: String? = entity.scrapedCategory
          if (_tmpScrapedCategory == null) {
            statement.bindNull(25)
          } else {
            statement.bindString(25, _tmpScrapedCategory)
          }
        }
    }, object : EntityDeletionOrUpdateAdapter<MovieEntity>(__db) {
        protected override fun createQuery(): String =
            "UPDATE OR ABORT `movies` SET `programId` = ?,`title` = ?,`category` = ?,`cardImageUrl` = ?,`description` = ?,`videoUrl` = ?,`lastUpdated` = ?,`lastEpisodeCheck` = ?,`lastPosition` = ?,`isCompleted` = ?,`tmdbId` = ?,`tmdbMediaType` = ?,`tmdbPosterPath` = ?,`tmdbOriginalPosterPath` = ?,`tmdbBackdropPath` = ?,`tmdbOverview` = ?,`tmdbVoteAverage` = ?,`tmdbGenres` = ?,`tmdbCast` = ?,`tmdbProviders` = ?,`tmdbYear` = ?,`tmdbCountry` = ?,`tmdbLastSync` = ?,`scrapedYear` = ?,`scrapedCategory` = ? WHERE `programId` = ?"
  
        protected override fun bind(statement: SupportSQLiteStatement, entity: MovieEntity) {
          statement.bindString(1, entity.programId)
          statement.bindString(2, entity.title)
          statement.bindString(3, entity.category)
          statement.bindString(4, entity.cardImageUrl)
          val _tmpDescription: String? = entity.description
          if (_tmpDescription == null) {
            statement.bindNull(5)
          } else {
            statement.bindString(5, _tmpDescription)
          }
          val _tmpVideoUrl: String? = entity.videoUrl
          if (_tmpVideoUrl == null) {
            statement.bindNull(6)
          } else {
            statement.bindString(6, _tmpVideoUrl)
          }
          statement.bindLong(7, entity.lastUpdated)
          statement.bindLong(8, entity.lastEpisodeCheck)
          statement.bindLong(9, entity.lastPosition)
          statement.bindLong(10, if (entity.isCompleted) 1L else 0L)
          val _tmpTmdbId: Int? = entity.tmdbId
          if (_tmpTmdbId == null) {
            statement.bindNull(11)
          } else {
            statement.bindLong(11, _tmpTmdbId.toLong())
          }
          val _tmpTmdbMediaType: String? = entity.tmdbMediaType
          if (_tmpTmdbMediaType == null) {
            statement.bindNull(12)
          } else {
            statement.bindString(12, _tmpTmdbMediaType)
          }
          val _tmpTmdbPosterPath: String? = entity.tmdbPosterPath
          if (_tmpTmdbPosterPath == null) {
            statement.bindNull(13)
          } else {
            statement.bindString(13, _tmpTmdbPosterPath)
          }
          val _tmpPosterPath: String? = entity.posterPath
          if (_tmpPosterPath == null) {
            statement.bindNull(14)
          } else {
            statement.bindString(14, _tmpPosterPath)
          }
          val _tmpTmdbBackdropPath: String? = entity.tmdbBackdropPath
          if (_tmpTmdbBackdropPath == null) {
            statement.bindNull(15)
          } else {
            statement.bindString(15, _tmpTmdbBackdropPath)
          }
          val _tmpTmdbOverview: String? = entity.tmdbOverview
          if (_tmpTmdbOverview == null) {
            statement.bindNull(16)
          } else {
            statement.bindString(16, _tmpTmdbOverview)
          }
          val _tmpTmdbVoteAverage: Double? = entity.tmdbVoteAverage
          if (_tmpTmdbVoteAverage == null) {
            statement.bindNull(17)
          } else {
            statement.bindDouble(17, _tmpTmdbVoteAverage)
          }
          val _tmpTmdbGenres: String? = entity.tmdbGenres
          if (_tmpTmdbGenres == null) {
            statement.bindNull(18)
          } else {
            statement.bindString(18, _tmpTmdbGenres)
          }
          val _tmpTmdbCast: String? = entity.tmdbCast
          if (_tmpTmdbCast == null) {
            statement.bindNull(19)
          } else {
            statement.bindString(19, _tmpTmdbCast)
          }
          val _tmpTmdbWatchProviders: String? = entity.tmdbWatchProviders
          if (_tmpTmdbWatchProviders == null) {
            statement.bindNull(20)
          } else {
            statement.bindString(20, _tmpTmdbWatchProviders)
          }
          val _tmpTmdbYear: Int? = entity.tmdbYear
          if (_tmpTmdbYear == null) {
            statement.bindNull(21)
          } else {
            statement.bindLong(21, _tmpTmdbYear.toLong())
          }
          val _tmpTmdbCountry: String? = entity.tmdbCountry
          if (_tmpTmdbCountry == null) {
            statement.bindNull(22)
          } else {
            statement.bindString(22, _tmpTmdbCountry)
          }
          val _tmpTmdbLastSync: Long? = entity.tmdbLastSync
          if (_tmpTmdbLastSync == null) {
            statement.bindNull(23)
          } else {
            statement.bindLong(23, _tmpTmdbLastSync)
          }
          val _tmpScrapedYear: Int? = entity.scrapedYear
          if (_tmpScrapedYear == null) {
            statement.bindNull(24)
          } else {
            statement.bindLong(24, _tmpScrapedYear.toLong())
          }
          val _tmpScrapedCategory: String? = entity.scrapedCategory
          if (_tmpScrapedCategory == null) {
            statement.bindNull(25)
          } else {
            statement.bindString(25, _tmpScrapedCategory)
          }
          statement.bindString(26, entity.programId)
        }
    })
    this.__preparedStmtOfUpdateEpisodeCheckTime = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE movies SET lastEpisodeCheck = ? WHERE programId = ?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateLastPosition = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE movies SET lastPosition = ? WHERE programId = ?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateCompleted = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE movies SET isCompleted = ? WHERE programId = ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteAllMovies = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM movies"
        return _query
      }
    }
    this.__preparedStmtOfClearMovieDataKeepTmdb = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE movies SET videoUrl = NULL, description = NULL, lastEpisodeCheck = 0"
        return _query
      }
    }
  }

  public override suspend fun insertMovie(movie: MovieEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      __db.beginTransaction()
      try {
        __upsertionAdapterOfMovieEntity.upsert(movie)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun getMovieByProgramId(programId: String): MovieEntity? {
    val _sql: String = "SELECT * FROM movies WHERE programId = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, programId)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<MovieEntity?> {
      public override fun call(): MovieEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfProgramId: Int = getColumnIndexOrThrow(_cursor, "programId")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfCategory: Int = getColumnIndexOrThrow(_cursor, "category")
          val _cursorIndexOfCardImageUrl: Int = getColumnIndexOrThrow(_cursor, "cardImageUrl")
          val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
          val _cursorIndexOfVideoUrl: Int = getColumnIndexOrThrow(_cursor, "videoUrl")
          val _cursorIndexOfLastUpdated: Int = getColumnIndexOrThrow(_cursor, "lastUpdated")
          val _cursorIndexOfLastEpisodeCheck: Int = getColumnIndexOrThrow(_cursor, "lastEpisodeCheck")
          val _cursorIndexOfLastPosition: Int = getColumnIndexOrThrow(_cursor, "lastPosition")
          val _cursorIndexOfIsCompleted: Int = getColumnIndexOrThrow(_cursor, "isCompleted")
          val _cursorIndexOfTmdbId: Int = getColumnIndexOrThrow(_cursor, "tmdbId")
          val _cursorIndexOfTmdbMediaType: Int = getColumnIndexOrThrow(_cursor, "tmdbMediaType")
          val _cursorIndexOfTmdbPosterPath: Int = getColumnIndexOrThrow(_cursor, "tmdbPosterPath")
          val _cursorIndexOfPosterPath: Int = getColumnIndexOrThrow(_cursor, "tmdbOriginalPosterPath")
          val _cursorIndexOfTmdbBackdropPath: Int = getColumnIndexOrThrow(_cursor, "tmdbBackdropPath")
          val _cursorIndexOfTmdbOverview: Int = getColumnIndexOrThrow(_cursor, "tmdbOverview")
          val _cursorIndexOfTmdbVoteAverage: Int = getColumnIndexOrThrow(_cursor, "tmdbVoteAverage")
          val _cursorIndexOfTmdbGenres: Int = getColumnIndexOrThrow(_cursor, "tmdbGenres")
          val _cursorIndexOfTmdbCast: Int = getColumnIndexOrThrow(_cursor, "tmdbCast")
          val _cursorIndexOfTmdbWatchProviders: Int = getColumnIndexOrThrow(_cursor, "tmdbProviders")
          val _cursorIndexOfTmdbYear: Int = getColumnIndexOrThrow(_cursor, "tmdbYear")
          val _cursorIndexOfTmdbCountry: Int = getColumnIndexOrThrow(_cursor, "tmdbCountry")
          val _cursorIndexOfTmdbLastSync: Int = getColumnIndexOrThrow(_cursor, "tmdbLastSync")
          val _cursorIndexOfScrapedYear: Int = getColumnIndexOrThrow(_cursor, "scrapedYear")
          val _cursorIndexOfScrapedCategory: Int = getColumnIndexOrThrow(_cursor, "scrapedCategory")
          val _result: MovieEntity?
          if (_cursor.moveToFirst()) {
            val _item: MovieEntity
            val _tmpProgramId: String = _cursor.getString(_cursorIndexOfProgramId)
            val _tmpTitle: String = _cursor.getString(_cursorIndexOfTitle)
            val _tmpCategory: String = _cursor.getString(_cursorIndexOfCategory)
            val _tmpCardImageUrl: String = _cursor.getString(_cursorIndexOfCardImageUrl)
            val _tmpDescription: String?
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
            }
            val _tmpVideoUrl: String?
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl)
            }
            val _tmpLastUpdated: Long = _cursor.getLong(_cursorIndexOfLastUpdated)
            val _tmpLastEpisodeCheck: Long = _cursor.getLong(_cursorIndexOfLastEpisodeCheck)
            val _tmpLastPosition: Long = _cursor.getLong(_cursorIndexOfLastPosition)
            val _tmpIsCompleted: Boolean = _cursor.getInt(_cursorIndexOfIsCompleted) != 0
            val _tmpTmdbId: Int?
            if (_cursor.isNull(_cursorIndexOfTmdbId)) {
              _tmpTmdbId = null
            } else {
              _tmpTmdbId = _cursor.getInt(_cursorIndexOfTmdbId)
            }
            val _tmpTmdbMediaType: String?
            if (_cursor.isNull(_cursorIndexOfTmdbMediaType)) {
              _tmpTmdbMediaType = null
            } else {
              _tmpTmdbMediaType = _cursor.getString(_cursorIndexOfTmdbMediaType)
            }
            val _tmpTmdbPosterPath: String?
            if (_cursor.isNull(_cursorIndexOfTmdbPosterPath)) {
              _tmpTmdbPosterPath = null
            } else {
              _tmpTmdbPosterPath = _cursor.getString(_cursorIndexOfTmdbPosterPath)
            }
            val _tmpPosterPath: String?
            if (_cursor.isNull(_cursorIndexOfPosterPath)) {
              _tmpPosterPath = null
            } else {
              _tmpPosterPath = _cursor.getString(_cursorIndexOfPosterPath)
            }
            val _tmpTmdbBackdropPath: String?
            if (_cursor.isNull(_cursorIndexOfTmdbBackdropPath)) {
              _tmpTmdbBackdropPath = null
            } else {
              _tmpTmdbBackdropPath = _cursor.getString(_cursorIndexOfTmdbBackdropPath)
            }
            val _tmpTmdbOverview: String?
            if (_cursor.isNull(_cursorIndexOfTmdbOverview)) {
              _tmpTmdbOverview = null
            } else {
              _tmpTmdbOverview = _cursor.getString(_cursorIndexOfTmdbOverview)
            }
            val _tmpTmdbVoteAverage: Double?
            if (_cursor.isNull(_cursorIndexOfTmdbVoteAverage)) {
              _tmpTmdbVoteAverage = null
            } else {
              _tmpTmdbVoteAverage = _cursor.getDouble(_cursorIndexOfTmdbVoteAverage)
            }
            val _tmpTmdbGenres: String?
            if (_cursor.isNull(_cursorIndexOfTmdbGenres)) {
              _tmpTmdbGenres = null
            } else {
              _tmpTmdbGenres = _cursor.getString(_cursorIndexOfTmdbGenres)
            }
            val _tmpTmdbCast: String?
            if (_cursor.isNull(_cursorIndexOfTmdbCast)) {
              _tmpTmdbCast = null
            } else {
              _tmpTmdbCast = _cursor.getString(_cursorIndexOfTmdbCast)
            }
            val _tmpTmdbWatchProviders: String?
            if (_cursor.isNull(_cursorIndexOfTmdbWatchProviders)) {
              _tmpTmdbWatchProviders = null
            } else {
              _tmpTmdbWatchProviders = _cursor.getString(_cursorIndexOfTmdbWatchProviders)
            }
            val _tmpTmdbYear: Int?
            if (_cursor.isNull(_cursorIndexOfTmdbYear)) {
              _tmpTmdbYear = null
            } else {
              _tmpTmdbYear = _cursor.getInt(_cursorIndexOfTmdbYear)
            }
            val _tmpTmdbCountry: String?
            if (_cursor.isNull(_cursorIndexOfTmdbCountry)) {
              _tmpTmdbCountry = null
            } else {
              _tmpTmdbCountry = _cursor.getString(_cursorIndexOfTmdbCountry)
            }
            val _tmpTmdbLastSync: Long?
            if (_cursor.isNull(_cursorIndexOfTmdbLastSync)) {
              _tmpTmdbLastSync = null
            } else {
              _tmpTmdbLastSync = _cursor.getLong(_cursorIndexOfTmdbLastSync)
            }
            val _tmpScrapedYear: Int?
            if (_cursor.isNull(_cursorIndexOfScrapedYear)) {
              _tmpScrapedYear = null
            } else {
              _tmpScrapedYear = _cursor.getInt(_cursorIndexOfScrapedYear)
            }
            val _tmpScrapedCategory: String?
            if (_cursor.isNull(_cursorIndexOfScrapedCategory)) {
              _tmpScrapedCategory = null
            } else {
              _tmpScrapedCategory = _cursor.getString(_cursorIndexOfScrapedCategory)
            }
            _item = MovieEntity(_tmpProgramId,_tmpTitle,_tmpCategory,_tmpCardImageUrl,_tmpDescription,_tmpVideoUrl,_tmpLastUpdated,_tmpLastEpisodeCheck,_tmpLastPosition,_tmpIsCompleted,_tmpTmdbId,_tmpTmdbMediaType,_tmpTmdbPosterPath,_tmpPosterPath,_tmpTmdbBackdropPath,_tmpTmdbOverview,_tmpTmdbVoteAverage,_tmpTmdbGenres,_tmpTmdbCast,_tmpTmdbWatchProviders,_tmpTmdbYear,_tmpTmdbCountry,_tmpTmdbLastSync,_tmpScrapedYear,_tmpScrapedCategory)
            _result = _item
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public override suspend fun updateEpisodeCheckTime(programId: String, time: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateEpisodeCheckTime.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, time)
      _argIndex = 2
      _stmt.bindString(_argIndex, programId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateEpisodeCheckTime.release(_stmt)
      }
    }
  })

  public override suspend fun updateLastPosition(programId: String, position: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateLastPosition.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, position)
      _argIndex = 2
      _stmt.bindString(_argIndex, programId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateLastPosition.release(_stmt)
      }
    }
  })

  public override suspend fun updateCompleted(programId: String, completed: Boolean): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateCompleted.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, if (completed) 1L else 0L)
      _argIndex = 2
      _stmt.bindString(_argIndex, programId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateCompleted.release(_stmt)
      }
    }
  })

  public override suspend fun deleteAllMovies(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllMovies.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteAllMovies.release(_stmt)
      }
    }
  })

  public override suspend fun clearMovieDataKeepTmdb(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfClearMovieDataKeepTmdb.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfClearMovieDataKeepTmdb.release(_stmt)
      }
    }
  })

  public override suspend fun getProgramIdsByCategories(categories: List<String>): List<String> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT programId FROM movies WHERE category IN (")
    val _inputSize: Int = categories.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: String in categories) {
      _statement.bindString(_argIndex, _item)
      _argIndex++
    }
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<List<String>> {
      public override fun call(): List<String> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: String
            _item = _cursor.getString(0)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public override suspend fun getAllProgramIds(): List<String> {
    val _sql: String = "SELECT programId FROM movies"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<List<String>> {
      public override fun call(): List<String> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: String
            _item = _cursor.getString(0)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public override suspend fun deleteMoviesByProgramIds(programIds: List<String>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stringBuilder: StringBuilder = newStringBuilder()
      _stringBuilder.append("DELETE FROM movies WHERE programId IN (")
      val _inputSize: Int = programIds.size
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
      var _argIndex: Int = 1
      for (_item: String in programIds) {
        _stmt.bindString(_argIndex, _item)
        _argIndex++
      }
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun resetEpisodeCheckTime(programIds: List<String>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stringBuilder: StringBuilder = newStringBuilder()
      _stringBuilder.append("UPDATE movies SET lastEpisodeCheck = 0 WHERE programId IN (")
      val _inputSize: Int = programIds.size
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
      var _argIndex: Int = 1
      for (_item: String in programIds) {
        _stmt.bindString(_argIndex, _item)
        _argIndex++
      }
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
