/*
 * Shows the root folder's bookmarks as tiles in one tab. The item layout from preferences is
 * inflated and appended to the tab view before BookmarkTilesController.create receives that view.
 * Redraw and import only refresh the controller, and a cancel event becomes the controller's
 * add-bookmark click.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmenex.android.apps.my_bookmark.R;

import app.bookmark.ui.BaseFragment;
import app.bookmark.Folder;

public class SpeedDialFragment extends BaseFragment {
	public static final String TAG = IntentExtras.getClassName(SpeedDialFragment.class);

	private BookmarkTilesController tilesController;

	// inflates the tab and shows the root folder's bookmarks
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View tabFragmentView = inflater.inflate(R.layout.tab_fragment_speeddial, parent, false);

		int itemLayoutId = ((MyBookmarkApplication) super.getActivity().getApplication()).getPreferences().getItemLayoutId();
		View itemContainerView = inflater.inflate(itemLayoutId, null);
		((ViewGroup) tabFragmentView).addView(itemContainerView);

		this.tilesController = BookmarkTilesController.create(tabFragmentView);
		// The controller always starts at Folder.ROOT.
		this.tilesController.setFolder(Folder.ROOT);

		return tabFragmentView;
	}

	@Override
	protected void redrawContent() {
		super.redrawContent();

		this.tilesController.refresh();
	}

	@Override
	public void onImported(Intent mainViewIntent) {
		this.tilesController.refresh();
	}

	@Override
	public void onCancelled() {
		// hand the event over to BookmarkTilesController
		this.tilesController.clickAddBookmark();
	}
}
