/*
 * Opens the app's SQLite database through OrmLite as one process-wide helper. For a new file it
 * creates the listen, download and version-record tables, and when an older schema is upgraded it
 * adds tb_listen's date column. The Download and Listen DAOs are fetched lazily, cached in static
 * fields and dropped by close().
 */
package com.evrolia.gxdd.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrolia.gxdd.base.util.LogUtil;

import java.sql.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Set on the first getInstance call and never cleared, not even by close().
     */
    private static DatabaseHelper instance;
    private static Dao<Download, Integer> downDao;
    private static Dao<Listen, Integer> listenDao;

    private DatabaseHelper(Context context) {
        // A new file runs onCreate; a file with a lower stored version runs onUpgrade.
        super(context, "ormlite-huhu2018.db", null, 3);
    }


    /**
     * Only the context from the very first call reaches the helper; later arguments are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // A failed createTable is printed and swallowed, so the tables after it are not created
        // and the open still completes.
        try {
            LogUtil.logLong("新建表");
            TableUtils.createTable(connectionSource, Listen.class);
            TableUtils.createTable(connectionSource, Download.class);
            TableUtils.createTable(connectionSource, VersionRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // Clearing the DAOs makes the next getter call fetch them again through getDao.
        super.close();
        listenDao = null;
        downDao = null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogUtil.logLong("升级表");

        // Any exception from the ALTER is logged by its message only, so the database still opens.
        try {
            if (oldVersion < newVersion) {
                LogUtil.logLong("oldVersion:" + oldVersion + "   newVersion:" + newVersion);

                // Adds the date column to the listen table, inside the transaction that the open
                // helper runs onUpgrade in.
                // Adds the date column that Listen maps, so existing rows read a null date.
                sqLiteDatabase.execSQL("ALTER TABLE tb_listen ADD date VARCHAR(12)");
            }

        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * Returns null if getDao throws; the field stays null, so the next call tries again.
     */
    public Dao<Download, Integer> getDownDao() {
        if (downDao == null) {
            try {
                downDao = getDao(Download.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return downDao;
    }

    public Dao<Listen, Integer> getListenDao() {
        if (listenDao == null) {
            try {
                listenDao = getDao(Listen.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return listenDao;
    }
}
