/*
 * Runs a caller's DatabaseAction on the database inside BaseDao's runInTransaction and returns
 * nothing.
 */
package app.bookmark;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import prilano.DatabaseAction;

class CallbackDao extends BaseDao {

	protected CallbackDao(Context context) {
		super(context);
	}

	protected void runCallback(final DatabaseAction callback) {
		super.runInTransaction(new DbWork() {
			@Override
			protected Object execute(SQLiteDatabase db) {
				try {
					callback.run(db);
				} catch (Exception ex) {
					// Rewraps any failure as an SQLException that carries only the original's
					// toString text.
					throw new SQLException(ex.toString());
				}
				return null;
			}
		});
	}

}
