/*
 * Handles a search intent by listing the bookmarks the store returns for the query and opening the
 * tapped one. Handles a view intent by opening the bookmark whose id is the intent's data string.
 * Opening a bookmark launches it and finishes this screen.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;

import com.ralmenex.android.apps.my_bookmark.R;

import app.bookmark.ui.BookmarkAdapter;

import java.util.ArrayList;

/**
 * This class handles 2 kinds of intent, search intent and view intent.
 */
public class ActivitySearchResult extends BaseListActivity implements BaseActivity.LaunchHost {
    /**
     * An application bookmark launched from here needs nothing kept: this screen finishes.
     */
    @Override
    public void onLaunchApplication() {
    }

    /**
     * Finishing after the launch keeps back navigation from returning to this screen.
     */
    private void openBookmark(Bookmark bookmark) {
        bookmark.launch(activity);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.mb__activity_list);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        super.setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.mb__title_search_result);

        final BookmarkStore db = BookmarkStore.forContext(this);

        final Intent intent = getIntent();
        final String action = intent.getAction();
        final String query = intent.getStringExtra(SearchManager.QUERY);
        final String uri = intent.getDataString();
        // Any other action leaves the list without an adapter.
        if (Intent.ACTION_SEARCH.equals(action)) {
            // The click handler indexes this same list, so a list position maps straight to the
            // bookmark shown in that row.
            final ArrayList<Bookmark> bookmarks = db.queryBookmarksWithFlag(query);
            super.setListAdapter(new BookmarkAdapter(this, bookmarks));
            super.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bookmark bookmark = bookmarks.get(position);
                    openBookmark(bookmark);
                }
            });
        }
        else if (Intent.ACTION_VIEW.equals(action)) {
            // The data string must be a decimal id, for example "42" becomes 42. A null or
            // non-numeric string makes parseLong throw NumberFormatException.
            long id = Long.parseLong(uri);
            Bookmark bookmark = db.getBookmark(id);
            openBookmark(bookmark);
        }
    }
}
