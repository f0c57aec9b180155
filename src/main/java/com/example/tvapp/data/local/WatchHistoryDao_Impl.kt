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
public class WatchHistoryDao_Impl(
  __db: RoomDatabase,
) : WatchHistoryDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfWatchHistoryEntity: EntityInsertionAdapter<WatchHistoryEntity>

  private val __preparedStmtOfUpdatePosition: SharedSQLiteStatement

  private val __preparedStmtOfUpdateCompleted: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAllWatchHistory: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfWatchHistoryEntity = object : EntityInsertionAdapter<WatchHistoryEntity>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `watch_history` (`episodeId`,`lastPosition`,`watchedAt`,`isCompleted`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: WatchHistoryEntity) {
        statement.bindString(1, entity.episodeId)
        statement.bindLong(2, entity.lastPosition)
        statement.bindLong(3, entity.lastWatchedAt)
        statement.bindLong(4, if (entity.isCompleted) 1L else 0L)
      }
    }
    this.__preparedStmtOfUpdatePosition = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE watch_history SET lastPosition = ? WHERE episodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateCompleted = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE watch_history SET isCompleted = ? WHERE episodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteAllWatchHistory = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM watch_history"
        return _query
      }
    }
  }

  public override suspend fun saveWatchHistory(history: WatchHistoryEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      __db.beginTransaction()
      try {
        __insertionAdapterOfWatchHistoryEntity.insert(history)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun getWatchHistory(episodeId: String): WatchHistoryEntity? {
    val _sql: String = "SELECT * FROM watch_history WHERE episodeId = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, episodeId)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<WatchHistoryEntity?> {
      public override fun call(): WatchHistoryEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfEpisodeId: Int = getColumnIndexOrThrow(_cursor, "episodeId")
          val _cursorIndexOfLastPosition: Int = getColumnIndexOrThrow(_cursor, "lastPosition")
          val _cursorIndexOfLastWatchedAt: Int = getColumnIndexOrThrow(_cursor, "watchedAt")
          val _cursorIndexOfIsCompleted: Int = getColumnIndexOrThrow(_cursor, "isCompleted")
          val _result: WatchHistoryEntity?
          if (_cursor.moveToFirst()) {
            val _item: WatchHistoryEntity
            val _tmpEpisodeId: String = _cursor.getString(_cursorIndexOfEpisodeId)
            val _tmpLastPosition: Long = _cursor.getLong(_cursorIndexOfLastPosition)
            val _tmpLastWatchedAt: Long = _cursor.getLong(_cursorIndexOfLastWatchedAt)
            val _tmpIsCompleted: Boolean = _cursor.getInt(_cursorIndexOfIsCompleted) != 0
            _item = WatchHistoryEntity(_tmpEpisodeId,_tmpLastPosition,_tmpLastWatchedAt,_tmpIsCompleted)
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

  public override suspend fun updatePosition(episodeId: String, position: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdatePosition.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, position)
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
        __preparedStmtOfUpdatePosition.release(_stmt)
      }
    }
  })

  public override suspend fun updateCompleted(episodeId: String, completed: Boolean): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateCompleted.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, if (completed) 1L else 0L)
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
        __preparedStmtOfUpdateCompleted.release(_stmt)
      }
    }
  })

  public override suspend fun deleteAllWatchHistory(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllWatchHistory.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteAllWatchHistory.release(_stmt)
      }
    }
  })

  public override suspend fun getCompletedStatuses(episodeIds: List<String>): List<WatchHistoryEntity> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT * FROM watch_history WHERE episodeId IN (")
    val _inputSize: Int = episodeIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: String in episodeIds) {
      _statement.bindString(_argIndex, _item)
      _argIndex++
    }
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<List<WatchHistoryEntity>> {
      public override fun call(): List<WatchHistoryEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfEpisodeId: Int = getColumnIndexOrThrow(_cursor, "episodeId")
          val _cursorIndexOfLastPosition: Int = getColumnIndexOrThrow(_cursor, "lastPosition")
          val _cursorIndexOfLastWatchedAt: Int = getColumnIndexOrThrow(_cursor, "watchedAt")
          val _cursorIndexOfIsCompleted: Int = getColumnIndexOrThrow(_cursor, "isCompleted")
          val _result: MutableList<WatchHistoryEntity> = ArrayList<WatchHistoryEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: WatchHistoryEntity
            val _tmpEpisodeId: String = _cursor.getString(_cursorIndexOfEpisodeId)
            val _tmpLastPosition: Long = _cursor.getLong(_cursorIndexOfLastPosition)
            val _tmpLastWatchedAt: Long = _cursor.getLong(_cursorIndexOfLastWatchedAt)
            val _tmpIsCompleted: Boolean = _cursor.getInt(_cursorIndexOfIsCompleted) != 0
            _item = WatchHistoryEntity(_tmpEpisodeId,_tmpLastPosition,_tmpLastWatchedAt,_tmpIsCompleted)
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

  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
