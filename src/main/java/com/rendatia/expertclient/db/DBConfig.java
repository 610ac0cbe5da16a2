/*
 * Holds the database file name and schema version that the activities pass to OpenHelper.
 */
package com.rendatia.expertclient.db;

public class DBConfig {
	public final static String DATABASE_NAME = "im.doctor.db";

	public final static int DATABASE_VERSION = 1;

}
