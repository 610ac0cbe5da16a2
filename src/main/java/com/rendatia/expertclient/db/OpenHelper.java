/*
 * Sets up and rebuilds the local SQLite schema through ORMLite. On first creation it creates a
 * table for each class in the tables array. When the version number increases, it drops each of
 * those tables and creates it again, so stored rows are lost. An SQLException ends the loop for
 * the rest of the list, and it is only printed, never rethrown to the caller.
 */
package com.rendatia.expertclient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.loopj.android.db.BaseOpenHelper;

import java.sql.SQLException;

public class OpenHelper extends BaseOpenHelper {

    /**
     * The array is empty, so the create and drop loops run zero times.
     */
    private static Class<?>[] tables = new Class<?>[] {};

    public OpenHelper(Context context, String databaseName,
            SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    private void createTables(ConnectionSource connectionSource) {
        try {
            for (Class<?> tableClazz : tables) {
                TableUtils.createTableIfNotExists(connectionSource, tableClazz);
                Log.d("db", "Database upgrade: " + tableClazz.getSimpleName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteTables(ConnectionSource connectionSource) {
        try {
            for (Class<?> tableClazz : tables) {
                // The true argument is ORMLite's ignoreErrors flag, so a table that does not exist
                // yet does not stop the drop loop.
                TableUtils.dropTable(connectionSource, tableClazz, true);
                Log.d("db", "Database drop: " + tableClazz.getSimpleName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        Log.v("db", "db upgrade");
        // Upgrade means drop then recreate. An equal or lower new version leaves the tables and
        // their data untouched.
        if(newVersion > oldVersion){
            deleteTables(connectionSource);
            createTables(connectionSource);
        }
    }
}
