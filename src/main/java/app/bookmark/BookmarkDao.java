/*
 * Reads and writes rows of the bookmark table through helpers inherited from BaseDao. List lookups
 * go through queryBookmarks, which turns each row into a Bookmark ordered by ordinal, then _id.
 * Text search runs in two passes: querySuggestions builds raw SQL that joins up to three enclosing
 * folders and returns ids and display text, and searchBookmarks collects those ids and reloads
 * full Bookmark objects. Click counts and ordinals are written with compiled update statements
 * inside runInTransaction.
 */
package app.bookmark;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import logging.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class BookmarkDao extends BaseDao implements BookmarkColumns {

    /**
     * A null selection matches every row. The arguments fill the '?' placeholders in selection, in
     * order.
     */
    private ArrayList<Bookmark> queryBookmarks(final String selection, final String... selectionArgs) {
        final ArrayList<Bookmark> results = new ArrayList();

        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.query("bookmark", COLUMNS, selection,
                selectionArgs, null, null, "ordinal, _id");
        // moveToFirst is false when no row matches, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                final Bookmark bookmark = Bookmark.fromCursor(cursor);
                results.add(bookmark);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return results;
    }

    protected BookmarkDao(final Context context) {
        super(context);
    }

    protected void deleteBookmark(final Bookmark bookmark) {
        deleteRows("bookmark", "_id = ?", new String[]{Long.toString(bookmark.rowId)},
                bookmark.toContentValues());
    }

    /**
     * Matches only bookmarks whose categoryid equals the folder's rowId, so bookmarks in its
     * subfolders are not touched here.
     */
    protected void deleteByCategory(final Folder folder) {
        deleteRows("bookmark", "categoryid = ?", new String[]{Long.toString(folder.rowId)},
                folder.toContentValues());
    }

    protected ArrayList<Bookmark> findAll() {
        // The cast passes a null array, so together with the null selection the query has no
        // filter.
        return queryBookmarks(null, (String[]) null);
    }

    /**
     * Placeholders are bound in order: ordinal, then _id.
     */
    public static final String UPDATE_ORDINAL = String.format("update %1$s set %2$s=? where %3$s=?",
            "bookmark", "ordinal", "_id");
    /**
     * Placeholders are bound in order: clicked time in milliseconds, invoked count, then _id.
     */
    public static final String UPDATE_CLICK_STATE = String.format("update %1$s set %2$s=?, %3$s=? where %4$s=?",
            "bookmark", "clicked", "invoked", "_id");
    /**
     * Placeholders are bound in order: ffuri, _id, name. In SQLite '&' binds tighter than '<', so
     * only rows whose type has the 4 bit set are updated.
     */
    public static final String UPDATE_FFURI_BY_TYPE = String.format("update %1$s set %2$s=? where %3$s=? and %4$s=? and 0 < %5$s & %6$d",
            "bookmark", "ffuri", "_id", "name", "type", 4);
    /**
     * Resets invoked to 0 on every bookmark row.
     */
    public static final String CLEAR_INVOKED = String.format("update %1$s set %2$s=0", "bookmark", "invoked");

    protected Cursor querySuggestions(final String filter, final boolean excludeHidden) {
        String select;
        final String query;
        final String[] selectionArgs;
        // A null or empty filter adds no WHERE clause and binds nothing, so every bookmark is
        // returned.
        if (TextUtils.isEmpty(filter)) {
            select = "";
            selectionArgs = new String[0];
        } else {
            // A '$', '%' or '_' typed by the user gets a '$' prefix, so with ESCAPE '$' it matches
            // itself rather than any character or run of them. For example, "50%" becomes "50$%".
            query = filter.replace("$", "$$").replace("%", "$%").replace("_", "$_");
            if (excludeHidden) {
                // Skip entries flagged 8192, directly or through any of up to three enclosing folders.
                select = "WHERE b.type & 8192 == 0 AND ((b.categoryid = -1)OR (grandparent._id is null AND parent.type & 8192 == 0) OR (greatgrandparent._id is null AND grandparent.type & 8192 == 0 AND parent.type & 8192 == 0) OR (greatgrandparent.type & 8192 == 0 AND grandparent.type & 8192 == 0 AND parent.type & 8192 == 0)) AND ";
                // The trailing space keeps this clause apart from the ORDER BY that follows.
                select += "(b.name LIKE '%' || ? || '%' ESCAPE '$' or b.alias_name LIKE '%' || ? || '%' ESCAPE '$') ";
            } else {
                select = "WHERE b.name LIKE '%' || ? || '%' ESCAPE '$' or b.alias_name LIKE '%' || ? || '%' ESCAPE '$'";
            }

            // The same escaped text is bound twice, once for name and once for alias_name.
            selectionArgs = new String[]{query, query};
        }

        // _id is returned twice, the second time as the search intent data, and the display text
        // is alias_name when set, else name.
        final String sql = String.format("SELECT b._id AS _id, b._id AS %1$s, " +
                "CASE WHEN b.alias_name IS NULL THEN b.name ELSE b.alias_name END AS %2$s " +
                "FROM bookmark b " +
                "LEFT OUTER JOIN folder parent ON b.categoryid = parent._id " +
                "LEFT OUTER JOIN folder grandparent ON parent.parentid = grandparent._id " +
                "LEFT OUTER JOIN folder greatgrandparent ON grandparent.parentid = greatgrandparent._id ",
                SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_TEXT_1) +
                select + "ORDER BY b.categoryid, b.ordinal";

        Logger.log("SQL is " + sql);

        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    protected long countByCategory(final long categoryId, final boolean excludeHidden) {
        // Counts only bookmarks directly in this category.
        String sql = "SELECT  COUNT(*) FROM bookmark WHERE categoryid = " + categoryId;

        if (excludeHidden) {
            // With excludeHidden, rows with flag 8192 (hidden) are left out, as in querySuggestions.
            sql += " AND type & 8192 = 0";
        }

        final Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        long count = 0L;
        // COUNT(*) yields one row; count stays 0 only if none is returned.
        if (cursor.moveToFirst()) {
            // Get count.
            count = cursor.getLong(0);
        }

        cursor.close();

        return count;
    }

    protected Bookmark insertBookmark(final Bookmark bookmark) {
        final ContentValues values = bookmark.toContentValues();
        // _id is removed so the database assigns the row id, which insertRow returns into rowId.
        values.remove("_id");

        bookmark.rowId = insertRow("bookmark", values);
        return bookmark;
    }

    protected ArrayList<Bookmark> findById(final long rowId) {
        return queryBookmarks("_id = ?", Long.toString(rowId));
    }

    protected ArrayList<Bookmark> findByCategory(final long categoryId) {
        return queryBookmarks("categoryid = ?", Long.toString(categoryId));
    }

    protected ArrayList<Bookmark> searchBookmarks(final String name, final boolean excludeHidden) {
        final List<String> ids = new ArrayList<String>();

        // Reuses the suggestion SQL so search applies the same escaping and hidden filter; column
        // 0 is b._id.
        Cursor cursor = querySuggestions(name, excludeHidden);
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        // For example, ids 3 and 7 give "_id in ( 3,7)". Results come back ordered by ordinal and
        // _id, not in the suggestion order.
        return queryBookmarks("_id in ( " + TextUtils.join(",", ids) + ")");
    }

    protected Bookmark updateBookmark(final Bookmark bookmark) {
        updateRows("bookmark", "_id = ?", new String[]{Long.toString(bookmark.rowId)}, bookmark.toContentValues());

        return bookmark;
    }

    protected void recordClick(final Bookmark bookmark) {
        runInTransaction(new DbWork() {
            @Override
            protected Object execute(SQLiteDatabase db) {
                // Create statements.
                final StatementWrapper updateById = StatementWrapper.compile(db, UPDATE_CLICK_STATE);

                // The object is changed first and the same values are written, so the Bookmark and
                // its row agree afterwards.
                bookmark.clicked = new Date();
                ++bookmark.invoked;

                updateById.bindLong(BaseItem.millisFromDate(bookmark.clicked));
                updateById.bindLong((long) bookmark.invoked);
                updateById.bindLong(bookmark.rowId);
                updateById.execute();
                updateById.close();

                return null;
            }
        });
    }

    protected void updateOrdinals(final Bookmark[] bookmarks) {
        runInTransaction(new DbWork() {
            @Override
            protected Object execute(SQLiteDatabase db) {
                // Create statements.
                final StatementWrapper updateById = StatementWrapper.compile(db, UPDATE_ORDINAL);

                // One compiled statement is reused for each bookmark, all inside a single
                // transaction.
                for (Bookmark bookmark : bookmarks) {
                    updateById.bindLong((long) bookmark.ordinal);
                    updateById.bindLong(bookmark.rowId);
                    updateById.execute();
                }
                updateById.close();

                return null;
            }
        });
    }

}
