/*
 * Singleton store over two tables. book_chapter holds each book's chapters with their list
 * position, and book_record holds a link and a time for each book. Chapters are written on a new
 * thread inside one transaction and read back ordered by that position. saveBookChapters and
 * getBookChapters share the instance lock, so a read waits for any write that is in progress.
 */
package com.renvavel.reader.model.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvavel.fzsw.app.App;
import com.renvavel.fzsw.db.DBHelper;
import com.renvavel.reader.model.bean.BookChapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's chapters and reading records.
 */
public class BookRepository {

    private static BookRepository instance;

    public static synchronized BookRepository getInstance() {
        if (instance == null) {
            instance = new BookRepository();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return DBHelper.db(App.getInstance());
    }

    public void saveBookChaptersWithAsync(final List<BookChapterBean> chapters) {
        // The list is copied before the thread starts, so later changes the caller makes to its
        // own list do not reach the write.
        final List<BookChapterBean> list = new ArrayList<>(chapters);
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveBookChapters(list);
            }
        }).start();
    }

    private synchronized void saveBookChapters(List<BookChapterBean> list) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        // sort is the index in this list, so a book saved as [a, b, c] reads back as a, b, c.
        for (int i = 0; i < list.size(); i++) {
            BookChapterBean chapter = list.get(i);
            ContentValues values = new ContentValues();
            values.put("id", chapter.getId());
            values.put("bookId", chapter.getBookId());
            values.put("title", chapter.getTitle());
            values.put("link", chapter.getLink());
            values.put("sort", i);
            // Rows that clash with a table constraint are replaced, so saving the same chapters
            // again updates them instead of failing.
            db.insertWithOnConflict("book_chapter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public synchronized List<BookChapterBean> getBookChapters(String bookId) {
        List<BookChapterBean> list = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT id, bookId, title, link FROM book_chapter WHERE bookId = ? ORDER BY sort", new String[]{bookId});
        while (cursor.moveToNext()) {
            BookChapterBean chapter = new BookChapterBean();
            chapter.setId(cursor.getString(0));
            chapter.setBookId(cursor.getString(1));
            chapter.setTitle(cursor.getString(2));
            chapter.setLink(cursor.getString(3));
            list.add(chapter);
        }
        cursor.close();
        return list;
    }

    public void saveBookRecord(String bookId, String link) {
        ContentValues values = new ContentValues();
        values.put("bookId", bookId);
        values.put("link", link);
        // The time is the wall clock in milliseconds at the moment of saving.
        values.put("time", System.currentTimeMillis());
        db().insertWithOnConflict("book_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Only the chapters are removed; the reading record is cleared separately by deleteBookRecord.
     */
    public void deleteBook(String bookId) {
        db().delete("book_chapter", "bookId = ?", new String[]{bookId});
    }

    public void deleteBookRecord(String bookId) {
        db().delete("book_record", "bookId = ?", new String[]{bookId});
    }
}
