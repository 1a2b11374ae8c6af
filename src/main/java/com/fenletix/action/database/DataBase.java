/*
 * Stores pending event records in a SQLite database with two tables of the same layout, one for
 * core data and one for non-core data. Each row holds a type, a session id and a JSON content
 * string. insert picks the table by core type and refuses a record once that table holds
 * Constants.DATABASE_MAX_SIZE rows. select reads up to 50 rows from one table and stamps the
 * current time into each content, and delete removes rows by session id. Every data method takes
 * the shared static lock, opens the database and closes it again before returning, so no
 * connection is kept between calls.
 */
package com.fenletix.action.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenletix.action.Collection;
import com.fenletix.action.Constants;
import com.fenletix.action.model.DBModel;
import com.fenletix.action.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataBase extends SQLiteOpenHelper {

    private static final String DATA_BASE_NAME = "gs_action_data_base";

    /**
     * Passed to SQLiteOpenHelper, which calls onUpgrade when an existing database file has a lower
     * version than this.
     */
    private static int VERSION = 10001;
    private Context mContext;
    private static final String CORE_DATA_TABLE = "core_data_table"; // 核心数据表
    private static final String NON_CORE_DATA_TABLE = "non_core_data_table";  // 非核心数据表
    // (_id,core_type,session_id,content)
    private static final String[][] COLUMNS = {{"_id", "INTEGER PRIMARY KEY autoincrement"},
            {"core_type", "INTEGER"}, {"session_id", "TEXT NOT NULL"},
            {"content", "TEXT NOT NULL"}};

    // 防止增删使用方式不当引起的不可预知问题
    private static final Object lock = new Object();

    private DataBase(Context context) {
        super(context, DATA_BASE_NAME, null, VERSION);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public static DataBase getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the single instance is
         * built lazily and once, with whatever context Collection returns at that moment.
         */
        private static final DataBase instance = new DataBase(Collection.getInstance().getmActivity());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 创建核心表和非核心表
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s)", CORE_DATA_TABLE,
                "_id INTEGER PRIMARY KEY autoincrement,core_type INTEGER,session_id TEXT NOT NULL,content TEXT NOT NULL");
        // Both tables get the same columns, in the order that select reads by index: _id,
        // core_type, session_id, content.
        sqLiteDatabase.execSQL(sql);

        sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s)", NON_CORE_DATA_TABLE,
                "_id INTEGER PRIMARY KEY autoincrement,core_type INTEGER,session_id TEXT NOT NULL,content TEXT NOT NULL");
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Running onCreate again adds only the tables that are missing, because of IF NOT EXISTS.
        // Existing tables and their rows are left unchanged.
        this.onCreate(sqLiteDatabase);
    }

    @Override
    public synchronized void close() {
        // Any exception from closing is printed and swallowed, so close never throws to its
        // caller.
        try {
            super.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加数据的表 ：根据 core_type 选择具体的表
     * */
    public long insert(DBModel dbModel) {
        ContentValues contentValues = new ContentValues();
        // Columns come from COLUMNS by index: 1 is core_type, 2 is session_id and 3 is content.
        // _id is left to autoincrement.
        contentValues.put(COLUMNS[1][0], dbModel.getCoreType());
        contentValues.put(COLUMNS[2][0], dbModel.getSessionId());
        contentValues.put(COLUMNS[3][0], dbModel.getContent());

        synchronized (lock) {
            // getAllCount takes the same lock, and Java monitors are reentrant, so the nested lock
            // does not deadlock. getAllCount counts only CORE_DATA and NON_CORE_DATA, and any
            // other type counts as 0, so the cap is never reached for such a type.
            int count = getAllCount(dbModel.getCoreType());
            // 一个表最多 10000 条
            if (count >= Constants.DATABASE_MAX_SIZE){
                // Returning 0 means the table is full. This is distinct from -1 for a failed
                // insert and from the positive row id of a successful one.
                return 0;
            }
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();
                long rowId;
                // Every type other than CORE_DATA goes to the non-core table.
                if (dbModel.getCoreType() == Constants.CORE_DATA) {
                    rowId = db.insert(CORE_DATA_TABLE, null, contentValues);
                } else {
                    rowId = db.insert(NON_CORE_DATA_TABLE, null, contentValues);
                }
                db.setTransactionSuccessful();
                return rowId;
            } catch (Exception e) {
                Logger.e("insert error: " + e.getMessage());
            } finally {
                try {
                    if (db != null) {
                        // endTransaction commits only if setTransactionSuccessful ran; otherwise
                        // it rolls the insert back.
                        db.endTransaction();
                        db.close();
                    }
                } catch (Exception e) {
                    Logger.e("insert ,finally, error: " + e.getMessage());
                }
            }
            // Reached only when the try block threw. On success, the return inside try has already
            // produced the row id after finally ran.
            return -1;
        }
    }

    /**
     * 根据 session_id list 删除数据库数据
     */
    public void delete(List<String> selectionArgs, boolean isCore) {
        // selectionArgs : 集合的情况
        String selectionArgsStr = "";
        for (int i = 0; i < selectionArgs.size(); i++) {
            // Each id is quoted and escaped. For example, ["s1","s2"] builds "'s1','s2',", and
            // after the trailing comma is cut the statement becomes DELETE FROM core_data_table
            // WHERE session_id IN ('s1','s2').
            selectionArgsStr += DatabaseUtils.sqlEscapeString(String.valueOf(selectionArgs.get(i))) + ",";
        }
        selectionArgsStr = selectionArgsStr.substring(0, selectionArgsStr.length() - 1);
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                String sql = String.format("DELETE FROM %s WHERE %s IN %s",
                        (isCore ? CORE_DATA_TABLE : NON_CORE_DATA_TABLE), COLUMNS[2][0], "(" + selectionArgsStr + ")");
                db = this.getWritableDatabase();
                db.beginTransaction();
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e("delete, Exception: " + e.getMessage());
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * 查询数据库数据，每次最多 50 条，并在 content 中写入上报时间
     *
     * @return List<DBModel>
     */
    public List<DBModel> select(boolean isCore) {
        synchronized (lock) {
            List<DBModel> res = new ArrayList<>();
            SQLiteDatabase db = null;
            try {
                // There is no ORDER BY, so SQLite decides which 50 rows are returned.
                String sql = String.format("SELECT * FROM %s LIMIT 50", isCore ? CORE_DATA_TABLE : NON_CORE_DATA_TABLE);
                db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    DBModel dbModel = new DBModel();
                    // Index 0 (_id) is skipped; indexes 1 to 3 follow the CREATE TABLE column
                    // order.
                    dbModel.setCoreType(cursor.getInt(1));
                    dbModel.setSessionId(cursor.getString(2));
                    String content = cursor.getString(3);  //content 是json
                    JSONObject jsonObject = new JSONObject(content);
                    // The stamp goes only into the returned copy. The stored row keeps its
                    // original content, so each select writes a fresh time.
                    jsonObject.put("data_report_time",System.currentTimeMillis());
                    dbModel.setContent(jsonObject.toString());
                    res.add(dbModel);
                }
                cursor.close();
            } catch (Exception e) {
                Logger.e("select, Exception: " + e.getMessage());
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return res;
        }
    }

    /**
     * 查询数据条数
     * */
    public long checkDataConut() {
        long count = 0;
        synchronized (lock) {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            try {
                // count is assigned only after both queries succeed, so a failure in either one
                // returns 0.
                long coreCount = DatabaseUtils.queryNumEntries(sqLiteDatabase,CORE_DATA_TABLE);
                count = DatabaseUtils.queryNumEntries(sqLiteDatabase,NON_CORE_DATA_TABLE) + coreCount;
            } catch (Exception e) {
                Logger.e("checkDataConut, Exception: " + e.getMessage());
            } finally {
                sqLiteDatabase.close();
            }
        }
        return count;
    }

    /**
     * 获取数据库用户数据条数
     * */
    public int getAllCount(int core_type){
        synchronized (lock) {
            int count = 0;
            SQLiteDatabase db = getReadableDatabase();
            try {
                // Any type other than these two leaves count at 0.
                if(core_type==Constants.CORE_DATA){
                    count = (int) DatabaseUtils.queryNumEntries(db,CORE_DATA_TABLE);
                }else if(core_type==Constants.NON_CORE_DATA){
                    count = (int) DatabaseUtils.queryNumEntries(db,NON_CORE_DATA_TABLE);
                }
            } catch (Exception e) {
                Logger.e("checkAndDelete, is exception: " + e.getMessage());
            } finally {
                db.close();
            }
            return count;
        }
    }

}
