/*
 * A callback that receives a database and does its writes inside one transaction.
 */
package prilano;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work run on the database inside one transaction (BookmarkStore.runInTransaction).
 */
public interface DatabaseAction {
	void run(SQLiteDatabase db) throws Exception;
}
