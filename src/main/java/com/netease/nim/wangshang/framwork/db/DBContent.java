/*
 * Holds the names and SQL text for one SQLite database and its user table. The file name and
 * version are read by the open helper, and the type suffixes are chained into column definitions.
 * The nested user class holds the content URI and MIME strings, a CREATE TABLE statement built
 * from its column-name constants, and statements that drop the table or empty it.
 */
package com.netease.nim.wangshang.framwork.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据库表格表名
 * SQL语句规则：
 * 创建数据库：
 * 1.
 * --创建学生表
 * CREATE TABLE Student
 * (
 * Sno int identity(1,1) primary key,
 * Sname varchar(25) not null,
 * Sage int,
 * Ssex varchar(2) check(Ssex in('男','女')),
 * Sdept varchar(20) default('计算机')
 * )
 * 2.修改表结构,修改字段的数据类型
 * alter table student alter column cno varchar(10)
 * 3.删除表格
 * drop table student
 */

public class DBContent implements BaseColumns {

    public static final String DB_NAME = "yunjewelry.db";
    /**
     * Not final, and passed to SQLiteOpenHelper each time a helper is built; raising it makes the
     * next open take the upgrade path, which drops and recreates the user table, so every stored
     * user row is lost.
     */
    public static int VERSION = 1;

    //TEXT：相当于Java中的String类型。
    //INTEGER：相当于Java中的long类型。
    //REAL：相当于Java中的double类型。
    public static final String TEXT_TYPE = " TEXT,";
    /**
     * Both type suffixes end in a comma so column definitions can be chained one after another;
     * the final column of a statement has to spell out its type without one.
     */
    public static final String INTEGER_TYPE = " INTEGER,";

    /**
     * 用户信息表结构
     */
    public static class DBUser  {

        public static final String AUTHORITY = "com.aiten.yunjewelry.user";
        public static final String TABLE_NAME = "user";
        public static final Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
                + AUTHORITY + "."+TABLE_NAME;
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd."
                + AUTHORITY + "."+TABLE_NAME;

        /**
         * Built from USER_* constants declared further down. Those are compile-time constants, so
         * their text is inlined and the forward references still give the right column names. The
         * last column uses a bare INTEGER so the list closes without a trailing comma. IF NOT
         * EXISTS makes running it against an existing table a no-op.
         */
        public static String SQL = "CREATE TABLE IF NOT EXISTS user( \n"
                + BaseColumns._ID + " INTEGER PRIMARY KEY,\n"+

                DBUser.USER_ID + TEXT_TYPE + "\n" +
                DBUser.USER_TOKEN + TEXT_TYPE + "\n" +
                DBUser.USER_NAME + TEXT_TYPE + "\n" +
                DBUser.USER_NICK + TEXT_TYPE + "\n" +
                DBUser.USER_IMG + TEXT_TYPE + "\n" +

                DBUser.USER_PHONE + TEXT_TYPE + "\n" +
                DBUser.USER_PWD + TEXT_TYPE + "\n" +
                DBUser.USER_LOGIN + TEXT_TYPE + "\n" +
                DBUser.USER_BALANCE + TEXT_TYPE + "\n" +//余额

                DBUser.USER_DEVICE_CODE + TEXT_TYPE + "\n" +
                DBUser.USER_LAT + TEXT_TYPE + "\n" +
                DBUser.USER_LON + TEXT_TYPE + "\n" +
                DBUser.USER_INTEGRAL +TEXT_TYPE + "\n"+  //积分

                DBUser.USER_BIRTHDAY + INTEGER_TYPE + "\n" +  //生日时间
                DBUser.USER_EARNING + TEXT_TYPE + "\n" +  //总收益
                DBUser.USER_MALE + TEXT_TYPE + "\n" +

                DBUser.USER_LEVEL + INTEGER_TYPE + "\n" + //用户等级
                DBUser.USER_PAY_PWD + INTEGER_TYPE + "\n" + //是否设置交易密码
                DBUser.USER_LOGIN_TIME + " INTEGER" + //用户登录时间
                "\n );";


        /**
         * SQLite matches table names without regard to ASCII case, so USER here names the same
         * table as user in the create statement; DELETE_TABLE_DATA clears the rows but keeps the
         * table.
         */
        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS USER";
        public static final String DELETE_TABLE_DATA = "DELETE FROM USER ";


        public static final int USERS = 1;
        public static final int USER = 2;

        public static final String USER_ID = "user_id";
        public static final String USER_TOKEN = "user_token";
        public static final String USER_NAME= "user_name";
        public static final String USER_NICK= "user_nick";

        public static final String USER_IMG= "user_img";
        public static final String USER_PHONE= "user_phone";
        public static final String USER_PWD= "user_pwd";
        public static final String USER_LOGIN= "user_login";

        public static final String USER_BALANCE= "user_balance";
        public static final String USER_DEVICE_CODE= "user_device_code";
        public static final String USER_LAT= "user_lat";
        public static final String USER_LON= "user_lon";

        public static final String USER_INTEGRAL = "user_integral";
        public static final String USER_BIRTHDAY = "user_birthday";
        public static final String USER_EARNING = "user_earning";
        public static final String USER_MALE = "user_male";

        public static final String USER_LEVEL = "user_level";
        public static final String USER_PAY_PWD = "user_pay_pwd";
        public static final String USER_LOGIN_TIME = "user_login_time";
    }


}
