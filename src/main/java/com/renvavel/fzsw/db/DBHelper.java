/*
 * Opens one shared SQLite file at schema version 1 and creates all five tables the first time the
 * file is made. getInstance keeps a single helper built from the application context, and db
 * returns the writable database through it.
 */
package com.renvavel.fzsw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: shelf publications, reading records, downloaded episodes and the
 * reader's chapters.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, "shenji.db", null, 1);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's context, so a long-lived
            // singleton holds no activity.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static SQLiteDatabase db(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE publication (id TEXT PRIMARY KEY, name TEXT, bookType TEXT, state INTEGER, progress TEXT, downProgress TEXT, data TEXT)");
        db.execSQL("CREATE TABLE yuedu (id TEXT PRIMARY KEY, time TEXT, data TEXT)");
        // One row per resource within an album; saving the same album and resource pair again
        // conflicts rather than adding a duplicate.
        db.execSQL("CREATE TABLE course_down (albumId TEXT, resourceId TEXT, resourceName TEXT, resourceUrl TEXT, sort INTEGER, albumName TEXT, author TEXT, cover TEXT, PRIMARY KEY (albumId, resourceId))");
        // Chapter ids need only be unique within a book, because the key pairs them with bookId.
        db.execSQL("CREATE TABLE book_chapter (id TEXT, bookId TEXT, title TEXT, link TEXT, sort INTEGER, PRIMARY KEY (bookId, id))");
        db.execSQL("CREATE TABLE book_record (bookId TEXT PRIMARY KEY, link TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
