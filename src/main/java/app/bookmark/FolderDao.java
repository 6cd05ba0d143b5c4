/*
 * Reads and writes the folder table through BaseDao's row helpers, turning cursor rows into Folder
 * objects and saving reordered ordinals in one transaction.
 */
package app.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class FolderDao extends BaseDao implements FolderSchema {

    /**
     * Binds ordinal first, then _id.
     */
    public static final String UPDATE_ORDER_SQL = String.format("update %1$s set %2$s=? where %3$s=?", //$NON-NLS-1$
            "folder", "ordinal", "_id");

    protected void deleteFolder(final Folder folder) {
        super.deleteRows("folder", "_id = ?", new String[]{Long.toString(folder.rowId)}, folder.toContentValues()); //$NON-NLS-1$
    }

    /**
     * Drops _id so the database assigns a new one, then stores that id on the same Folder and
     * returns it.
     */
    protected Folder insertFolder(final Folder folder) {
        ContentValues values = folder.toContentValues();
        values.remove("_id");
        folder.rowId = super.insertRow("folder", values);
        return folder;
    }

    /**
     * Builds new Folder objects on every call, sorted by ordinal then _id, and returns an empty
     * list when no row matches. A null where and args select all rows.
     */
    protected ArrayList<Folder> queryFolders(String where, String[] args) {
        ArrayList<Folder> results = new ArrayList<Folder>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("folder", FolderSchema.COLUMNS, where, args, null, null, "ordinal, _id");
        if (cursor.moveToFirst()) {
            do {
                results.add(Folder.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    protected Folder updateFolder(Folder folder) {
        super.updateRows("folder", "_id = ?", new String[]{Long.toString(folder.rowId)}, folder.toContentValues()); //$NON-NLS-1$
        return folder;
    }

    protected FolderDao(Context context) {
		super(context);
	}

	protected ArrayList<Folder> getAllFolders() {
		return queryFolders(null, null);
	}

    /**
     * Compiles one statement and reuses it for every folder, which works because each execute
     * resets the wrapper's bind index. The binding order matches UPDATE_ORDER_SQL, and the
     * statement is closed after the loop.
     */
    protected void updateOrders(final Folder[] folders) {
        super.runInTransaction(new DbWork() {
            @Override
            protected Object execute(SQLiteDatabase db) {
                StatementWrapper update = StatementWrapper.compile(db, UPDATE_ORDER_SQL);
                for (int i = 0; i < folders.length; i++) {
                    Folder folder = folders[i];
                    update.bindLong((long) folder.ordinal);
                    update.bindLong(folder.rowId);
                    update.execute();
                }
                update.close();
                return null;
            }
        });
    }

}
