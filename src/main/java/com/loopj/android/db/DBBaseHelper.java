/*
 * Opens the default database for one entity class and hands out that class's ORMLite Dao, creating
 * its table the first time getDao is called.
 */
package com.loopj.android.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 单表的数据库帮助类：在默认库中建好该表，并提供它的Dao
 */
public class DBBaseHelper<T> extends BaseOpenHelper {

	private Class<T> clazz;
	private Dao<T, Integer> dao;

	public DBBaseHelper(Context context, Class<T> clazz) {
		super(context, BaseOperator.DEFAULT_DATABASE_NAME, null,
				BaseOperator.DEFAULT_DATABASE_VERSION);
		this.clazz = clazz;
	}

	public Dao<T, Integer> getDao() throws SQLException {
		// The Dao is cached after the first call, so the table check runs once per helper.
		if (dao == null) {
			TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
			dao = getDao(clazz);
		}
		return dao;
	}
}
