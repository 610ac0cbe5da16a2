/*
 * Creates the database helper for a name and version, using "bh_smart_medical" and version 1 when
 * either is omitted. Every constructor overwrites the static helper, so all code reading
 * BaseOperator.helper sees the one made by the most recent construction.
 */
package com.loopj.android.db;

import android.content.Context;

public class BaseOperator {

	/**
	 * Static and shared across instances: it is reassigned by each constructor, not kept per
	 * object.
	 */
	public static BaseOpenHelper helper;
	private Context context;
	public static final int DEFAULT_DATABASE_VERSION = 1;
	public static final String DEFAULT_DATABASE_NAME = "bh_smart_medical";

	public BaseOperator(Context context) {
		this.context = context;
		helper = new BaseOpenHelper(context, DEFAULT_DATABASE_NAME, null,
				DEFAULT_DATABASE_VERSION);
	}
	
	public BaseOperator(Context context,String databaseName,int databaseVersion) {
		this.context = context;
		helper = new BaseOpenHelper(context, databaseName, null,
				databaseVersion);
	}
	
	public BaseOperator(Context context,String databaseName) {
		this.context = context;
		helper = new BaseOpenHelper(context, databaseName, null,
				DEFAULT_DATABASE_VERSION);
	}
	
	public BaseOperator(Context context,int databaseVersion) {
		this.context = context;
		helper = new BaseOpenHelper(context, DEFAULT_DATABASE_NAME, null,
				databaseVersion);
	}
}
