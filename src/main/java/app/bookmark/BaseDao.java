/*
 * Base for data-access classes that run each insert, update, delete and sequence read as one
 * SQLite transaction. All instances share one static BookmarkDbHelper, taken from the context of
 * the first constructor call. runInTransaction opens the writable database and runs a DbWork
 * callback. It marks success only when the callback returns, and ends the transaction in every
 * case, so a thrown exception rolls the work back.
 */
package app.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

abstract class BaseDao {
	/**
	 * Shared by every subclass; once set, the contexts passed to later constructor calls are
	 * ignored.
	 */
	private static BookmarkDbHelper helper;

	protected BaseDao(Context ctxt) {
		if (helper == null) {
			helper = BookmarkDbHelper.getInstance(ctxt);
		}
	}

	protected abstract class DbWork {
		protected abstract Object execute(SQLiteDatabase db);
	}

	protected Object runInTransaction(DbWork dbWork) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			Object result = dbWork.execute(db);
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
		}
	}

	public void deleteRows(final String tblName, final String whereClause, final String[] whereArgs, ContentValues values) {
		runInTransaction(new DbWork() {
			@Override
			protected Object execute(SQLiteDatabase db) {
				return db.delete(tblName, whereClause, whereArgs);
			}
		});
	}

	protected SQLiteDatabase getReadableDatabase() {
		return helper.getReadableDatabase();
	}

	/**
	 * sqlite_sequence holds the last AUTOINCREMENT value for each table; when it has no row for
	 * tblName the result stays 0.
	 */
	public long getSequence(final String tblName) {
		return ((Long) runInTransaction(new DbWork() {
			@Override
			protected Object execute(SQLiteDatabase db) {
				Cursor cursor = db.query("sqlite_sequence", new String[]{"seq"}, "name = ?", new String[]{tblName}, null, null, null, null);
				long seq = 0L;
				if (cursor.moveToFirst()) {
					seq = cursor.getLong(cursor.getColumnIndex("seq"));
				}
				cursor.close();
				return seq;
			}
		}));
	}

	protected SQLiteDatabase getWritableDatabase() {
		return helper.getWritableDatabase();
	}

	/**
	 * insertOrThrow throws on failure instead of returning -1, so the value returned here is the
	 * new row id.
	 */
	protected long insertRow(final String tblName, final ContentValues values) {
		return ((Long) runInTransaction(new DbWork() {
			@Override
			protected Object execute(SQLiteDatabase db) {
				return db.insertOrThrow(tblName, null, values);
			}
		}));
	}

	public void updateRows(final String tblName, final String whereClause, final String[] whereArgs, final ContentValues values) {
		runInTransaction(new DbWork() {
			@Override
			protected Object execute(SQLiteDatabase db) {
				return db.update(tblName, values, whereClause, whereArgs);
			}
		});
	}
}
