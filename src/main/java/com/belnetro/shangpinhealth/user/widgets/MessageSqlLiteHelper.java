/*
 * Keeps system notice messages in a local SQLite database with a single table, t_sys_notice, which
 * is created when the database is first opened. Each write method opens the writable database,
 * runs one statement, then closes it, so no connection is held between calls.
 */
package com.belnetro.shangpinhealth.user.widgets;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MessageSqlLiteHelper extends SQLiteOpenHelper {

	private static String TABLE_NAME = "t_sys_notice";// 表名

	/**
	 * SQLite assigns _id itself; the other five columns are text stored exactly as passed to
	 * insert.
	 */
	private static String SQL_CREATE = "create table "
			+ TABLE_NAME
			+ "(_id integer primary key autoincrement,_idid text,type text,title text,msg text,time text)";
	

	public MessageSqlLiteHelper(Context context) {
		super(context, "doctor_message.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 插入
	 * 
	 * @param _idid
	 * @param type
	 * @param title
	 * @param msg
	 * @param time
	 */
	public long insert(String _idid, String type, String title, String msg,
			String time) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_idid", _idid);
		cv.put("type", type);
		cv.put("title", title);
		cv.put("msg", msg);
		cv.put("time", time);
		// Returns the new row id, or -1 if the insert fails.
		long row = db.insert(TABLE_NAME, null, cv);
		Log.i("成功插入数据的条数为：：：", row+"**");
		db.close();
		return row;
	}

	/**
	 * 删除
	 */
	public void delete() {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause removes every row in the table.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

	/**
	 * 修改
	 * 
	 * @param id
	 * @param bookname
	 * @param author
	 */
	public void update(int id, String bookname, String author) {
		SQLiteDatabase db = getWritableDatabase();
		String[] whereArgs = { Integer.toString(id) };
		ContentValues v = new ContentValues();
		db.close();
	}
}
