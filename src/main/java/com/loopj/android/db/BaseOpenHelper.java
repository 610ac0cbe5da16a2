/*
 * Passes its four constructor arguments straight to the ORMLite SQLite open helper and leaves both
 * lifecycle hooks empty, so neither first creation nor a version change touches any table here.
 */
package com.loopj.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * 数据库帮助类，子类按需建表、升级
 */
public class BaseOpenHelper extends OrmLiteSqliteOpenHelper {

	public BaseOpenHelper(Context context, String databaseName,
			CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	}

	/**
	 * Empty, so raising the database version alters no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
	}
}
