package com.loopj.android.db;

import java.util.List;

/**
 * 对每张表的操作接口
 * 
 * @param <T> 表对应的实体类型
 */
public interface IOrmSqliteDao<T> {

	/** 保存一条数据 */
	public boolean save(T object);

	/** 保存和更新,通过数据表的主键来判断是否存在 */
	public boolean saveOrUpdate(T object);

	/** 查找所有数据 */
	public List<T> find();

	/** 通过数据表的主键查找 */
	public T findById();

	/** 更新一条数据,通过数据表的主键来识别 */
	public boolean update(T object);

	/** 删除一条数据 */
	public boolean delete(T object);

	/** 删除所有数据 */
	public boolean deleteAll();

	/** 为支持其他需要实现的接口,调用DBBaseHelper提供的方法 */
	public boolean executeSql(String sql);
}
