// Stand-in for the TV provider that Android's home screen hosts (authority "android.media.tv"): a
// plain content provider over an in-memory SQLite database with the channel and preview program
// tables that the app inserts into, queries and deletes from. Runs register it; the app ships none.
package stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class TvProviderStandIn : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        // Rows carry no package name and no browsable, locked or system_approved column, unlike
        // the platform provider, so inserting those columns throws here.
        db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, display_name TEXT, description TEXT, app_link_intent_uri TEXT, internal_provider_id TEXT)")
        db.execSQL("CREATE TABLE preview_program (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, short_description TEXT, poster_art_uri TEXT, intent_uri TEXT, type INTEGER, review_rating TEXT, internal_provider_id TEXT)")
        return true
    }

    private fun table(uri: Uri) = uri.pathSegments[0]

    private fun byId(uri: Uri, selection: String?, args: Array<out String>?): Pair<String?, Array<out String>?> =
        if (uri.pathSegments.size > 1) Pair("_id = ?", arrayOf(uri.lastPathSegment!!)) else Pair(selection, args)

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val (where, whereArgs) = byId(uri, selection, args)
        return db.query(table(uri), projection, where, whereArgs, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values))

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val (where, whereArgs) = byId(uri, selection, args)
        return db.delete(table(uri), where, whereArgs)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        val (where, whereArgs) = byId(uri, selection, args)
        return db.update(table(uri), values, where, whereArgs)
    }

    override fun getType(uri: Uri): String? = null
}
