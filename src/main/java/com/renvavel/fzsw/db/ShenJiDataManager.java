/*
 * Stores and reads shelf publications and reading records as static helpers over the shared
 * database. Each row keeps the whole bean as JSON in data, with its state, progress and download
 * progress in their own columns. The update methods touch only those columns, and query lays state
 * and progress back over the parsed JSON, so column values win. Reading records live in a separate
 * table keyed by the same id and sorted by their time.
 */
package com.renvavel.fzsw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.app.App;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shelf publications and reading records. Publication states: 0 downloading, 1 downloaded,
 * 2 on the shelf only, -2 stopped.
 */
public class ShenJiDataManager {

    /**
     * Because id is a String, String.valueOf here takes the Object overload, so a null id becomes
     * the text "null" and matches only a row with that id.
     */
    private static String[] arg(String id) {
        return new String[]{String.valueOf(id)};
    }

    /**
     * @return the stored state, 0 when the publication is not stored
     */
    public static int getPublicationIsExist(Context context, String id) {
        // A stored state of 0 and a missing row both give 0.
        Cursor cursor = DBHelper.db(context).rawQuery("SELECT state FROM publication WHERE id = ?", arg(id));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static void createNewPublication(Context context, GoodsBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("name", bean.getName());
        values.put("bookType", bean.getBookType());
        values.put("state", bean.state);
        values.put("progress", bean.getProgress());
        values.put("data", JSON.toJSONString(bean));
        // REPLACE deletes any old row with this id and inserts a new one, so downProgress, which
        // is not put here, goes back to NULL. The row also gets a new rowid, which moves it to the
        // top of the rowid-descending lists.
        DBHelper.db(context).insertWithOnConflict("publication", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Reads through the application instance rather than a passed context. Because id is the
     * primary key there is at most one match, and null is returned when there is none.
     */
    public static GoodsBean getBookByID(String id) {
        List<GoodsBean> list = query(App.getInstance(), "id = ?", arg(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public static void updatePublicationState(Context context, String id, int state) {
        update(context, id, "state", state);
    }

    public static void updateReadProgress(Context context, String id, String progress) {
        update(context, id, "progress", progress);
    }

    public static void updatePublicationDownloadProgress(Context context, String id, String progress) {
        update(context, id, "downProgress", progress);
    }

    /**
     * Every value is stored as text; the INTEGER affinity of the state column turns "2" back into
     * the integer 2. An id with no row changes nothing and inserts nothing.
     */
    private static void update(Context context, String id, String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        DBHelper.db(context).update("publication", values, "id = ?", arg(id));
    }

    /**
     * A null bean is ignored.
     */
    public static void deletePublication(Context context, GoodsBean bean) {
        if (bean != null) {
            DBHelper.db(context).delete("publication", "id = ?", arg(bean.getId()));
        }
    }

    /**
     * The empty key adds no name filter, so this lists every shelf item of the category.
     */
    public static List<GoodsBean> initCataBookListByCate(Context context, String type) {
        return getSearchLocalContent(context, type, "");
    }

    /**
     * Shelf items of a category: "500" books, "502" video (bookType 14), "503" audio (bookType
     * 15 or 17), whose name holds the key; an empty key matches all.
     */
    public static List<GoodsBean> getSearchLocalContent(Context context, String type, String key) {
        List<String> args = new ArrayList<>();
        String where;
        if ("502".equals(type)) {
            where = "bookType = ?";
            args.add("14");
        } else if ("503".equals(type)) {
            where = "bookType IN (?, ?)";
            args.add("15");
            args.add("17");
        } else {
            where = "IFNULL(bookType, '') NOT IN (?, ?, ?)";
            args.add("14");
            args.add("15");
            args.add("17");
        }
        if (!StringUtils.isEmpty(key)) {
            where += " AND name LIKE ?";
            // The key is wrapped for a substring match, so "abc" becomes "%abc%". Any % or _
            // inside the key also act as wildcards.
            args.add("%" + key + "%");
        }
        return query(context, where, args.toArray(new String[0]));
    }

    private static List<GoodsBean> query(Context context, String where, String[] args) {
        List<GoodsBean> list = new ArrayList<>();
        // The where text comes only from the fixed fragments above, and every value goes in as a
        // bound argument. Rows come newest-inserted first.
        Cursor cursor = DBHelper.db(context).rawQuery("SELECT data, state, progress FROM publication WHERE " + where + " ORDER BY rowid DESC", args);
        while (cursor.moveToNext()) {
            GoodsBean bean = JSON.parseObject(cursor.getString(0), GoodsBean.class);
            // The column values override whatever the JSON copy held, because the updates write
            // only the columns.
            bean.state = cursor.getInt(1);
            bean.setProgress(cursor.getString(2));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * One record per id; saving again replaces the old time and data.
     */
    public static void createYuedu(Context context, GoodsBean bean, String time) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("time", time);
        values.put("data", JSON.toJSONString(bean));
        DBHelper.db(context).insertWithOnConflict("yuedu", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static boolean getYuedu(Context context, String id) {
        Cursor cursor = DBHelper.db(context).rawQuery("SELECT id FROM yuedu WHERE id = ?", arg(id));
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public static void updateReadTime(Context context, String id, String time) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        DBHelper.db(context).update("yuedu", values, "id = ?", arg(id));
    }

    /**
     * @return the reading records, the newest read first
     */
    public static List<GoodsBean> getAllYuedu(Context context) {
        List<GoodsBean> list = new ArrayList<>();
        // Time is cast to a number, so "1000" sorts before "999" here, although as text it would
        // sort after it. Non-numeric text casts to 0 and sorts last.
        Cursor cursor = DBHelper.db(context).rawQuery("SELECT data FROM yuedu ORDER BY CAST(time AS INTEGER) DESC", null);
        while (cursor.moveToNext()) {
            list.add(JSON.parseObject(cursor.getString(0), GoodsBean.class));
        }
        cursor.close();
        return list;
    }
}
