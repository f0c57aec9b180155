/*
 * Implements the abstract AppDatabase on Room's open-helper machinery for a schema of version 7
 * with four tables: movies, episodes, watch_history and domain_config. createOpenHelper wraps a
 * delegate that creates, opens, migrates and validates that schema in a RoomOpenHelper, then hands
 * it to the configured SQLite helper factory. When a connection opens, onOpen stores it, turns on
 * foreign-key enforcement and starts the invalidation tracker, whose table list comes from
 * createInvalidationTracker. The four DAO accessors return lazily built implementations that all
 * run through this instance. clearAllTables empties every table in one transaction, then
 * checkpoints and vacuums the file.
 */
package com.example.tvapp.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import java.util.HashMap
import java.util.HashSet

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL", "UNREACHABLE_CODE")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy is synchronized by default, so concurrent first callers still get one DAO;
   * passing this lets the DAO issue its queries through this database.
   */
  private val _movieDao: Lazy<MovieDao> = lazy {
    MovieDao_Impl(this)
  }

  private val _episodeDao: Lazy<EpisodeDao> = lazy {
    EpisodeDao_Impl(this)
  }

  private val _watchHistoryDao: Lazy<WatchHistoryDao> = lazy {
    WatchHistoryDao_Impl(this)
  }

  private val _domainConfigDao: Lazy<DomainConfigDao> = lazy {
    DomainConfigDao_Impl(this)
  }

  /**
   * The result is returned to the base class. The delegate supplies schema creation, opening and
   * validation; RoomOpenHelper adds the version and identity-hash checks around it; config's
   * factory builds the concrete helper.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The 7 is the schema version stored in the file. An older file makes RoomOpenHelper look for
    // a migration path in config, and if none exists and the configuration allows it,
    // dropAllTables and createAllTables rebuild the tables.
    val _openCallback: RoomOpenHelper.Delegate = object : RoomOpenHelper.Delegate(7) {
      // Runs only on a new file. episodes declares a foreign key to movies.programId with ON
      // DELETE CASCADE, so deleting a movie row removes its episodes, but only on connections
      // where onOpen has enabled foreign keys.
      public override fun createAllTables(db: SupportSQLiteDatabase): Unit {
        db.execSQL("CREATE TABLE IF NOT EXISTS `movies` (`programId` TEXT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `cardImageUrl` TEXT NOT NULL, `description` TEXT, `videoUrl` TEXT, `lastUpdated` INTEGER NOT NULL, `lastEpisodeCheck` INTEGER NOT NULL, `lastPosition` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, `tmdbId` INTEGER, `tmdbMediaType` TEXT, `tmdbPosterPath` TEXT, `tmdbOriginalPosterPath` TEXT, `tmdbBackdropPath` TEXT, `tmdbOverview` TEXT, `tmdbVoteAverage` REAL, `tmdbGenres` TEXT, `tmdbCast` TEXT, `tmdbProviders` TEXT, `tmdbYear` INTEGER, `tmdbCountry` TEXT, `tmdbLastSync` INTEGER, `scrapedYear` INTEGER, `scrapedCategory` TEXT, PRIMARY KEY(`programId`))")
        // programId is already the primary key. onValidateSchema still expects an index with
        // exactly this name, so removing it here without also changing the expected index set
        // would fail validation.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_movies_programId` ON `movies` (`programId`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `episodes` (`episodeId` TEXT NOT NULL, `programId` TEXT NOT NULL, `episodeNumber` INTEGER NOT NULL, `title` TEXT NOT NULL, `thumbnailUrl` TEXT, `videoUrl` TEXT, `subtitleUrl` TEXT, `lastUpdated` INTEGER NOT NULL, `isAvailable` INTEGER NOT NULL, `tmdbStillPath` TEXT, `tmdbOverview` TEXT, `tmdbAirDate` TEXT, `tmdbName` TEXT, PRIMARY KEY(`episodeId`), FOREIGN KEY(`programId`) REFERENCES `movies`(`programId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Non-unique, because many episodes can share one programId.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_episodes_programId` ON `episodes` (`programId`)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_episodes_episodeId` ON `episodes` (`episodeId`)")
        // watch_history has no foreign key to episodes, so its rows stay when episodes are
        // deleted, including by the cascade from movies.
        db.execSQL("CREATE TABLE IF NOT EXISTS `watch_history` (`episodeId` TEXT NOT NULL, `lastPosition` INTEGER NOT NULL, `watchedAt` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, PRIMARY KEY(`episodeId`))")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_watch_history_episodeId` ON `watch_history` (`episodeId`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `domain_config` (`id` INTEGER NOT NULL, `currentDomain` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // room_master_table holds the identity hash. createAllTables writes it and RoomOpenHelper
        // reads it back on every later open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row. This hash must equal the first hash passed to
        // RoomOpenHelper below, or later opens are rejected.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '027114d941820b13b0198f01e51dd569')")
      }

      // Used when a migration falls back to rebuilding. It drops only the four data tables and
      // leaves room_master_table, whose row createAllTables then overwrites. Registered callbacks
      // are told after the drops.
      public override fun dropAllTables(db: SupportSQLiteDatabase): Unit {
        db.execSQL("DROP TABLE IF EXISTS `movies`")
        db.execSQL("DROP TABLE IF EXISTS `episodes`")
        db.execSQL("DROP TABLE IF EXISTS `watch_history`")
        db.execSQL("DROP TABLE IF EXISTS `domain_config`")
        // mCallbacks comes from the base class and may be null, so each callback loop in this
        // delegate is guarded.
        val _callbacks: List<Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Called after createAllTables on a new file, so callbacks see the full schema when they
      // run.
      public override fun onCreate(db: SupportSQLiteDatabase): Unit {
        val _callbacks: List<Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase): Unit {
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(db)
        val _callbacks: List<Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Removes any full-text-search sync triggers before migrations run. This schema has no FTS
      // tables, so there is normally nothing to remove.
      public override fun onPreMigrate(db: SupportSQLiteDatabase): Unit {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase): Unit {
      }

      // Compares the real schema with the expected one, table by table. Each block builds the
      // expected TableInfo, reads the actual one with read, and returns an invalid result at the
      // first mismatch, so later tables go unchecked. Only when all four tables match is the
      // result valid.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Capacity 25 matches the 25 columns in the movies CREATE statement. In each Column, the
        // boolean must match NOT NULL in createAllTables. The integer is the column's position in
        // the primary key: 1 for programId, 0 for columns outside the key.
        val _columnsMovies: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(25)
        _columnsMovies.put("programId", TableInfo.Column("programId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("cardImageUrl", TableInfo.Column("cardImageUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("videoUrl", TableInfo.Column("videoUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("lastEpisodeCheck", TableInfo.Column("lastEpisodeCheck", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("lastPosition", TableInfo.Column("lastPosition", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbId", TableInfo.Column("tmdbId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbMediaType", TableInfo.Column("tmdbMediaType", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbPosterPath", TableInfo.Column("tmdbPosterPath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbOriginalPosterPath", TableInfo.Column("tmdbOriginalPosterPath",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbBackdropPath", TableInfo.Column("tmdbBackdropPath", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbOverview", TableInfo.Column("tmdbOverview", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbVoteAverage", TableInfo.Column("tmdbVoteAverage", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbGenres", TableInfo.Column("tmdbGenres", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbCast", TableInfo.Column("tmdbCast", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbProviders", TableInfo.Column("tmdbProviders", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbYear", TableInfo.Column("tmdbYear", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbCountry", TableInfo.Column("tmdbCountry", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("tmdbLastSync", TableInfo.Column("tmdbLastSync", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("scrapedYear", TableInfo.Column("scrapedYear", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("scrapedCategory", TableInfo.Column("scrapedCategory", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // movies has no foreign keys, so the database must report none for the comparison to
        // succeed.
        val _foreignKeysMovies: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesMovies: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesMovies.add(TableInfo.Index("index_movies_programId", true,
            listOf("programId"), listOf("ASC")))
        val _infoMovies: TableInfo = TableInfo("movies", _columnsMovies, _foreignKeysMovies,
            _indicesMovies)
        val _existingMovies: TableInfo = read(db, "movies")
        // TableInfo equality covers name, columns, foreign keys and indices. An entity column
        // added without updating createAllTables or a migration makes this test fail.
        if (!_infoMovies.equals(_existingMovies)) {
          // trimMargin strips each line up to its margin bar, so the message begins with the table
          // and entity class name, then the Expected and Found schemas.
          return RoomOpenHelper.ValidationResult(false, """
              |movies(com.example.tvapp.data.local.MovieEntity).
              | Expected:
              |""".trimMargin() + _infoMovies + """
              |
              | Found:
              |""".trimMargin() + _existingMovies)
        }
        val _columnsEpisodes: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(13)
        _columnsEpisodes.put("episodeId", TableInfo.Column("episodeId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("programId", TableInfo.Column("programId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("episodeNumber", TableInfo.Column("episodeNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("thumbnailUrl", TableInfo.Column("thumbnailUrl", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("videoUrl", TableInfo.Column("videoUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("subtitleUrl", TableInfo.Column("subtitleUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("isAvailable", TableInfo.Column("isAvailable", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("tmdbStillPath", TableInfo.Column("tmdbStillPath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("tmdbOverview", TableInfo.Column("tmdbOverview", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("tmdbAirDate", TableInfo.Column("tmdbAirDate", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("tmdbName", TableInfo.Column("tmdbName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The constructor takes the referenced table, then onDelete, then onUpdate. That is why
        // CASCADE comes before NO ACTION here, the opposite order to the ON UPDATE … ON DELETE
        // clause in the CREATE statement.
        val _foreignKeysEpisodes: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
        _foreignKeysEpisodes.add(TableInfo.ForeignKey("movies", "CASCADE", "NO ACTION",
            listOf("programId"), listOf("programId")))
        // Both the non-unique programId index and the unique episodeId index must exist for
        // episodes to validate.
        val _indicesEpisodes: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesEpisodes.add(TableInfo.Index("index_episodes_programId", false, listOf("programId"),
            listOf("ASC")))
        _indicesEpisodes.add(TableInfo.Index("index_episodes_episodeId", true, listOf("episodeId"),
            listOf("ASC")))
        val _infoEpisodes: TableInfo = TableInfo("episodes", _columnsEpisodes, _foreignKeysEpisodes,
            _indicesEpisodes)
        val _existingEpisodes: TableInfo = read(db, "episodes")
        if (!_infoEpisodes.equals(_existingEpisodes)) {
          return RoomOpenHelper.ValidationResult(false, """
              |episodes(com.example.tvapp.data.local.EpisodeEntity).
              | Expected:
              |""".trimMargin() + _infoEpisodes + """
              |
              | Found:
              |""".trimMargin() + _existingEpisodes)
        }
        // Four columns and no foreign keys; episodeId is primary-key position 1, matching the
        // CREATE statement.
        val _columnsWatchHistory: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsWatchHistory.put("episodeId", TableInfo.Column("episodeId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("lastPosition", TableInfo.Column("lastPosition", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("watchedAt", TableInfo.Column("watchedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWatchHistory: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesWatchHistory: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesWatchHistory.add(TableInfo.Index("index_watch_history_episodeId", true,
            listOf("episodeId"), listOf("ASC")))
        val _infoWatchHistory: TableInfo = TableInfo("watch_history", _columnsWatchHistory,
            _foreignKeysWatchHistory, _indicesWatchHistory)
        val _existingWatchHistory: TableInfo = read(db, "watch_history")
        if (!_infoWatchHistory.equals(_existingWatchHistory)) {
          return RoomOpenHelper.ValidationResult(false, """
              |watch_history(com.example.tvapp.data.local.WatchHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoWatchHistory + """
              |
              | Found:
              |""".trimMargin() + _existingWatchHistory)
        }
        // domain_config has no indices, so an index added to the live table would also make
        // validation fail.
        val _columnsDomainConfig: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsDomainConfig.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDomainConfig.put("currentDomain", TableInfo.Column("currentDomain", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDomainConfig.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDomainConfig.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDomainConfig: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesDomainConfig: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoDomainConfig: TableInfo = TableInfo("domain_config", _columnsDomainConfig,
            _foreignKeysDomainConfig, _indicesDomainConfig)
        val _existingDomainConfig: TableInfo = read(db, "domain_config")
        if (!_infoDomainConfig.equals(_existingDomainConfig)) {
          return RoomOpenHelper.ValidationResult(false, """
              |domain_config(com.example.tvapp.data.local.DomainConfigEntity).
              | Expected:
              |""".trimMargin() + _infoDomainConfig + """
              |
              | Found:
              |""".trimMargin() + _existingDomainConfig)
        }
        // Reached only when all four tables matched their expected definitions.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }
    // The first hash must equal the one createAllTables writes into room_master_table. The second
    // is accepted as an alternative stored hash. A file holding neither is rejected when opened.
    val _helper: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, _openCallback,
        "027114d941820b13b0198f01e51dd569", "2b31b347839f0a2708f656254aff7173")
    // config.name selects the file; a null name gives an in-memory database.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration(config.context, config.name, _helper)
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * The four names are the tables whose changes notify observers. Both maps are empty because
   * there are no shadow tables and no views, so a change to one table notifies only observers of
   * that table.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "movies", "episodes",
        "watch_history", "domain_config")
  }

  /**
   * Clears rows but keeps the schema, the version and room_master_table.
   */
  public override fun clearAllTables(): Unit {
    // Throws when called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Foreign-key checks are deferred to commit, so the order of the DELETE statements cannot
      // cause a failure partway through. Deleting movies already cascades to episodes.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      _db.execSQL("DELETE FROM `movies`")
      _db.execSQL("DELETE FROM `episodes`")
      _db.execSQL("DELETE FROM `watch_history`")
      _db.execSQL("DELETE FROM `domain_config`")
      super.setTransactionSuccessful()
    } finally {
      // Commits if setTransactionSuccessful was reached, otherwise rolls back; the cleanup below
      // runs either way.
      super.endTransaction()
      // The checkpoint copies the write-ahead log into the main file. The cursor is closed at once
      // because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction, so it is skipped when clearAllTables is called
      // within an outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the type-converter classes its implementation reports needing, so
   * the base class can check them against the converters supplied in the configuration.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(MovieDao::class.java, MovieDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EpisodeDao::class.java, EpisodeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WatchHistoryDao::class.java, WatchHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DomainConfigDao::class.java, DomainConfigDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so this database asks for no auto-migration specs.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations come from here; any schema upgrade relies on migrations supplied in
   * the configuration or on the rebuild path.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the same DAO instance for the life of this database object, created on
   * the first call.
   */
  public override fun movieDao(): MovieDao = _movieDao.value

  public override fun episodeDao(): EpisodeDao = _episodeDao.value

  public override fun watchHistoryDao(): WatchHistoryDao = _watchHistoryDao.value

  public override fun domainConfigDao(): DomainConfigDao = _domainConfigDao.value
}
