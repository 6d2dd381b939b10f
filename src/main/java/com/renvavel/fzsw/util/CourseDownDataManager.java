/*
 * Keeps a local SQLite table, course_down, of downloaded audio episodes. Each row copies its
 * album's name, author and cover beside the episode's id, name, local file url and a per-album
 * sort number. saveCourse appends an episode at the end of its album's order, initCourseListByDone
 * reads one album back in that order, getDownAlbums lists the albums that still have rows, and
 * updateSort rewrites the order from a list. Deleting an episode leaves a gap in the sort numbers,
 * and reading in order still works with gaps.
 */
package com.renvavel.fzsw.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded episodes of audio albums; an episode's resourceUrl is its local file.
 */
public class CourseDownDataManager {

    public static void saveCourse(Context context, GoodsBean album, CataLogBean course) {
        SQLiteDatabase db = DBHelper.db(context);
        // The next sort number is one past the album's largest. An album with no rows gets
        // IFNULL(NULL, 0) + 1 = 1, and one whose largest is 3 gets 4.
        Cursor cursor = db.rawQuery("SELECT IFNULL(MAX(sort), 0) + 1 FROM course_down WHERE albumId = ?", new String[]{album.getId()});
        cursor.moveToFirst();
        int sort = cursor.getInt(0);
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("albumId", album.getId());
        values.put("albumName", album.getName());
        values.put("author", album.getAuthor());
        values.put("cover", album.getCoverImg());
        values.put("resourceId", course.getResourceId());
        values.put("resourceName", course.getResourceName());
        values.put("resourceUrl", course.getResourceUrl());
        values.put("sort", sort);
        // With CONFLICT_REPLACE, a row that clashes with a table constraint is deleted and this
        // one is inserted with the new sort number, so saving an episode again moves it to the
        // end.
        db.insertWithOnConflict("course_down", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the album's downloaded episodes in their stored order
     */
    public static List<CataLogBean> initCourseListByDone(Context context, String albumId) {
        List<CataLogBean> list = new ArrayList<>();
        // Each bean carries only the id, name and local url; its other fields are left unset.
        Cursor cursor = DBHelper.db(context).rawQuery("SELECT resourceId, resourceName, resourceUrl FROM course_down WHERE albumId = ? ORDER BY sort", new String[]{String.valueOf(albumId)});
        while (cursor.moveToNext()) {
            CataLogBean bean = new CataLogBean();
            bean.setResourceId(cursor.getString(0));
            bean.setResourceName(cursor.getString(1));
            bean.setResourceUrl(cursor.getString(2));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * @return the albums that have downloaded episodes
     */
    public static List<GoodsBean> getDownAlbums(Context context) {
        List<GoodsBean> list = new ArrayList<>();
        // Name, author and cover come from one of each album's rows. Ordering by MIN(rowid) lists
        // albums by their earliest surviving row.
        Cursor cursor = DBHelper.db(context).rawQuery("SELECT albumId, albumName, author, cover FROM course_down GROUP BY albumId ORDER BY MIN(rowid)", null);
        while (cursor.moveToNext()) {
            GoodsBean bean = new GoodsBean();
            bean.setId(cursor.getString(0));
            bean.setName(cursor.getString(1));
            bean.setAuthor(cursor.getString(2));
            bean.setCoverImg(cursor.getString(3));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    public static void deleteCourse(Context context, String albumId, String resourceId) {
        // Only the database row is removed; the local file named by its resourceUrl is left on
        // disk.
        DBHelper.db(context).delete("course_down", "albumId = ? AND resourceId = ?", new String[]{albumId, resourceId});
    }

    /**
     * Sets each listed episode's sort to its position plus one, so a list [a, b, c] gets 1, 2, 3.
     * Episodes of the album that are not in the list keep their old numbers. The transaction
     * applies all the updates together.
     */
    public static void updateSort(Context context, String albumId, List<CataLogBean> list) {
        SQLiteDatabase db = DBHelper.db(context);
        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("sort", i + 1);
            db.update("course_down", values, "albumId = ? AND resourceId = ?", new String[]{albumId, list.get(i).getResourceId()});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
