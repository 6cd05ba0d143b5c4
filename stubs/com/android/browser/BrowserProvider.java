/*
 * Stand-in for the system browser's bookmark provider (authority "browser", the
 * android.provider.Browser provider before API 23), which no browser on this host serves. It keeps
 * the rows of BookmarkContract's projection in its own table and answers queries from it; it is
 * registered by the runs that need it: Robolectric.setupContentProvider(BrowserProvider.class, "browser").
 */
package com.android.browser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class BrowserProvider extends ContentProvider {
    private static final String TABLE = "bookmarks";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "browser.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, url TEXT, visits INTEGER DEFAULT 0,"
                        + " date INTEGER, bookmark INTEGER DEFAULT 0, title TEXT, favicon BLOB, thumbnail BLOB,"
                        + " touch_icon BLOB, user_entered INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so every path reads the whole table, whereas the system browser
        // provider answered bookmarks/# with that one row.
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(TABLE, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // This is always the dir type, even for a single-row uri.
        return "vnd.android.cursor.dir/bookmark";
    }
}
