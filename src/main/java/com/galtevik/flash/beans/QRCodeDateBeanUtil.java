/*
 * Keeps the records in the qrcode table of flash.db through SQLiteOpenHelper. Each getInstance
 * call builds a new helper, and every method opens the database and closes it again when done, so
 * no connection outlives a call. Writes take their column values from values(), which leaves id to
 * the table's AUTOINCREMENT.
 */
package com.galtevik.flash.beans;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码记录的数据库
 */
public class QRCodeDateBeanUtil extends SQLiteOpenHelper {
    private static final String TABLE = "qrcode";

    private QRCodeDateBeanUtil(Context context) {
        super(context, "flash.db", null, 1);
    }

    public static QRCodeDateBeanUtil getInstance(Context context) {
        return new QRCodeDateBeanUtil(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " list TEXT, content TEXT, type INTEGER, time INTEGER)");
    }

    /**
     * At schema version 1 there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertQRCodeDateBean(QRCodeDateBean bean) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(TABLE, null, values(bean));
        }
    }

    public void updateQRCodeDateBean(QRCodeDateBean bean) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Matches by id; a bean with a null id becomes the string null and matches no row.
            db.update(TABLE, values(bean), "id = ?", new String[]{String.valueOf(bean.getId())});
        }
    }

    /**
     * 某个列表的记录，新的在前
     */
    public ArrayList<QRCodeDateBean> queryQRCodeDateBeanByQueryBuilder(String list) {
        ArrayList<QRCodeDateBean> beans = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.query(TABLE, null, "list = ?", new String[]{list}, null, null, "time DESC, id DESC")) {
            while (c.moveToNext()) {
                beans.add(new QRCodeDateBean(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getLong(4)));
            }
        }
        return beans;
    }

    public void delQRCodeDateBeanByQueryBuilder(List<Long> ids) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            for (Long id : ids) {
                // One DELETE per id; an empty list deletes nothing.
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
            }
        }
    }

    private static ContentValues values(QRCodeDateBean bean) {
        ContentValues values = new ContentValues();
        values.put("list", bean.getList());
        values.put("content", bean.getContent());
        values.put("type", bean.getType());
        values.put("time", bean.getTime());
        return values;
    }
}
