/*
 * Keeps records in one SQLite table behind a lazily created process-wide singleton. Each row has a
 * state, where 1 marks it as part of the current batch, and a score that grows each time the row
 * fails or has no action. fetchBatch marks the lowest-scored rows and loads them. deleteRecords
 * and updateScore then remove those rows or return them to state 0 with a higher score. Inserts
 * first trim the newest rows while the file exceeds its limit.
 */
package com.netease.epay.logs.pacman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class PacManStore {
    /**
     * Opens the PacMan database and tells whether its file still fits the configured maximum size
     * and the usable space. When it does not, the store deletes the 30 most recently created records
     * per round.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {
        private final File dbFile;
        final Config config;

        DatabaseHelper(@Nullable Context context) {
            // Version 2 added pm_score. onUpgrade adds the column to version 1 files, and onCreate
            // builds it directly.
            super(context, "nepacman.sqlite", null, 2);
            dbFile = context.getDatabasePath("nepacman.sqlite");
            // Reads Config from the PacMan singleton, so the store must be created after
            // PacMan.init; the no-op instance has a null config.
            config = PacMan.inst().getConfig();
        }

        private void addScoreColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE t_pacman ADD COLUMN pm_score INTEGER DEFAULT 0");
        }

        boolean hasEnoughSpace() {
            // A missing file always fits. Otherwise the limit is the smaller of the free space and
            // maxSize: with maxSize 1 MB and 500 MB free, a 1.2 MB file fails the check and
            // triggers trimming.
            return !dbFile.exists() || Math.min(dbFile.getUsableSpace(), config.maxSize()) >= dbFile.length();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // auto_vacuum only takes effect when set before the first table is created.
            db.execSQL("PRAGMA auto_vacuum = FULL;");
            String sql = "CREATE TABLE t_pacman (" +
                    "pm_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "pm_data TEXT NOT NULL, " +
                    "pm_msg_type TEXT NOT NULL, " +
                    "pm_state TINYINT DEFAULT 0, " +
                    "pm_score INTEGER DEFAULT 0, " +
                    "create_at  DATETIME DEFAULT CURRENT_TIMESTAMP" +
                    " )";
            PacLogger.info("PM.Stomach", "sql: " + sql);
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                addScoreColumn(db);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private static volatile @Nullable
    PacManStore instance;

    DatabaseHelper helper;
    private Context context;
    private SQLiteDatabase database;

    private PacManStore(Context context) {
        this.context = context;
        helper = new DatabaseHelper(this.context);
        database = helper.getWritableDatabase();
    }

    /**
     * Double-checked locking on a volatile field; the context from the first call is kept and
     * later contexts are ignored.
     */
    public static PacManStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PacManStore.class) {
                if (instance == null) {
                    instance = new PacManStore(context);
                }
            }
        }

        return instance;
    }

    private void trimRecursive(long maxSize, int level) {
        if (PacMan.debug) {
            PacLogger.verbose("PM.Stomach", "trimToConfig: " + level);
        }

        // At most ten rounds of 30 deletions, up to 300 rows per call. If space is still short
        // after that, the insert goes ahead anyway.
        if (level < 10 && !helper.hasEnoughSpace()) {
            database.execSQL("delete from t_pacman" +
                    " where pm_id in (select pm_id from t_pacman" +
                    " order by create_at desc" +
                    " limit 30" +
                    ")");
            // Rebuilds the file so its length reflects the deletions before the next size check.
            database.execSQL("VACUUM");
            trimRecursive(maxSize, level + 1);
        }
    }

    private void readRecords(@NonNull List<PacManRecord> records, @NonNull Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name, so each caller's select list may order them
                // freely but must include all three.
                int dataIndex = cursor.getColumnIndex("pm_data");
                int typeIndex = cursor.getColumnIndex("pm_msg_type");
                int idIndex = cursor.getColumnIndex("pm_id");
                String data = cursor.getString(dataIndex);
                String type = cursor.getString(typeIndex);
                long id = cursor.getLong(idIndex);
                records.add(new PacManRecord(data, type, id));
            }
            while (cursor.moveToNext());
        }
    }

    private boolean hasPendingRecords() {
        String sql = "select" +
                " exists" +
                " (select 1 from t_pacman where pm_state=1 limit 1)";
        Cursor cursor = null;
        boolean has = false;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                has = (cursor.getInt(0) == 1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return has;
    }

    List<PacManRecord> loadPending() {
        String sql = "select" +
                " pm_id, pm_msg_type, pm_data" +
                " from t_pacman" +
                " where pm_state=1";
        List<PacManRecord> ret = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            readRecords(ret, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    // Marks a new batch if none is pending, then loads the pending records.
    List<PacManRecord> fetchBatch(int batchSize) {
        // When a pending batch exists, its rows are returned as they are, batchSize is not
        // applied, and no new rows are marked.
        if (!hasPendingRecords()) {
            markForFetch(batchSize);
        }

        return loadPending();
    }

    void trimToConfig(Config config) {
        trimRecursive(config.maxSize(), 0);
    }

    void insertRecord(PacManRecord record) {
        // Trimming runs before the insert, so the new row is never among the newest rows deleted.
        if (!helper.hasEnoughSpace()) {
            trimToConfig(PacMan.inst().getConfig());
        }
        ContentValues values = new ContentValues();
        values.put("pm_data", record.data);
        values.put("pm_msg_type", record.messageType);
        // pm_state and pm_score take their default of 0, so a new record waits with the lowest
        // score.
        database.insert("t_pacman", null, values);
    }

    void deleteRecords(List<Long> recordIds) {
        // One placeholder per id: three ids give "pm_id in (?,?,?)". DispatchHandler calls this
        // only with a non-empty list.
        String whereClause = String.format("pm_id in (%s)", TextUtils.join(",", Collections.nCopies(recordIds.size(), "?")));
        String[] args = new String[recordIds.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(recordIds.get(i));
        }

        database.delete("t_pacman", whereClause, args);
    }

    /**
     * Adds scoreDelta to the score of the given records and resets their state.
     */
    void updateScore(List<Long> recordIds, int scoreDelta) {
        // The ids are joined into the SQL as numbers. Resetting pm_state to 0 takes the rows out
        // of the pending batch, so the next fetch marks rows again. Ids 4 and 9 with delta 1 give
        // "pm_score = pm_score + 1, pm_state = 0 where pm_id in (4,9 )".
        String sql = "update t_pacman SET pm_score ="
                + " pm_score +"
                + scoreDelta
                + ",pm_state =0 "
                + " where pm_id in ("
                + TextUtils.join(",", recordIds)
                + " )";
        database.execSQL(sql);
    }

    List<PacManRecord> queryByMessageTypes(List<String> messageTypes) {
        String typeRange = " where pm_msg_type in (";
        // Two types give " where pm_msg_type in (?,?)", bound in list order; state and score are
        // not filtered.
        typeRange = typeRange + TextUtils.join(",", Collections.nCopies(messageTypes.size(), "?")) + ")";

        String sql = "select" +
                " pm_id, pm_msg_type, pm_data" +
                " from t_pacman" + typeRange;

        List<PacManRecord> records = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, messageTypes.toArray(new String[0]));
            readRecords(records, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    void markForFetch(int count) {
        // Marks the count rows with the lowest scores, and rows with equal scores have no set
        // order. With count 20 and only four rows, all four are marked.
        String sql = "update t_pacman set" +
                " pm_state=1" +
                " where pm_id in (" +
                " select" +
                " pm_id" +
                " from t_pacman" +
                " order by pm_score asc" +
                " limit " + count +
                " )";
        database.execSQL(sql);
    }

}
