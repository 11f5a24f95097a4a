/*
 * Keeps the accounts that have logged in on this device in a SQLite table keyed by username. Each
 * public method opens the database through open, runs one statement or query, and closes it again,
 * so no connection is held between calls. Newest-first order comes from the rowid: query sorts by
 * rowid descending, and newUserLogin gives a re-saved user a fresh row.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritatix.sdk.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的登录账号（SQLite），最近登录的在前
 */
public class DbUtil {

    private static final String DB_NAME = "pritatix_user.db";
    private static final String TABLE = "login_user";
    private static DbUtil mInstance;

    public static synchronized DbUtil defaultDB() {
        if (mInstance == null) {
            mInstance = new DbUtil();
        }
        return mInstance;
    }

    /**
     * 新增或更新账号，更新后排在最前
     */
    public void newUserLogin(Context context, UserBean userBean) {
        SQLiteDatabase db = open(context);
        try {
            // REPLACE deletes the row with the same username and inserts a new one, which gets a
            // higher rowid and so sorts first; saving a user twice still leaves a single row.
            db.execSQL("INSERT OR REPLACE INTO " + TABLE + " (username, userpwd, sid) VALUES (?, ?, ?)",
                    new Object[]{userBean.getUsername(), userBean.getUserpwd(), userBean.getSid()});
        } finally {
            db.close();
        }
    }

    public UserBean queryByUsername(Context context, String username) {
        List<UserBean> list = query(context, "WHERE username = ?", new String[]{username});
        // Username is the primary key, so at most one row can match; null means no saved account.
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteByUsername(Context context, String username) {
        SQLiteDatabase db = open(context);
        try {
            db.delete(TABLE, "username = ?", new String[]{username});
        } finally {
            db.close();
        }
    }

    public List<UserBean> getSavedAccount(Context context) {
        return query(context, "", null);
    }

    private List<UserBean> query(Context context, String where, String[] args) {
        List<UserBean> list = new ArrayList<UserBean>();
        SQLiteDatabase db = open(context);
        // where is pasted into the SQL text while its values are bound from args; getSavedAccount
        // passes an empty clause and null args to list every row.
        Cursor cursor = db.rawQuery("SELECT username, userpwd, sid FROM " + TABLE + " " + where + " ORDER BY rowid DESC", args);
        try {
            while (cursor.moveToNext()) {
                UserBean bean = new UserBean();
                bean.setUsername(cursor.getString(0));
                bean.setUserpwd(cursor.getString(1));
                bean.setSid(cursor.getString(2));
                list.add(bean);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    private SQLiteDatabase open(Context context) {
        // A new helper is built on each call; the first open of version 1 runs onCreate to make
        // the table, and later opens find the table already there.
        return new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, userpwd TEXT, sid TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }
}
