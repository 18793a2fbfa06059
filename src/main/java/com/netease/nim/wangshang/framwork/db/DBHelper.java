/*
 * Opens the database named in DBContent at its version and creates the user table on first open;
 * any version change, up or down, drops the user table and rebuilds it empty.
 */
package com.netease.nim.wangshang.framwork.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, DBContent.DB_NAME, null, DBContent.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建用户表格
        db.execSQL(DBContent.DBUser.SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delete(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * The drop must run first: the create statement uses IF NOT EXISTS and would leave the old
     * table and its rows untouched.
     */
    public void delete(SQLiteDatabase db) {
        //删除用户表
        db.execSQL(DBContent.DBUser.DELETE_TABLE);
        //重新进行创建
        onCreate(db);
    }
}
