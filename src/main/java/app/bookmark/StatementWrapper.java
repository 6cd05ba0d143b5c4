/*
 * Wraps a compiled SQLiteStatement with a running parameter position, so callers bind values in
 * placeholder order without counting. Each bind call fills the next position and binds NULL for a
 * null value. execute or executeInsert resets the position, so the same statement can be run again
 * for the next row.
 */
package app.bookmark;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class StatementWrapper {

    /**
     * SQLite parameter positions start at 1.
     */
    private int bindIndex = 1;
    private SQLiteStatement statement;

    public void execute() {
        statement.execute();
        bindIndex = 1;
    }

    public long executeInsert() {
        long rowId = statement.executeInsert();
        bindIndex = 1;
        return rowId;
    }

    public void bindString(String value) {
        if (value == null) {
            statement.bindNull(bindIndex++);
        } else {
            statement.bindString(bindIndex++, value);
        }
    }

    public void bindBlob(byte[] value) {
        if (value == null) {
            statement.bindNull(bindIndex++);
        } else {
            statement.bindBlob(bindIndex++, value);
        }
    }

    public void bindLong(Long value) {
        if (value == null) {
            statement.bindNull(bindIndex++);
        } else {
            statement.bindLong(bindIndex++, value);
        }
    }

    public void bindBlobColumn(ContentValues values, String key) {
        bindBlob(values.getAsByteArray(key));
    }

    public void bindLongColumn(ContentValues values, String key) {
        // getAsLong also converts Integer entries such as ordinal, and a missing key binds NULL.
        bindLong(values.getAsLong(key));
    }

    public void bindStringColumn(ContentValues values, String key) {
        bindString(values.getAsString(key));
    }

    public static StatementWrapper compile(SQLiteDatabase db, String sql) {
        return new StatementWrapper(db.compileStatement(sql));
    }

    /**
     * A second call does nothing. After closing, later bind or execute calls throw
     * NullPointerException.
     */
    public void close() {
        if (statement != null) {
            statement.close();
            statement = null;
        }
    }

    public StatementWrapper(SQLiteStatement statement) {
        this.statement = statement;
    }

}
