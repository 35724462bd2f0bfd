/*
 * Stores the String fields of annotated subclasses as TEXT columns, one SQLite table per class,
 * through reflection. Each query or save opens a new SQLiteOpenHelper, creates the table if it is
 * missing, and closes the helper afterwards. query copies the row that matches the primary key
 * into a new instance. asyncSaveAll inserts or replaces rows on the BackgroundDispatcher, and
 * failures in either are logged rather than thrown.
 */
package com.netease.epay.sdk.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps objects in SQLite (the database "epaysdk.db" of BaseData.appContext): a subclass names its
 * table with {@link TableName}, and its String fields' columns with {@link PrimaryKey} and
 * {@link ColumnField}. It holds no state of its own, so Gson can build the subclasses too.
 */
public class DataSupport {
    public DataSupport() {
    }

    /**
     * Opens the database with the table of the type; the caller closes the helper.
     */
    private static SQLiteOpenHelper open(Class<?> type) {
        // onCreate and onUpgrade are empty because each table is created on demand just below; the
        // database stays at version 1.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(BaseData.appContext, "epaysdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        List<String> columns = new ArrayList<>();
        for (Field field : fields(type)) {
            // Each annotated field becomes a quoted TEXT column; the PrimaryKey field also gets
            // PRIMARY KEY, which lets CONFLICT_REPLACE in save replace a row rather than add one.
            columns.add("\"" + column(field) + "\" TEXT" + (field.isAnnotationPresent(PrimaryKey.class) ? " PRIMARY KEY" : ""));
        }
        // IF NOT EXISTS makes later opens do nothing here, so an existing table is never altered
        // to gain a newly annotated field.
        helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table(type) + " (" + TextUtils.join(",", columns) + ")");
        return helper;
    }

    private static String table(Class<?> type) {
        return type.getAnnotation(TableName.class).value();
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // getDeclaredFields sees only the class's own fields, so annotated fields of a superclass
        // are not stored.
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class) || field.isAnnotationPresent(ColumnField.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String column(Field field) {
        PrimaryKey key = field.getAnnotation(PrimaryKey.class);
        return key != null ? key.value() : field.getAnnotation(ColumnField.class).value();
    }

    /**
     * @return the stored row with this object's primary key, or this object when there is none.
     */
    public DataSupport query() {
        Class<? extends DataSupport> type = getClass();
        SQLiteOpenHelper helper = null;
        try {
            helper = open(type);
            for (Field key : fields(type)) {
                if (key.isAnnotationPresent(PrimaryKey.class)) {
                    Cursor cursor = helper.getReadableDatabase().query(table(type), null, "\"" + column(key) + "\"=?",
                            new String[]{(String) key.get(this)}, null, null, null);
                    try {
                        if (cursor.moveToFirst()) {
                            DataSupport row = type.newInstance();
                            for (Field field : fields(type)) {
                                // Every column is read back as a string; a field that isn't a
                                // String makes set throw, which the catch below logs.
                                field.set(row, cursor.getString(cursor.getColumnIndex(column(field))));
                            }
                            return row;
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing annotation or a non-String field, is logged, and the
            // method then returns this unchanged.
            LogUtil.e("DataSupport query: " + e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
        return this;
    }

    private void save(SQLiteDatabase db) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(getClass())) {
            values.put("\"" + column(field) + "\"", (String) field.get(this));
        }
        // CONFLICT_REPLACE removes the row with the same primary key before inserting, so saving
        // an object twice leaves one row.
        db.insertWithOnConflict(table(getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores the objects off the calling thread, each replacing the row with its primary key.
     */
    public static void asyncSaveAll(final List<? extends DataSupport> list) {
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteOpenHelper helper = null;
                try {
                    for (DataSupport item : list) {
                        if (helper == null) {
                            // The table comes from the first item's class and is reused for the
                            // rest, so a list should hold one type; an empty list opens nothing.
                            helper = open(item.getClass());
                        }
                        item.save(helper.getWritableDatabase());
                    }
                } catch (Exception e) {
                    // A failure ends the loop: items before it are already written, and items
                    // after it are skipped.
                    LogUtil.e("DataSupport save: " + e);
                } finally {
                    if (helper != null) {
                        helper.close();
                    }
                }
            }
        });
    }
}
