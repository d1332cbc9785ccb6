/*
 * Stores which songs belong to which named playlist in one SQLite table, with one row per song per
 * playlist. DatabaseHelper creates the table on first open. Callers construct a DBAdapter, call
 * open, then insertFolderSong or deleteFolderSong, then close, as Functions.addtoplaylist does.
 */
package com.weltalin.app2019.mp3musicdownloader.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltalin.app2019.mp3musicdownloader.model.SongData;

/**
 * The app's database: the songs of each playlist ("folder"), one row per song in a playlist.
 */
public class DBAdapter {
    /**
     * Raising the version makes onUpgrade run, which drops the table and every row in it.
     */
    private static final String DATABASE_NAME = "music.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FOLDER_SONG = "folder_song";

    private final DatabaseHelper helper;
    /**
     * Null until open is called; the insert and delete methods use it directly.
     */
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        helper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Nothing but _id is unique, so adding the same song to the same playlist twice gives
            // two rows.
            db.execSQL("CREATE TABLE " + TABLE_FOLDER_SONG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "folder_name TEXT NOT NULL, title TEXT, artist TEXT, path TEXT NOT NULL, album_id INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading discards every saved playlist and recreates the table empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FOLDER_SONG);
            onCreate(db);
        }
    }

    public DBAdapter open() {
        // Creates the database file on first use, or upgrades it when the version has changed.
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes through the helper, which also closes the database it handed out.
        helper.close();
    }

    public long insertFolderSong(String folderName, SongData song) {
        ContentValues values = new ContentValues();
        values.put("folder_name", folderName);
        values.put("title", song.getTitle());
        values.put("artist", song.getArtist());
        values.put("path", song.getPath());
        values.put("album_id", song.getAlbumId());
        // Returns the new row id, or -1 when SQLite rejects the row, for example a null path
        // against the NOT NULL column.
        return db.insert(TABLE_FOLDER_SONG, null, values);
    }

    /**
     * Takes the song off every playlist.
     */
    public int deleteFolderSong(String path) {
        // The path is bound as an argument, not spliced into the SQL; the result is the number of
        // rows removed, 0 when the song was in no playlist.
        return db.delete(TABLE_FOLDER_SONG, "path = ?", new String[]{path});
    }
}
