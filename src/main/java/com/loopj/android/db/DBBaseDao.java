/*
 * Generic table access for one entity class, delegating each operation to an ORMLite Dao keyed by
 * Integer and obtained from a DBBaseHelper built for that class. Failures are caught, printed and
 * reported as false or null instead of thrown.
 */
package com.loopj.android.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DBBaseDao<T> implements IOrmSqliteDao<T> {

	private Dao<T, Integer> dao;
	private Class<T> clazz;
	private DBBaseHelper<T> helper;

	/**
	 * If helper.getDao() throws, the dao stays null and getDao() below retries it on first use.
	 */
	public DBBaseDao(Context context, Class<T> clazz) {
		helper = new DBBaseHelper<T>(context, clazz);
		this.clazz = clazz;
		try {
			dao = helper.getDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lazily fetches the Dao through helper.getDao(clazz) when construction could not obtain one.
	 */
	private Dao<T, Integer> getDao() throws SQLException {
		if (dao == null) {
			dao = helper.getDao(clazz);
		}
		return dao;
	}

	@Override
	public boolean save(T object) {
		boolean state = false;
		try {
			// 保存一条数据
			getDao().create(object);
			state = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return state;
	}

	@Override
	public boolean saveOrUpdate(T object) {
		return false;
	}

	@Override
	public List<T> find() {
		List<T> list = null;
		try {
			list = getDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public T findById() {
		return null;
	}

	@Override
	public boolean update(T object) {
		// 更新一条数据,通过数据表的主键来识别
		boolean state = false;
		try {
			getDao().update(object);
			state = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return state;
	}

	@Override
	public boolean delete(T object) {
		// 删除一条数据
		boolean state = false;
		try {
			getDao().delete(object);
			state = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return state;
	}

	@Override
	public boolean deleteAll() {
		// 删除所有数据
		try {
			List<T> all = getDao().queryForAll();
			for (T object : all) {
				// Uses the field directly because getDao() on the line above has already set it.
				dao.delete(object);
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean executeSql(String sql) {
		return false;
	}
}
