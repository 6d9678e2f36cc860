/*
 * SQLite cache of cover bytes in covers.db, with one row per URL. get returns the stored blob, or
 * null when the URL has no row. put overwrites an existing row, because url is the primary key.
 * Version 1 with an empty onUpgrade means the schema never migrates.
 */
package app.theme.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

// Keeps downloaded cover images on the device, keyed by their URL.
class LocalStore(context: Context) : SQLiteOpenHelper(context, "covers.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE covers (url TEXT PRIMARY KEY, data BLOB)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun get(url: String): ByteArray? =
        readableDatabase.rawQuery("SELECT data FROM covers WHERE url = ?", arrayOf(url))
            .use { if (it.moveToFirst()) it.getBlob(0) else null }

    fun put(url: String, data: ByteArray) = writableDatabase.execSQL("INSERT OR REPLACE INTO covers VALUES (?, ?)", arrayOf(url, data))

    fun release() = close()
}
