/*
 * Gives list activities lazy access to the view with id android.R.id.list, and finds its real
 * adapter behind the HeaderViewListAdapter that ListView wraps around it when headers or footers
 * are present.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class BaseListActivity extends BaseCompatActivity {
    private ListView listView;

    protected ListAdapter getUnwrappedAdapter() {
        ListAdapter adapter = getListView().getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected ListView getListView() {
        // Found once and kept. If the layout has no such view, the result is null and the lookup
        // is repeated on the next call.
        if (listView == null) {
            listView = (ListView) findViewById(android.R.id.list);
        }
        return listView;
    }

    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }
}
