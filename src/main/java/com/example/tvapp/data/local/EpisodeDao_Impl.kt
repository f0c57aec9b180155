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
public class EpisodeDao_Impl(
  __db: RoomDatabase,
) : EpisodeDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfEpisodeEntity: EntityInsertionAdapter<EpisodeEntity>

  private val __preparedStmtOfUpdateTmdbData: SharedSQLiteStatement

  private val __preparedStmtOfUpdateVideoUrl: SharedSQLiteStatement

  private val __preparedStmtOfUpdateVideoUrl_1: SharedSQLiteStatement

  private val __preparedStmtOfUpdateEpisodeNumber: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAllEpisodes: SharedSQLiteStatement

  private val __preparedStmtOfClearEpisodeDataKeepTmdb: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfEpisodeEntity = object : EntityInsertionAdapter<EpisodeEntity>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `episodes` (`episodeId`,`programId`,`episodeNumber`,`title`,`thumbnailUrl`,`videoUrl`,`subtitleUrl`,`lastUpdated`,`isAvailable`,`tmdbStillPath`,`tmdbOverview`,`tmdbAirDate`,`tmdbName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: EpisodeEntity) {
        statement.bindString(1, entity.episodeId)
        statement.bindString(2, entity.programId)
        statement.bindLong(3, entity.episodeNumber.toLong())
        statement.bindString(4, entity.title)
        val _tmpThumbnailUrl: String? = entity.thumbnailUrl
        if (_tmpThumbnailUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpThumbnailUrl)
        }
        val _tmpVideoUrl: String? = entity.videoUrl
        if (_tmpVideoUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpVideoUrl)
        }
        val _tmpSubtitleUrl: String? = entity.subtitleUrl
        if (_tmpSubtitleUrl == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpSubtitleUrl)
        }
        statement.bindLong(8, entity.cachedAt)
        statement.bindLong(9, if (entity.isFromJsonApi) 1L else 0L)
        val _tmpTmdbStillPath: String? = entity.tmdbStillPath
        if (_tmpTmdbStillPath == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpTmdbStillPath)
        }
        val _tmpTmdbOverview: String? = entity.tmdbOverview
        if (_tmpTmdbOverview == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, _tmpTmdbOverview)
        }
        val _tmpTmdbAirDate: String? = entity.tmdbAirDate
        if (_tmpTmdbAirDate == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, _tmpTmdbAirDate)
        }
        val _tmpTmdbName: String? = entity.tmdbName
        if (_tmpTmdbName == null) {
          statement.bindNull(13)
        } else {
          statement.bindString(13, _tmpTmdbName)
        }
      }
    }
    this.__preparedStmtOfUpdateTmdbData = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE episodes SET tmdbStillPath = ?, tmdbOverview = ?, tmdbAirDate = ?, tmdbName = ? WHERE episodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateVideoUrl = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE episodes SET videoUrl = ?, subtitleUrl = ? WHERE episodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateVideoUrl_1 = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE episodes SET videoUrl = ? WHERE episodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateEpisodeNumber = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE episodes SET episodeNumber = ? WHERE episodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteAllEpisodes = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM episodes"
        return _query
      }
    }
    this.__preparedStmtOfClearEpisodeDataKeepTmdb = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE episodes SET videoUrl = NULL, subtitleUrl = NULL"
        return _query
      }
    }
  }

  public override suspend fun insertEpisodes(episodes: List<EpisodeEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      __db.beginTransaction()
      try {
        __insertionAdapterOfEpisodeEntity.insert(episodes)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun getEpisodesByProgramId(programId: String): List<EpisodeEntity> {
    val _sql: String = "SELECT * FROM episodes WHERE programId = ? ORDER BY episodeNumber"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, programId)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<List<EpisodeEntity>> {
      public override fun call(): List<EpisodeEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfEpisodeId: Int = getColumnIndexOrThrow(_cursor, "episodeId")
          val _cursorIndexOfProgramId: Int = getColumnIndexOrThrow(_cursor, "programId")
          val _cursorIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_cursor, "episodeNumber")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnailUrl")
          val _cursorIndexOfVideoUrl: Int = getColumnIndexOrThrow(_cursor, "videoUrl")
          val _cursorIndexOfSubtitleUrl: Int = getColumnIndexOrThrow(_cursor, "subtitleUrl")
          val _cursorIndexOfCachedAt: Int = getColumnIndexOrThrow(_cursor, "lastUpdated")
          val _cursorIndexOfIsFromJsonApi: Int = getColumnIndexOrThrow(_cursor, "isAvailable")
          val _cursorIndexOfTmdbStillPath: Int = getColumnIndexOrThrow(_cursor, "tmdbStillPath")
          val _cursorIndexOfTmdbOverview: Int = getColumnIndexOrThrow(_cursor, "tmdbOverview")
          val _cursorIndexOfTmdbAirDate: Int = getColumnIndexOrThrow(_cursor, "tmdbAirDate")
          val _cursorIndexOfTmdbName: Int = getColumnIndexOrThrow(_cursor, "tmdbName")
          val _result: MutableList<EpisodeEntity> = ArrayList<EpisodeEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: EpisodeEntity
            val _tmpEpisodeId: String = _cursor.getString(_cursorIndexOfEpisodeId)
            val _tmpProgramId: String = _cursor.getString(_cursorIndexOfProgramId)
            val _tmpEpisodeNumber: Int = _cursor.getInt(_cursorIndexOfEpisodeNumber)
            val _tmpTitle: String = _cursor.getString(_cursorIndexOfTitle)
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpVideoUrl: String?
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl)
            }
            val _tmpSubtitleUrl: String?
            if (_cursor.isNull(_cursorIndexOfSubtitleUrl)) {
              _tmpSubtitleUrl = null
            } else {
              _tmpSubtitleUrl = _cursor.getString(_cursorIndexOfSubtitleUrl)
            }
            val _tmpCachedAt: Long = _cursor.getLong(_cursorIndexOfCachedAt)
            val _tmpIsFromJsonApi: Boolean = _cursor.getInt(_cursorIndexOfIsFromJsonApi) != 0
            val _tmpTmdbStillPath: String?
            if (_cursor.isNull(_cursorIndexOfTmdbStillPath)) {
              _tmpTmdbStillPath = null
            } else {
              _tmpTmdbStillPath = _cursor.getString(_cursorIndexOfTmdbStillPath)
            }
            val _tmpTmdbOverview: String?
            if (_cursor.isNull(_cursorIndexOfTmdbOverview)) {
              _tmpTmdbOverview = null
            } else {
              _tmpTmdbOverview = _cursor.getString(_cursorIndexOfTmdbOverview)
            }
            val _tmpTmdbAirDate: String?
            if (_cursor.isNull(_cursorIndexOfTmdbAirDate)) {
              _tmpTmdbAirDate = null
            } else {
              _tmpTmdbAirDate = _cursor.getString(_cursorIndexOfTmdbAirDate)
            }
            val _tmpTmdbName: String?
            if (_cursor.isNull(_cursorIndexOfTmdbName)) {
              _tmpTmdbName = null
            } else {
              _tmpTmdbName = _cursor.getString(_cursorIndexOfTmdbName)
            }
            _item = EpisodeEntity(_tmpEpisodeId,_tmpProgramId,_tmpEpisodeNumber,_tmpTitle,_tmpThumbnailUrl,_tmpVideoUrl,_tmpSubtitleUrl,_tmpCachedAt,_tmpIsFromJsonApi,_tmpTmdbStillPath,_tmpTmdbOverview,_tmpTmdbAirDate,_tmpTmdbName)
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

  public override suspend fun getEpisodeById(episodeId: String): EpisodeEntity? {
    val _sql: String = "SELECT * FROM episodes WHERE episodeId = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, episodeId)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<EpisodeEntity?> {
      public override fun call(): EpisodeEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfEpisodeId: Int = getColumnIndexOrThrow(_cursor, "episodeId")
          val _cursorIndexOfProgramId: Int = getColumnIndexOrThrow(_cursor, "programId")
          val _cursorIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_cursor, "episodeNumber")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnailUrl")
          val _cursorIndexOfVideoUrl: Int = getColumnIndexOrThrow(_cursor, "videoUrl")
          val _cursorIndexOfSubtitleUrl: Int = getColumnIndexOrThrow(_cursor, "subtitleUrl")
          val _cursorIndexOfCachedAt: Int = getColumnIndexOrThrow(_cursor, "lastUpdated")
          val _cursorIndexOfIsFromJsonApi: Int = getColumnIndexOrThrow(_cursor, "isAvailable")
          val _cursorIndexOfTmdbStillPath: Int = getColumnIndexOrThrow(_cursor, "tmdbStillPath")
          val _cursorIndexOfTmdbOverview: Int = getColumnIndexOrThrow(_cursor, "tmdbOverview")
          val _cursorIndexOfTmdbAirDate: Int = getColumnIndexOrThrow(_cursor, "tmdbAirDate")
          val _cursorIndexOfTmdbName: Int = getColumnIndexOrThrow(_cursor, "tmdbName")
          val _result: EpisodeEntity?
          if (_cursor.moveToFirst()) {
            val _item: EpisodeEntity
            val _tmpEpisodeId: String = _cursor.getString(_cursorIndexOfEpisodeId)
            val _tmpProgramId: String = _cursor.getString(_cursorIndexOfProgramId)
            val _tmpEpisodeNumber: Int = _cursor.getInt(_cursorIndexOfEpisodeNumber)
            val _tmpTitle: String = _cursor.getString(_cursorIndexOfTitle)
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpVideoUrl: String?
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl)
            }
            val _tmpSubtitleUrl: String?
            if (_cursor.isNull(_cursorIndexOfSubtitleUrl)) {
              _tmpSubtitleUrl = null
            } else {
              _tmpSubtitleUrl = _cursor.getString(_cursorIndexOfSubtitleUrl)
            }
            val _tmpCachedAt: Long = _cursor.getLong(_cursorIndexOfCachedAt)
            val _tmpIsFromJsonApi: Boolean = _cursor.getInt(_cursorIndexOfIsFromJsonApi) != 0
            val _tmpTmdbStillPath: String?
            if (_cursor.isNull(_cursorIndexOfTmdbStillPath)) {
              _tmpTmdbStillPath = null
            } else {
              _tmpTmdbStillPath = _cursor.getString(_cursorIndexOfTmdbStillPath)
            }
            val _tmpTmdbOverview: String?
            if (_cursor.isNull(_cursorIndexOfTmdbOverview)) {
              _tmpTmdbOverview = null
            } else {
              _tmpTmdbOverview = _cursor.getString(_cursorIndexOfTmdbOverview)
            }
            val _tmpTmdbAirDate: String?
            if (_cursor.isNull(_cursorIndexOfTmdbAirDate)) {
              _tmpTmdbAirDate = null
            } else {
              _tmpTmdbAirDate = _cursor.getString(_cursorIndexOfTmdbAirDate)
            }
            val _tmpTmdbName: String?
            if (_cursor.isNull(_cursorIndexOfTmdbName)) {
              _tmpTmdbName = null
            } else {
              _tmpTmdbName = _cursor.getString(_cursorIndexOfTmdbName)
            }
            _item = EpisodeEntity(_tmpEpisodeId,_tmpProgramId,_tmpEpisodeNumber,_tmpTitle,_tmpThumbnailUrl,_tmpVideoUrl,_tmpSubtitleUrl,_tmpCachedAt,_tmpIsFromJsonApi,_tmpTmdbStillPath,_tmpTmdbOverview,_tmpTmdbAirDate,_tmpTmdbName)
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

  public override suspend fun updateTmdbData(episodeId: String, stillPath: String?, overview: String?, airDate: String?, name: String?): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateTmdbData.acquire()
      var _argIndex: Int = 1
      val _tmpStillPath: String? = stillPath
      if (_tmpStillPath == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, _tmpStillPath)
      }
      _argIndex = 2
      val _tmpOverview: String? = overview
      if (_tmpOverview == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, _tmpOverview)
      }
      _argIndex = 3
      val _tmpAirDate: String? = airDate
      if (_tmpAirDate == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, _tmpAirDate)
      }
      _argIndex = 4
      val _tmpName: String? = name
      if (_tmpName == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, _tmpName)
      }
      _argIndex = 5
      _stmt.bindString(_argIndex, episodeId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateTmdbData.release(_stmt)
      }
    }
  })

  public override suspend fun updateVideoUrl(episodeId: String, videoUrl: String, subtitleUrl: String?): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateVideoUrl.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, videoUrl)
      _argIndex = 2
      val _tmpSubtitleUrl: String? = subtitleUrl
      if (_tmpSubtitleUrl == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, _tmpSubtitleUrl)
      }
      _argIndex = 3
      _stmt.bindString(_argIndex, episodeId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateVideoUrl.release(_stmt)
      }
    }
  })

  public override suspend fun updateVideoUrl(episodeId: String, videoUrl: String): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateVideoUrl_1.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, videoUrl)
      _argIndex = 2
      _stmt.bindString(_argIndex, episodeId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateVideoUrl_1.release(_stmt)
      }
    }
  })

  public override suspend fun updateEpisodeNumber(episodeId: String, episodeNumber: Int): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateEpisodeNumber.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, episodeNumber.toLong())
      _argIndex = 2
      _stmt.bindString(_argIndex, episodeId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateEpisodeNumber.release(_stmt)
      }
    }
  })

  public override suspend fun deleteAllEpisodes(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllEpisodes.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteAllEpisodes.release(_stmt)
      }
    }
  })

  public override suspend fun clearEpisodeDataKeepTmdb(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfClearEpisodeDataKeepTmdb.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfClearEpisodeDataKeepTmdb.release(_stmt)
      }
    }
  })

  public override suspend fun deleteEpisodesByProgramIds(programIds: List<String>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stringBuilder: StringBuilder = newStringBuilder()
      _stringBuilder.append("DELETE FROM episodes WHERE programId IN (")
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
