/*
 * Keeps analytics events in a SQLite database with two tables that share the same five columns.
 * One table holds rows whose core type is "core" and the other holds every other core type, chosen
 * through getTable. One shared instance serves the process, and each data method takes a common
 * lock, opens the database, runs its statement (writes inside a transaction) and closes it before
 * returning. insert stops once a table reaches AnalyticsCollection.MAX_CACHE_COUNT rows, the
 * select methods return at most 50 rows, and the delete methods remove rows by session id.
 * Creation also copies rows tagged "no_core" out of the core table once.
 */
package com.fenletix.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenletix.analytics.model.AnalyticsDBModel;
import com.fenletix.analytics.utils.AnalyticsSPUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsDataBase extends SQLiteOpenHelper {

    /**
     * Volatile so that a thread seeing it non-null in getInstance also sees the fully built
     * helper.
     */
    private static volatile AnalyticsDataBase uniqueInstance;
    private static final String DATA_BASE_NAME = "top_analytics";
    private static final String EVENT_TABLE = "top_table";
    private static final String EVENT_TABLE_NOCORE = "top_table_nocore";

    private static int VERSION = 1024;

    private Context mContext;

    /*
     * 定义表中的字段属性
     */
    private static final String[][] COLUMNS = {
            {"_id", "INTEGER PRIMARY KEY autoincrement"},
            {"event", "TEXT NOT NULL"},
            {"session_id", "TEXT NOT NULL"},
            {"start_time", "LONG"},
            {"core_type", "TEXT NOT NULL"}
    };

    /**
     * Shared by insert, both deletes, getAllCount and both selects, so only one of them opens,
     * uses and closes the database at a time; close() synchronizes on the instance instead.
     */
    private static final Object lock = new Object();

    private AnalyticsDataBase(Context context) {
        super(context, DATA_BASE_NAME, null, VERSION);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Only the first call creates the helper, and the context passed then is the one kept; later
     * contexts are ignored. The second null check under the class lock stops two racing first
     * callers from building two instances.
     */
    public static AnalyticsDataBase getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (AnalyticsDataBase.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new AnalyticsDataBase(context);
                }
            }
        }
        return uniqueInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Yields CREATE TABLE IF NOT EXISTS top_table (_id INTEGER PRIMARY KEY autoincrement,event
        // TEXT NOT NULL,...,core_type TEXT NOT NULL); IF NOT EXISTS lets onUpgrade run this again
        // on existing tables.
        String query = String.format(
                "CREATE TABLE IF NOT EXISTS %s (" + "%s)",
                EVENT_TABLE,
                COLUMNS[0][0] + " " + COLUMNS[0][1] + "," +
                        COLUMNS[1][0] + " " + COLUMNS[1][1] + "," +
                        COLUMNS[2][0] + " " + COLUMNS[2][1] + "," +
                        COLUMNS[3][0] + " " + COLUMNS[3][1] + "," +
                        COLUMNS[4][0] + " " + COLUMNS[4][1]);

        String query2 = String.format(
                "CREATE TABLE IF NOT EXISTS %s (" + "%s)",
                EVENT_TABLE_NOCORE,
                COLUMNS[0][0] + " " + COLUMNS[0][1] + "," +
                        COLUMNS[1][0] + " " + COLUMNS[1][1] + "," +
                        COLUMNS[2][0] + " " + COLUMNS[2][1] + "," +
                        COLUMNS[3][0] + " " + COLUMNS[3][1] + "," +
                        COLUMNS[4][0] + " " + COLUMNS[4][1]);

        db.execSQL(query);
        db.execSQL(query2);

        boolean isOldTableHasNoCoreData = AnalyticsSPUtils.getInstance(getContext()).getBoolean("isOldTableHasNoCoreData", false);
        // One-time copy: rows tagged "no_core" in the core table are copied with their _id into
        // the no-core table, and the flag is then set so later onCreate or onUpgrade runs skip it.
        // The copied rows stay in the core table too.
        if (!isOldTableHasNoCoreData) {
            String query3 = String.format(
                    "INSERT INTO %s (_id, event, session_id, start_time, core_type) SELECT _id, event, session_id, start_time, core_type FROM %s WHERE core_type = '%s';",
                    EVENT_TABLE_NOCORE, EVENT_TABLE, "no_core");
            db.execSQL(query3);
            AnalyticsSPUtils.getInstance(getContext()).put("isOldTableHasNoCoreData", true);
        }
    }

    /**
     * Anything other than exactly "core", such as "no_core" or "", maps to the no-core table; a
     * null type throws NullPointerException from equals.
     */
    public String getTable(String type) {
        if (type.equals("core")) {
            return EVENT_TABLE;
        } else {
            return EVENT_TABLE_NOCORE;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates tables that are missing and repeats the copy if its flag is still unset;
        // existing tables and rows are kept.
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        // Exceptions from closing are printed and swallowed rather than passed to the caller.
        try {
            super.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long insert(AnalyticsDBModel dbModel) {
        // Checked against the table this row will go to, before the lock is taken. getAllCount
        // returns -1 when counting fails, so a failed count lets the insert go ahead.
        if (getAllCount(dbModel.coreType) >= AnalyticsCollection.MAX_CACHE_COUNT) {
            return -1;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[1][0], dbModel.event);
        contentValues.put(COLUMNS[2][0], dbModel.sessionId);
        contentValues.put(COLUMNS[3][0], dbModel.startTime);
        contentValues.put(COLUMNS[4][0], dbModel.coreType);

        long insertId = -1;
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                // setTransactionSuccessful marks the insert for commit; endTransaction in finally
                // commits it, or rolls it back if an exception skipped that mark.
                db.beginTransaction();
                insertId = db.insert(getTable(dbModel.coreType), null, contentValues);
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                // Errors give -1, the same value returned for a full table and for a row that
                // SQLiteDatabase.insert itself could not add.
                return -1;
            } catch (Exception e) {
                return -1;
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                    }
                }

            }
        }
        return insertId;
    }

    public void delete(List<String> sessionIds, String coreType) {
        // one bound placeholder per session id
        StringBuffer list = new StringBuffer();
        // For three ids this builds "?,?,?", giving DELETE FROM <table> WHERE session_id IN
        // (?,?,?); an empty list gives IN ().
        for (int i = 0; i < sessionIds.size(); i++) {
            list.append("?");
            if (i != sessionIds.size() - 1) {
                list.append(",");
            }
        }

        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                String query = String.format("DELETE FROM %s WHERE %s IN (%s)",
                        getTable(coreType),
                        COLUMNS[2][0],
                        list);

                db = this.getWritableDatabase();
                db.beginTransaction();
                // Ids are bound as arguments, not spliced into the SQL text, so quotes in an id
                // are taken literally. On an error the transaction ends without the success mark
                // and is rolled back.
                db.execSQL(query, sessionIds.toArray());
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {

            } catch (Exception e) {
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    public void delete(String sessionId, String coreType) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                String query = String.format(
                        "DELETE FROM %s WHERE %s = ?",
                        getTable(coreType),
                        COLUMNS[2][0]);
                db = this.getWritableDatabase();
                db.beginTransaction();
                // Same steps as the list form for one id; every row with that session id is
                // removed.
                db.execSQL(query, new Object[]{sessionId});
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
            } catch (Exception e) {
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    public int getAllCount(String coreType) {
        // Stays -1 if opening, querying or reading fails, which insert treats as being under the
        // cap.
        int result = -1;

        synchronized (lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = this.getWritableDatabase();
                String query = String.format(
                        "SELECT COUNT(*) FROM %s",
                        getTable(coreType));
                cursor = db.rawQuery(query, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
            } catch (SQLiteException e) {
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

            return result;
        }
    }

    public List<AnalyticsDBModel> select(String coreType) {
        synchronized (lock) {
            // Opened before the try, so a failure to open reaches the caller, while errors during
            // the query are swallowed and the rows read so far are returned.
            SQLiteDatabase database = this.getReadableDatabase();
            List<AnalyticsDBModel> dbModels = new ArrayList<>();
            Cursor cursor = null;
            try {
                // No ORDER BY is given, so which 50 rows come back is left to SQLite.
                String query = String.format(
                        "SELECT * FROM %s LIMIT 50",
                        getTable(coreType));

                cursor = database.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    AnalyticsDBModel dbModel = new AnalyticsDBModel();
                    // Indexes follow the COLUMNS order: 1 event, 2 session_id, 3 start_time, 4
                    // core_type; the _id at index 0 is not read.
                    dbModel.event = cursor.getString(1);
                    dbModel.sessionId = cursor.getString(2);
                    dbModel.startTime = cursor.getLong(3);
                    dbModel.coreType = cursor.getString(4);
                    dbModels.add(dbModel);
                }
                cursor.close();
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                database.close();
            }
            return dbModels;
        }
    }

    public List<AnalyticsDBModel> selectWithCoreType(String coreType) {
        synchronized (lock) {
            List<AnalyticsDBModel> dbModels = new ArrayList<>();
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                // Unlike in select, opening is inside the try, so a failure to open yields an
                // empty list instead of an exception.
                database = this.getReadableDatabase();
                String query = String.format(
                        "SELECT * FROM %s LIMIT 50",
                        getTable(coreType));

                cursor = database.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    AnalyticsDBModel dbModel = new AnalyticsDBModel();
                    dbModel.event = cursor.getString(1);
                    dbModel.sessionId = cursor.getString(2);
                    dbModel.startTime = cursor.getLong(3);
                    dbModel.coreType = cursor.getString(4);
                    dbModels.add(dbModel);
                }
                cursor.close();
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                if (database != null) {
                    try {
                        if (database.inTransaction()) {
                            database.endTransaction();
                        }
                        database.close();
                    } catch (Exception e) {
                    }
                }
            }

            return dbModels;
        }
    }
}
