/*
 * Loads province, city and district rows from three raw text resources into the provincecitybean,
 * citybean and townbean tables of a given SQLite database. onExecute hands each resource in turn
 * to readFileToInsertTownTable. That method reads the resource line by line as UTF-8 and turns
 * each line into one INSERT run through an ORMLite connection. Each line is expected to be a
 * values tuple whose first field is the numeric id. City and district lines get a parent_id column
 * added in front, computed from that id.
 */
package com.elladex.service.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.elladex.R;
import com.elladex.service.DBService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 从raw资源读取省份、城市、区县数据并写入数据库
 */
@SuppressLint ("UseSparseArrays")
public class DSCityInsert extends DBService {

    // Supplied by the caller; this class neither opens nor closes it.
    private SQLiteDatabase db = null;
    private String s = "";

    public DSCityInsert(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    protected Object onExecute(Context context) throws Exception {

        readFileToInsertTownTable(context.getResources().openRawResource(R.raw.provincecity), "provincecitybean", TYPE_PROVINCECITY);
        readFileToInsertTownTable(context.getResources().openRawResource(R.raw.city), "citybean", TYPE_CITY);
        readFileToInsertTownTable(context.getResources().openRawResource(R.raw.town), "townbean", TYPE_TOWN);
        return null;
    }

    // Pick the handling per file: 0 inserts lines as they are, while 1 and 2 prepend parent_id,
    // with 1 and 2 differing only in how it is scaled.
    private static final int TYPE_PROVINCECITY = 0;
    private static final int TYPE_CITY = 1;
    private static final int TYPE_TOWN = 2;

    private String readFileToInsertTownTable(InputStream filePath, String tableName, int type) {
        BufferedReader bReader = null;
        StringBuffer buf = null;
        AndroidDatabaseConnection openConn = null;
        // Errors are logged and not rethrown, so onExecute goes on to the next file. A failure in
        // the middle of a file rolls back that file's inserts.
        try {
            bReader = new BufferedReader(new InputStreamReader(filePath, "UTF-8"));
            buf = new StringBuffer();
            long time = System.currentTimeMillis();
            Log.e(TAG, "start at " + time);
            // The second argument opens the connection as read-write.
            AndroidDatabaseConnection androidConn = new AndroidDatabaseConnection(db, true);
            // With auto-commit off, every line of the file becomes one commit at the end instead
            // of one commit per insert. Inside a transaction the caller began (the database
            // upgrade), the inserts join it and the caller ends it.
            if (!db.inTransaction()) {
                androidConn.setAutoCommit(false);
                openConn = androidConn;
            }
            String temp = null;
            String tempStr = null;
            String tempStr1 = null;
            String transact = null;
            // Stays "(" for type 0; for the other types it is set on the first line and then stays
            // the same.
            String tempHead = "(";
            int parent_id;
            while ((temp = bReader.readLine()) != null) {
                tempStr = temp;
                if (type != 0) {
                    // 父级id由本行id推出：城市取前两位补零，区县取前四位
                    parent_id = (Integer.parseInt((tempStr.substring(1, tempStr.indexOf(",")).trim())) / 100) * (type == 1 ? 100 : 1);
                    // String.replace changes every "(" in the line, so parent_id is added after
                    // each opening parenthesis in it.
                    tempStr = tempStr.replace("(", "(" + parent_id + ",");
                    tempHead = "(`parent_id`,";
                }
                // Drops the line's final character, for example a trailing comma, so "(1,'x'),"
                // becomes "(1,'x');".
                tempStr1 = tempStr.substring(0, tempStr.length() - 1);
                tempStr = tempStr1 + ";";
                transact = "INSERT INTO `" + tableName + "` " + tempHead + "`id`, `name`) VALUES".toString() + tempStr;
                androidConn.executeStatement(transact, -1);
            }
            // Setting openConn to null right after the commit is what stops the finally block from
            // rolling back committed rows.
            if (openConn != null) {
                androidConn.commit(null);
                openConn = null;
            }
            long endtime = System.currentTimeMillis();
            Log.e(TAG, "end at " + time + "----" + (endtime - time) + "毫秒");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file not found ", e);
        } catch (IOException e) {
            Log.e(TAG, "IO", e);
        } catch (SQLException e) {
            Log.e(TAG, "SQLException", e);
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "java.sql.SQLException", e);
        } finally {
            if (openConn != null) {
                try {
                    openConn.rollback(null);
                } catch (java.sql.SQLException e2) {
                    Log.e(TAG, "rollback", e2);
                }
            }
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e1) {
                    e1.getStackTrace();
                }
            }
        }
        // onExecute ignores this return value.
        return buf.toString();
    }
}
