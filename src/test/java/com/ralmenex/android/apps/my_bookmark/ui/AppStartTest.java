/*
 * Checks that a launcher start lands on ActivityHome and that its first tab shows exactly the root
 * folder's bookmarks as visible tiles, in store order. The expected names are read from
 * BookmarkStore, so the test follows whatever the seeded database holds rather than a fixed list.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.custom.BookmarkTileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.AppStart;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Walks the view tree depth first in child order and appends the name label of each visible
     * BookmarkTileView. The search does not go below a visible tile. A tile that is not VISIBLE
     * fails the first test and, if it is a ViewGroup, is searched inside like any other group.
     */
    private static void collectTiles(View view, List<String> names) {
        if (view instanceof BookmarkTileView && view.getVisibility() == View.VISIBLE) {
            names.add(((TextView) view.findViewById(R.id.text_name)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTiles(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    @Test
    public void launcherOpensHomeWithSeededSpeedDial() throws Exception {
        Activity activity = AppStart.startFromLauncher();
        assertTrue(activity instanceof ActivityHome);

        List<String> expected = new ArrayList<String>();
        for (Bookmark b : BookmarkStore.forContext(activity).getBookmarksIn(Folder.ROOT.rowId)) {
            expected.add(b.getDisplayName());
        }
        assertFalse("the database is seeded with speed-dial bookmarks", expected.isEmpty());

        List<String> shown = new ArrayList<String>();
        // Tab 0 is the speed-dial fragment. Comparing whole lists checks both which tiles are
        // shown and their order.
        collectTiles(((ActivityHome) activity).tabHost.getTabFragment(0).getView(), shown);
        assertEquals(expected, shown);
    }
}
