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
public class DomainConfigDao_Impl(
  __db: RoomDatabase,
) : DomainConfigDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfDomainConfigEntity: EntityInsertionAdapter<DomainConfigEntity>

  init {
    this.__db = __db
    this.__insertionAdapterOfDomainConfigEntity = object : EntityInsertionAdapter<DomainConfigEntity>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `domain_config` (`id`,`currentDomain`,`lastUpdated`,`isActive`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: DomainConfigEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindString(2, entity.currentDomain)
        statement.bindLong(3, entity.lastUpdated)
        statement.bindLong(4, if (entity.isActive) 1L else 0L)
      }
    }
  }

  public override suspend fun saveDomain(config: DomainConfigEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      __db.beginTransaction()
      try {
        __insertionAdapterOfDomainConfigEntity.insert(config)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun getActiveDomain(): DomainConfigEntity? {
    val _sql: String = "SELECT * FROM domain_config WHERE isActive = 1 LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return execute(__db, false, _cancellationSignal, object : Callable<DomainConfigEntity?> {
      public override fun call(): DomainConfigEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCurrentDomain: Int = getColumnIndexOrThrow(_cursor, "currentDomain")
          val _cursorIndexOfLastUpdated: Int = getColumnIndexOrThrow(_cursor, "lastUpdated")
          val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_cursor, "isActive")
          val _result: DomainConfigEntity?
          if (_cursor.moveToFirst()) {
            val _item: DomainConfigEntity
            val _tmpId: Int = _cursor.getInt(_cursorIndexOfId)
            val _tmpCurrentDomain: String = _cursor.getString(_cursorIndexOfCurrentDomain)
            val _tmpLastUpdated: Long = _cursor.getLong(_cursorIndexOfLastUpdated)
            val _tmpIsActive: Boolean = _cursor.getInt(_cursorIndexOfIsActive) != 0
            _item = DomainConfigEntity(_tmpId,_tmpCurrentDomain,_tmpLastUpdated,_tmpIsActive)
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

  public override fun getActiveDomainSync(): DomainConfigEntity? {
    val _sql: String = "SELECT * FROM domain_config WHERE isActive = 1 LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfCurrentDomain: Int = getColumnIndexOrThrow(_cursor, "currentDomain")
      val _cursorIndexOfLastUpdated: Int = getColumnIndexOrThrow(_cursor, "lastUpdated")
      val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_cursor, "isActive")
      val _result: DomainConfigEntity?
      if (_cursor.moveToFirst()) {
        val _item: DomainConfigEntity
        val _tmpId: Int = _cursor.getInt(_cursorIndexOfId)
        val _tmpCurrentDomain: String = _cursor.getString(_cursorIndexOfCurrentDomain)
        val _tmpLastUpdated: Long = _cursor.getLong(_cursorIndexOfLastUpdated)
        val _tmpIsActive: Boolean = _cursor.getInt(_cursorIndexOfIsActive) != 0
        _item = DomainConfigEntity(_tmpId,_tmpCurrentDomain,_tmpLastUpdated,_tmpIsActive)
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

  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
