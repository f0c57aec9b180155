/*
 * Defines the Room database over four entity tables at schema version 7 and hands out one shared
 * instance per process. getDatabase builds it lazily from the application context and registers
 * hand-written migrations for each step from 3 up to 7, so existing rows survive those upgrades.
 * Any upgrade path not covered, such as from version 1 or 2, falls back to dropping and recreating
 * the tables. The DAO accessors are supplied by Room and all work on that one instance.
 */
package com.example.tvapp.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising version needs a matching migration added in getDatabase, or the destructive fallback
 * wipes stored data on upgrade.
 */
@Database(
    entities = [
        MovieEntity::class,
        EpisodeEntity::class,
        WatchHistoryEntity::class,
        DomainConfigEntity::class
    ],
    version = 7,
    exportSchema = false

)
abstract class AppDatabase : RoomDatabase() {

    abstract fun movieDao(): MovieDao
    abstract fun episodeDao(): EpisodeDao
    abstract fun watchHistoryDao(): WatchHistoryDao
    abstract fun domainConfigDao(): DomainConfigDao

    companion object {
        /**
         * Volatile makes a write by one thread visible to the unlocked read in getDatabase on
         * other threads.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        // [Migration 3 to 4]
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            // Each ALTER adds a nullable column with no default, so existing movie and episode
            // rows get NULL in the new fields; SQLite adds only one column per ALTER statement.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE movies\nADD COLUMN tmdbId INTEGER")
                db.execSQL("ALTER TABLE movies\nADD COLUMN tmdbPosterPath TEXT")
                db.execSQL("ALTER TABLE movies\nADD COLUMN tmdbBackdropPath TEXT")
                db.execSQL("ALTER TABLE movies\nADD COLUMN tmdbOverview TEXT")
                db.execSQL("ALTER TABLE movies\nADD COLUMN tmdbVoteAverage REAL")
                db.execSQL("ALTER TABLE movies\nADD COLUMN tmdbGenres TEXT")
                db.execSQL("ALTER TABLE movies\nADD COLUMN tmdbCast TEXT")
                db.execSQL("ALTER TABLE movies\nADD COLUMN tmdbLastUpdated INTEGER")

                db.execSQL("ALTER TABLE episodes\nADD COLUMN tmdbStillPath TEXT")
                db.execSQL("ALTER TABLE episodes\nADD COLUMN tmdbOverview TEXT")
                db.execSQL("ALTER TABLE episodes\nADD COLUMN tmdbAirDate TEXT")
            }
        }

        // ★ [Migration 4 to 5] CategoryMapping 테이블 생성 + 기본 데이터 삽입
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            // This runs only on an upgrade that passes from 4 to 5, so the table and its six seed
            // rows exist only on databases that took that path.
            override fun migrate(db: SupportSQLiteDatabase) {
                // 1. 테이블 생성
                db.execSQL("CREATE TABLE IF NOT EXISTS CategoryMapping (id INTEGER PRIMARY KEY AUTOINCREMENT, oldCategory TEXT NOT NULL, newCategory TEXT NOT NULL)")

                // 2. 기본 매핑 데이터 삽입
                db.execSQL("INSERT INTO CategoryMapping (oldCategory, newCategory) VALUES ('오늘의 핫업데이트','hot')")
                db.execSQL("INSERT INTO CategoryMapping (oldCategory, newCategory) VALUES ('영화','movie')")
                db.execSQL("INSERT INTO CategoryMapping (oldCategory, newCategory) VALUES ('드라마','drama')")
                db.execSQL("INSERT INTO CategoryMapping (oldCategory, newCategory) VALUES ('예능','variety')")
                db.execSQL("INSERT INTO CategoryMapping (oldCategory, newCategory) VALUES ('애니','animation')")
                db.execSQL("INSERT INTO CategoryMapping (oldCategory, newCategory) VALUES ('인기영상','popular')")
            }
        }

        // ★ [Migration 5 to 6] movies/episodes 테이블 TMDB 컬럼 확장
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            // These follow the same nullable-column pattern as 3 to 4, so the matching entity
            // fields must be nullable for Room's schema check to pass.
            override fun migrate(db: SupportSQLiteDatabase) {
                // movies 테이블에 새 컬럼 추가
                db.execSQL("ALTER TABLE movies ADD COLUMN tmdbMediaType TEXT")
                db.execSQL("ALTER TABLE movies ADD COLUMN tmdbOriginalPosterPath TEXT")
                db.execSQL("ALTER TABLE movies ADD COLUMN tmdbProviders TEXT")
                db.execSQL("ALTER TABLE movies ADD COLUMN tmdbYear INTEGER")
                db.execSQL("ALTER TABLE movies ADD COLUMN tmdbCountry TEXT")
                db.execSQL("ALTER TABLE movies ADD COLUMN tmdbLastSync INTEGER")

                // episodes 테이블에 새 컬럼 추가
                db.execSQL("ALTER TABLE episodes ADD COLUMN tmdbName TEXT")
            }
        }

        // ★ [Migration 6 to 7] 인덱스 추가
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            // A UNIQUE index fails to build if existing rows already hold duplicate episodeId or
            // programId values, and that exception aborts the migration.
            override fun migrate(db: SupportSQLiteDatabase) {
                // 1. programId에 인덱스 추가
                db.execSQL("CREATE INDEX IF NOT EXISTS index_episodes_programId ON episodes(programId)")

                // 2. episodeId에 UNIQUE 인덱스 생성
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_episodes_episodeId ON episodes(episodeId)")

                // 3. programId에 UNIQUE 인덱스 생성
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_movies_programId ON movies(programId)")

                // 4. episodeId에 UNIQUE 인덱스 생성 (WatchHistoryEntity)
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_watch_history_episodeId ON watch_history(episodeId)")
            }
        }

        /**
         * It takes any Context but keeps only the application context, so passing an activity
         * doesn't tie the database to that activity's lifetime.
         */
        fun getDatabase(context: Context): AppDatabase {
            // Later calls reuse the stored instance without taking the lock, and a call that
            // waited for the lock reuses the one built meanwhile.
            return INSTANCE ?: synchronized(this) {
                // build() does not open the file yet; migrations or the destructive fallback run
                // on the first real database access, possibly on whichever thread makes it.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "tv_app_database"
                )
                    .addMigrations(
                        MIGRATION_3_4,
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                        MIGRATION_6_7
                    )
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
