/*
 * Thin object mapper over one SQLite database. Each model class maps to a table whose columns the
 * DatabaseBuilder gives as fields, and rows are turned into values and back by reflection. Writes
 * go through insert, update, updateByClause and delete. Reads all go through query, which builds
 * fresh instances with the no-argument constructor. A single reentrant lock guards the helper, so
 * a thread that holds a transaction can still call the other methods inside it.
 */
package com.rallefen.framework.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 本地数据库访问。
 * The tables are those of the DatabaseBuilder. Every operation opens the database when it is not
 * open, so close() may be called at any time. One lock serialises the app's threads: it is taken
 * by each operation and held from beginTransaction() until endTransaction() (commit) or
 * rollBack() (discard), so no other thread reads or writes in between. Rows are read in _id
 * (insertion) order unless an order is given.
 */
public class DataManager {

    private static final String TAG = "DataManager";

    private final DatabaseBuilder mDatabaseBuilder;

    private final SQLiteOpenHelper mOpenHelper;

    /**
     * Reentrant so the transaction holder can nest the per-call lock: between beginTransaction and
     * endTransaction the hold count is 1, rises to 2 during a call, then drops back to 1.
     */
    private final ReentrantLock mLock = new ReentrantLock();

    protected DataManager(Context context, String dbName, int dbVersion,
            DatabaseBuilder databaseBuilder) {
        mDatabaseBuilder = databaseBuilder;
        // The helper creates the file on the first getWritableDatabase call. It runs onCreate for
        // a new file and onUpgrade when dbVersion is higher than the stored version.
        mOpenHelper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Statements run in the order the builder returns them.
                for (String sql : mDatabaseBuilder.getCreateStatements()) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The tables only cache local orders and server data, so they are rebuilt empty.
                for (String sql : mDatabaseBuilder.getDropStatements()) {
                    db.execSQL(sql);
                }
                onCreate(db);
            }
        };
    }

    /**
     * 首次打开：建表或升级
     */
    public void firstOpen() {
        open();
    }

    public void open() {
        mLock.lock();
        try {
            // Opening is what triggers onCreate or onUpgrade, so calling this early moves that
            // work out of the first real query.
            mOpenHelper.getWritableDatabase();
        } finally {
            mLock.unlock();
        }
    }

    public void close() {
        mLock.lock();
        try {
            mOpenHelper.close();
        } finally {
            mLock.unlock();
        }
    }

    public void beginTransaction() {
        // The lock stays held when this returns. It is released only by endTransaction or
        // rollBack, which must run on this same thread, since ReentrantLock.unlock from another
        // thread throws IllegalMonitorStateException.
        mLock.lock();
        try {
            mOpenHelper.getWritableDatabase().beginTransaction();
        } catch (RuntimeException e) {
            // If the transaction cannot start, the lock is released here, so a failed begin must
            // not be followed by endTransaction or rollBack.
            mLock.unlock();
            throw e;
        }
    }

    /**
     * 提交事务
     */
    public void endTransaction() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Marking success before endTransaction is what commits; rollBack skips this step, so
            // its endTransaction discards the changes.
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 回滚事务
     */
    public void rollBack() {
        try {
            mOpenHelper.getWritableDatabase().endTransaction();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 插入一行，_id 由数据库分配并写回 model
     */
    public <T extends BaseModel> long insert(T model) throws DataAccessException {
        mLock.lock();
        try {
            // The model's class is resolved through the builder, which chooses the table and its
            // column fields.
            Class<?> tableClass = mDatabaseBuilder.getTableClass(model.getClass());
            // insertOrThrow raises SQLException instead of returning -1, so a failed insert
            // becomes DataAccessException and leaves _id untouched.
            long id = mOpenHelper.getWritableDatabase().insertOrThrow(
                    DatabaseBuilder.getTableName(tableClass), null,
                    toContentValues(model, mDatabaseBuilder.getColumns(tableClass)));
            // Writes the row id back, so a later update(model) targets this row.
            model._id = id;
            return id;
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } catch (IllegalAccessException e) {
            throw new DataAccessException(e);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 按 _id 更新一行，返回更新的行数
     */
    public <T extends BaseModel> int update(T model) throws DataAccessException {
        mLock.lock();
        try {
            Class<?> tableClass = mDatabaseBuilder.getTableClass(model.getClass());
            // Matches on _id only, so a model still at _id 0 matches no row and the call returns
            // 0. Every mapped column except _id is overwritten, nulls included.
            return mOpenHelper.getWritableDatabase().update(
                    DatabaseBuilder.getTableName(tableClass),
                    toContentValues(model, mDatabaseBuilder.getColumns(tableClass)),
                    DatabaseBuilder.COLUMN_ID + " = ?", new String[] { String.valueOf(model._id) });
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } catch (IllegalAccessException e) {
            throw new DataAccessException(e);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 按条件更新列，返回更新的行数，失败返回 -1
     */
    public <T extends BaseModel> int updateByClause(Class<T> c, ContentValues values,
            String whereClause, String[] whereArgs) {
        mLock.lock();
        try {
            // Unlike update, an SQL failure here is logged and reported as -1 instead of thrown.
            return mOpenHelper.getWritableDatabase().update(
                    DatabaseBuilder.getTableName(mDatabaseBuilder.getTableClass(c)), values,
                    whereClause, whereArgs);
        } catch (SQLException e) {
            Log.w(TAG, e);
            return -1;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 按条件删除，条件为 null 时删除全部；删除了行返回 true
     */
    public <T extends BaseModel> boolean delete(Class<T> c, String whereClause, String[] whereArgs) {
        mLock.lock();
        try {
            // A null clause deletes every row; deleting nothing and an SQL failure both return
            // false.
            return mOpenHelper.getWritableDatabase().delete(
                    DatabaseBuilder.getTableName(mDatabaseBuilder.getTableClass(c)), whereClause,
                    whereArgs) > 0;
        } catch (SQLException e) {
            Log.w(TAG, e);
            return false;
        } finally {
            mLock.unlock();
        }
    }

    public <T extends BaseModel> boolean delete(Class<T> c, long id) {
        // The id is passed as a bound argument, as text.
        return delete(c, DatabaseBuilder.COLUMN_ID + " = ?", new String[] { String.valueOf(id) });
    }

    /**
     * 第一条符合条件的行，没有则返回 null
     */
    public <T extends BaseModel> T get(Class<T> c, String whereClause, String[] whereArgs)
            throws DataAccessException {
        // Limit 1 with the default _id order gives the matching row with the smallest _id.
        List<T> list = query(c, false, null, whereClause, whereArgs, null, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T extends BaseModel> List<T> getList(Class<T> c, String whereClause, String[] whereArgs)
            throws DataAccessException {
        return query(c, false, null, whereClause, whereArgs, null, null, null, null);
    }

    public <T extends BaseModel> List<T> getList(Class<T> c, String whereClause,
            String[] whereArgs, String orderBy, String limit) throws DataAccessException {
        return query(c, false, null, whereClause, whereArgs, null, null, orderBy, limit);
    }

    /**
     * With a column list, the fields of columns left out keep the values the constructor gave
     * them.
     */
    public <T extends BaseModel> List<T> getList(Class<T> c, boolean distinct, String[] columns,
            String whereClause, String[] whereArgs, String groupBy, String having, String orderBy)
            throws DataAccessException {
        return query(c, distinct, columns, whereClause, whereArgs, groupBy, having, orderBy, null);
    }

    private <T extends BaseModel> List<T> query(Class<T> c, boolean distinct, String[] columns,
            String whereClause, String[] whereArgs, String groupBy, String having, String orderBy,
            String limit) throws DataAccessException {
        // Locked before the try, so the finally only ever unlocks a lock this call acquired.
        mLock.lock();
        Cursor cursor = null;
        try {
            Class<?> tableClass = mDatabaseBuilder.getTableClass(c);
            Map<String, Field> fields = mDatabaseBuilder.getColumns(tableClass);
            cursor = mOpenHelper.getWritableDatabase().query(distinct,
                    DatabaseBuilder.getTableName(tableClass), columns, whereClause, whereArgs,
                    groupBy, having, orderBy == null ? DatabaseBuilder.COLUMN_ID : orderBy, limit);
            // The model class needs a no-argument constructor, and setAccessible lets it be
            // private; a missing one fails as DataAccessException.
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Result columns are matched to fields by name; columns with no field, such as
                    // computed ones, are ignored.
                    Field field = fields.get(cursor.getColumnName(i));
                    if (field != null) {
                        readField(model, field, cursor, i);
                    }
                }
                list.add(model);
            }
            return list;
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } catch (ReflectiveOperationException e) {
            throw new DataAccessException(e);
        } finally {
            // The cursor is closed before the lock is released, so no other thread touches the
            // database while it is open.
            if (cursor != null) {
                cursor.close();
            }
            mLock.unlock();
        }
    }

    private static ContentValues toContentValues(Object model, Map<String, Field> fields)
            throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : fields.entrySet()) {
            // _id is always left to the database, so an insert adds a new row.
            if (DatabaseBuilder.COLUMN_ID.equals(column.getKey())) {
                continue;
            }
            String key = column.getKey();
            Object value = column.getValue().get(model);
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof String) {
                values.put(key, (String) value);
            } else if (value instanceof Boolean) {
                values.put(key, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(key, ((Number) value).doubleValue());
            } else {
                values.put(key, ((Number) value).longValue());
            }
        }
        return values;
    }

    private static void readField(Object model, Field field, Cursor cursor, int index)
            throws IllegalAccessException {
        // Fields of a type not listed below are left as the constructor set them.
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            // A NULL reads back as null for boxed fields; primitives keep their initial value.
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
        } else if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            // The stored integer is narrowed, so 200 reads back as -56.
            field.set(model, (byte) cursor.getInt(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == boolean.class || type == Boolean.class) {
            // Any non-zero integer reads as true, matching the 1 and 0 written by toContentValues.
            field.set(model, cursor.getInt(index) != 0);
        }
    }
}
