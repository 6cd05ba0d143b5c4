/*
 * A home screen variant that opens on its folder tab at the folder named by the long extra
 * "Folder". createTabInfos puts that id into FolderFragment's arguments, and onStart selects that
 * tab. When the fragment restores its view state, it looks the id up among the top two levels of
 * the folder tree, then expands and scrolls to the folder.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bookmark.BookmarkStore;
import app.bookmark.Folder;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.MyBookmarkTabHost.TabInfo;

import java.util.List;

public class ActivityShortcutHome extends ActivityHome {
    public static final String TAG = BaseCompatActivity.getClassName(ActivityShortcutHome.class);

    @Override
    protected TabInfo[] createTabInfos() {
        // A missing extra gives 0, which is forwarded as is.
        long id = super.getIntent().getLongExtra("Folder", 0);
        Bundle args = new Bundle();
        args.putLong("Folder", id);
        // The folder tab uses the tag BookmarkFolderFragment.TAG but the class FolderFragment, so
        // selecting the tab by that tag shows this subclass.
        return new TabInfo[] {
                new TabInfo(R.string.tab_speeddial, SpeedDialFragment.TAG, SpeedDialFragment.class),
                new TabInfo(R.string.tab_bookmark, BookmarkFolderFragment.TAG, FolderFragment.class, args),
        };
    }

    public static class FolderFragment extends BookmarkFolderFragment {
        private Activity hostActivity;

        @Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Kept so restoreViewState can reach the BookmarkStore.
			hostActivity = activity;
		}
    	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		/**
		 * Saves nothing, so the scroll position comes from the folder argument.
		 */
		@Override protected void saveViewState() { }

        @Override
        protected void restoreViewState(Bundle savedInstanceState) {
            Bundle args = super.getArguments();
            if (args == null)
                return;
            // getLong returns 0 when the key is absent.
            long id = args.getLong("Folder");
            BookmarkStore db = BookmarkStore.getInstance(hostActivity);
            List<Folder> folders = db.getFolderTree();
            // Only top-level folders and their direct children are checked. A deeper id matches
            // nothing and the view is left as it is. The search stops at the first match.
            for (Folder folder : folders) {
                if (id == folder.rowId) {
                    super.expandFolderById(folder.rowId);
                    super.scrollToFolder(folder);
                    return;
                }
                for (Folder child : folder.children) {
                    if (id == child.rowId) {
                        // The parent is expanded before the child, so the child's row exists to
                        // scroll to.
                        super.expandFolderById(folder.rowId);
                        super.expandFolderById(child.rowId);
                        super.scrollToFolder(child);
                        return;
                    }
                }
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The folder tab is registered in createTabInfos under BookmarkFolderFragment.TAG.
        tabHost.setCurrentTabByTag(BookmarkFolderFragment.TAG);
    }
}
