/*
 * Read-only content provider that answers bookmark search queries. query takes the keyword from
 * the last path segment of the URI and returns the cursor BookmarkStore produces for it;
 * projection, selection and sort order are ignored. Insert, update and delete throw
 * UnsupportedOperationException, and getType gives no MIME type.
 */
package com.ralmenex.android.apps.my_bookmark.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.bookmark.BookmarkStore;

public class SearchSuggestionsProvider extends ContentProvider {
  @Override
  public boolean onCreate() {
    return true;
  }

  // method to query db using the given keyword
  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {

    // extracting the search key
    String keyword = uri.getLastPathSegment();

    // querying db using the keyword and returning the search result
    return BookmarkStore.forContext(super.getContext()).queryBookmarks(keyword);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("update not supported!!");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("delete not supported!!");

  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("inert not supported!!");
  }
}
