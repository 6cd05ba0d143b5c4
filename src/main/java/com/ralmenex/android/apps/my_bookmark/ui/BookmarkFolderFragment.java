/*
 * Shows the folder tree as a flat, expandable list. Top-level FolderItems come from getFolderTree.
 * Tapping a folder inserts rows after it: a BookmarkItem that draws the folder's bookmarks as
 * tiles and one FolderItem per subfolder. Tapping it again removes the following rows. A long
 * press on a folder opens quick actions that dispatch to add, edit, move, sort, delete and
 * security operations. Expanded folder ids and the scroll position are saved to preferences in
 * onStop and replayed in onActivityCreated by simulating clicks. onImported and redrawContent
 * rebuild the list from the store, which leaves every folder collapsed.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.custom.BookmarkMatrixView;
import com.ralmenex.android.apps.my_bookmark.ui.custom.FolderView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.bookmark.ui.ActionMenuListener;
import app.bookmark.ui.BaseFragment;
import app.bookmark.ui.BookmarkAction;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;
import prefs.AppPreferences;

public class BookmarkFolderFragment extends BaseFragment {
	public static final String TAG = IntentExtras.getClassName(BookmarkFolderFragment.class);

	private LayoutInflater inflater;
	private FolderAdapter adapter;
	private ListView listView;
	private Activity activity;
	private BookmarkStore repository;

	/**
	 * Layout from preferences, inflated for BookmarkItem rows.
	 */
	private int itemLayoutId;
	private MyBookmarkApplication app;
	private AppPreferences preferences;
	/**
	 * Labels for the two choices of the security dialog, read once in onCreateView.
	 */
	private String enabledText;
	private String disabledText;

	/**
	 * Row showing the bookmarks of one folder as tiles. isEnabled makes it unclickable.
	 */
	private static class BookmarkItem implements ListItem {
		private final Folder folder;

		private BookmarkItem(final Folder folder) {
			this.folder = folder;
		}
	}

	/**
	 * expanded is flipped by ItemClickListener and read by getView, captureViewState and
	 * expandFolderById. children holds the rows inserted at the last expand.
	 */
	private static class FolderItem implements ListItem {
		private final Folder folder;
		private boolean expanded;
		private List<ListItem> children;

		private FolderItem(final Folder folder) {
			this.folder = folder;
		}
	}

	/**
	 * Marker type with no members, used as the adapter's element type.
	 */
	private interface ListItem {
	};

	// keeps the activity, the application and its preferences
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Preferences must be set here, because onCreateView reads the item layout from them.
		this.app = (MyBookmarkApplication) activity.getApplication();
		this.preferences = app.getPreferences();
	}

	// inflates the layout and fills the folder list
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Kept for FolderAdapter.getView, which inflates rows with it.
		this.inflater = inflater;
		this.itemLayoutId = preferences.getItemLayoutId();
		View view = inflater.inflate(R.layout.tab_fragment_bookmark, parent, false);

		// init values
		this.enabledText = getString(R.string.enabled);
		this.disabledText = getString(R.string.disabled);

		// setup ListView
		this.adapter = new FolderAdapter(this.activity);
		this.repository = BookmarkStore.forContext(this.activity);
		// Only top-level folders are added, all collapsed.
		for (Folder level0Folder : this.repository.getFolderTree()) {
			this.adapter.add(new FolderItem(level0Folder));
		}
		this.listView = (ListView) view.findViewById(R.id.list_bookmark);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new ItemClickListener());
		this.listView.setOnItemLongClickListener(itemLongClickListener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// restoreViewState reads the state from preferences, which saveViewState writes in onStop. It
		// does not read the bundle.
		if (preferences.shouldRestoreViewState()) {
			this.restoreViewState(savedInstanceState);
		}
	}

	// stores opened folders and scroll position into the bundle
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the same data that saveViewState stores, under bundle keys. It is skipped when
		// capture fails.
		super.onSaveInstanceState(outState);
		ViewState viewState = captureViewState();
		if (viewState != null) {
			outState.putString("state.bookmark.opened_folder_ids",  viewState.folderIds);
			outState.putInt("state.bookmark.scroll_position", viewState.scrollPosition);
			outState.putInt("state.bookmark.scroll_top", viewState.scrollTop);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// This is the state that restoreViewState reads on the next start.
		saveViewState();
	}

	/** @see BaseFragment#onImported(Intent) */
	@Override
	public void onImported(final Intent mainViewIntent) {
		// clear and redraw
		this.adapter.clear();
		this.repository = BookmarkStore.forContext(this.activity);
		for (Folder level0Folder : this.repository.getFolderTree()) {
			this.adapter.add(new FolderItem(level0Folder));
		}
		this.adapter.notifyDataSetChanged();
	}

	@Override
	protected void redrawContent() {
		super.redrawContent();

		// clear and redraw
		this.adapter.clear();
		this.repository = BookmarkStore.forContext(this.activity);
		for (Folder level0Folder : this.repository.getFolderTree()) {
			this.adapter.add(new FolderItem(level0Folder));
		}
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * For "3,7", folder 3 is expanded, then 7. Ids are saved in row order, so a parent is expanded
	 * before its subfolder's row has to be found. Unknown ids match nothing, and non-numeric parts
	 * are skipped. When folderIds is null, the scroll position is not restored either.
	 */
	protected void restoreViewState(Bundle savedInstanceState) {
		// restore previous state
		ViewState viewState = preferences.getViewState(); 
		String folderIds = viewState.folderIds;
		if (folderIds != null) {
			for (String id : folderIds.split(",")) {
				try {
					expandFolderById(Long.parseLong(id));
				} catch(NumberFormatException nfe) {
					// ignore
				}
			}
			listView.setSelectionFromTop(viewState.scrollPosition, viewState.scrollTop);
		}
	}


	/**
	 * @param id folder database id
	 */
	protected void expandFolderById(long id) {
		// getCount is re-read on every pass, so rows inserted by an expansion are scanned too.
		// Only collapsed folders are clicked, so a repeated id never collapses a folder.
		for (int i = 0; i < adapter.getCount(); i++) {
			ListItem listItem = adapter.getItem(i);
			if (!(listItem instanceof FolderItem)) {
				continue;
			}

			FolderItem folderItem = (FolderItem) listItem;
			if (id != folderItem.folder.rowId) {
				continue;
			}

			if (!folderItem.expanded) {
				// Runs ItemClickListener with a null view; that listener does not use the view.
				listView.performItemClick(null, i, 0);
			}
		}
	}

	protected void saveViewState() {
		ViewState state = captureViewState();
		if (state != null) {
			preferences.setViewState(state);
		}
	}

	/** @return opened folders and scroll position, or null on failure */
	private ViewState captureViewState() {
		// Any exception, for example before the adapter or list exists, returns null, and both
		// callers then store nothing.
		try {
			// comma separated ids of expanded folders
			StringBuffer folderIds = new StringBuffer();
			for (int i = 0; i < adapter.getCount(); i++) {
				ListItem listItem = adapter.getItem(i);
				if (listItem instanceof FolderItem) {
					FolderItem folderItem = (FolderItem) listItem;
					if (folderItem.expanded) {
						folderIds.append(folderItem.folder.rowId);
						folderIds.append(",");
					}
				}
			}
			// Drops the trailing comma: "3,7," becomes "3,7".
			if (folderIds.length() > 0) {
				folderIds.deleteCharAt(folderIds.length() - 1);
			}
			String ids = folderIds.toString();
			int scrollPosition = listView.getFirstVisiblePosition();
			// Pixel offset of the first visible row, or 0 when the list shows no rows.
			int scrollTop = listView.getChildCount() != 0 ? listView.getChildAt(0).getTop() : 0;
			return new ViewState(ids, scrollPosition, scrollTop);
		} catch (Exception e) {
			return null;
		}
	}

	public static class ViewState {
		public final String folderIds;
		public final int scrollPosition;
		public final int scrollTop;

		public ViewState(String folderIds, int scrollPosition, int scrollTop) {
			this.folderIds = folderIds;
			this.scrollPosition = scrollPosition;
			this.scrollTop = scrollTop;
		}
	}

	/**
	 * @param currentFolder
	 *            currently selected folder
	 */
	protected void scrollToFolder(Folder currentFolder) {
		// Only rows currently in the list are searched, so a folder inside a collapsed parent is
		// not found and nothing scrolls.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			ListItem listItem = adapter.getItem(i);
			if (!(listItem instanceof FolderItem)) {
				continue;
			}
			FolderItem folderItem = (FolderItem) listItem;
			if (currentFolder.rowId == folderItem.folder.rowId) {
				listView.setSelection(i);
			}
		}
	}

	/** @see BaseFragment#onCancelled() */
	@Override
	public void onCancelled() {
		// Opens the add-folder dialog for a new top-level folder, with the names of the existing
		// root folders excluded.
		collectFolders();
	}

	protected class FolderAdapter extends ArrayAdapter<ListItem> {

		public FolderAdapter(Context context) {
			super(context, R.layout.mb__customview_folder);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem listItem = getItem(position);
			if (listItem instanceof BookmarkFolderFragment.FolderItem) {
				// Both row kinds share one adapter, so a recycled view is reused only if it is the
				// right class; otherwise a new one is inflated.
				if (convertView == null || !(convertView instanceof FolderView)) {
					convertView = inflater.inflate(R.layout.mb__customview_folder, null);
				}

				BookmarkFolderFragment.FolderItem folderItem = (BookmarkFolderFragment.FolderItem) listItem;
				FolderView folderView = (FolderView) convertView;
				folderView.setClosed(!folderItem.expanded);
				folderView.setFolder(folderItem.folder);
			}
			if (listItem instanceof BookmarkFolderFragment.BookmarkItem) {
				if (convertView == null || !(convertView instanceof BookmarkMatrixView)) {
					convertView = inflater.inflate(itemLayoutId, null);
				}
				BookmarkFolderFragment.BookmarkItem bookmarkItem = (BookmarkFolderFragment.BookmarkItem) listItem;
				// A controller is created on every bind and given the folder whose bookmarks it
				// draws.
				BookmarkTilesController controller = BookmarkTilesController.create(convertView);
				controller.setFolder(bookmarkItem.folder);
			}
			return convertView;
		}

		/**
		 * Bookmark rows are disabled, so clicks only ever reach folder rows and the cast in
		 * ItemClickListener holds.
		 */
		public boolean isEnabled(int position) {
			return getItem(position) instanceof BookmarkFolderFragment.FolderItem;
		}
	}

	protected class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// toggle folder status
				FolderItem folderItem = (FolderItem) adapter.getItem(position);
				Folder folder = folderItem.folder;
				// The flag flips first; the branch below reads the new value.
				folderItem.expanded = !folderItem.expanded;

				// expand or close folder
				if (!folderItem.expanded) {
					// close
					while (true) {
						ListItem nextListItem = adapter.getItem(position + 1);
						// stop at the next folder of the same or a lower depth
						if (nextListItem instanceof BookmarkFolderFragment.FolderItem) {
							BookmarkFolderFragment.FolderItem nextFolderItem = (BookmarkFolderFragment.FolderItem) nextListItem;
							if (nextFolderItem.folder.depth() <= folder.depth()) {
								break;
							}
						}
						adapter.remove(nextListItem);

						if (position + 1 >= adapter.getCount()) {
							break;
						}
					}
				} else {
					// open
					List<ListItem> children = new ArrayList<BookmarkFolderFragment.ListItem>();
					// if folder has subfolders, add a bookmark item only when
					// the folder holds bookmarks
					if (!folder.children.isEmpty()) {
						if (0 < repository.countBookmarks(folder.rowId)) {
							children.add(new BookmarkFolderFragment.BookmarkItem(folder));
						}
						// add subfolder items
						for (Folder subfolder : folder.children) {
							children.add(new FolderItem(subfolder));
						}
					}
					// no subfolders: add a bookmark item for the folder
					else {
						children.add(new BookmarkFolderFragment.BookmarkItem(folder));
					}

					folderItem.children = children;
					for (int i=0; i < children.size(); i++) {
						ListItem subItem = children.get(i);
						// Keeps the order: for a folder at row 2 with a bookmark row and two
						// subfolders, these land at rows 3, 4 and 5.
						adapter.insert(subItem, position + 1 + i);
					}
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// Failures are only logged. The expanded flag may already be flipped at that
				// point.
				Log.w(getTag(), "exception in BookmarkRowOnItemClickListener#onItemClick(..)", e);
			}
		}
	}

	protected final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, final long id) {
			// Always returns true, so a long press on a bookmark row is consumed without showing a
			// menu.
			final BookmarkFolderFragment.ListItem listItem = adapter.getItem(position);
			if ((listItem instanceof BookmarkFolderFragment.FolderItem)) {
				final BookmarkFolderFragment.FolderItem folderItem = (BookmarkFolderFragment.FolderItem) listItem;
				ActionMenuListener actionMenuListener = new ActionMenuListener() {
					@Override
					public void onAction(BookmarkAction action) {
						// Each action is identified by its title string resource.
						switch (action.titleRes) {
						case R.string.add_subfolder:
							BookmarkFolderFragment.this.addSubfolder(folderItem.folder);
							break;
						case R.string.change_category:
							BookmarkFolderFragment.this.startChangeCategory(folderItem.folder);
							break;
						case R.string.delete:
							BookmarkFolderFragment.this.confirmDelete(folderItem.folder);
							break;
						case R.string.edit_category:
							BookmarkFolderFragment.this.editCategory(folderItem.folder);
							break;
						case R.string.enable_security:
							BookmarkFolderFragment.this.toggleSecurity(folderItem.folder);
							break;
						case R.string.sort:
							BookmarkFolderFragment.this.openSortDialog(folderItem.folder);
							break;
						default:
							break;
						}
					}
				};
				// The quick-action menu is anchored at the row's icon.
				ImageView iconView = (ImageView) view.findViewById(R.id.image_icon);
				BookmarkAction[] actions = buildActions(folderItem);
				app.showQuickActions(iconView, actions, actionMenuListener);
			}
			return true;
		}
	};

	/**
	 * Names of the candidate folders are passed as excluded names, so the new folder cannot reuse
	 * them. currentFolder is null for a top-level folder.
	 */
	private void showFolderPicker(final Folder currentFolder, final List<Folder> candidateFolders) {
		Set<String> excludedFolderNames = new HashSet<String>();
		for (Iterator<Folder> iterator = candidateFolders.iterator(); iterator.hasNext();) {
			Folder folder = iterator.next();
			excludedFolderNames.add(folder.getName());
		}

		String[] excludedFolderNameArray = excludedFolderNames.toArray(new String[0]);
		AppUtils.startAddFolderDialog(activity, currentFolder, excludedFolderNameArray);
	}

	private void startChangeCategory(final Folder folder) {
		Intent intent = new Intent(activity, ActivityFolderChangeCategoryDialog.class);
		intent.putExtra(Folder.TAG, folder);
		// The result goes to the host activity's onActivityResult with this request code.
		activity.startActivityForResult(intent, 2003);
	}

	// //////////////////////////////////////////////////////
	// Actions
	// //////////////////////////////////////////////////////

	protected BookmarkAction[] buildActions(FolderItem folderItem) {
		ArrayList<BookmarkAction> actions = new ArrayList<BookmarkAction>();

		actions.add(BookmarkAction.EditCategory);
		if (app.isEnabled()) {
			actions.add(BookmarkAction.EnableSecurity);
		}
		if (2 != folderItem.folder.depth()) {
			actions.add(BookmarkAction.AddSubFolder);
		}
		boolean hasGrandchildren = false;
		if (folderItem.folder.isRoot()) {
			for (Folder subFolder : folderItem.folder.children) {
				if (!subFolder.children.isEmpty()) {
					hasGrandchildren = true;
					break;
				}
			}
		}
		if (!hasGrandchildren) {
			actions.add(BookmarkAction.ChangeCategory);
		}
		actions.add(BookmarkAction.Sort);
		actions.add(BookmarkAction.Delete);

		return actions.toArray(new BookmarkAction[actions.size()]);
	}



	protected void addSubfolder(Folder currentFolder) {
		// Excludes the names of the folder's current subfolders.
		showFolderPicker(currentFolder, currentFolder.children);
	}

	protected void openSortDialog(Folder currentFolder) {
		// Sorts the level that contains this folder, found by its parentId.
		AppUtils.openFolderSortDialog(getActivity(), currentFolder.parentId);
	}

	/**
	 * Picks the root folders out of all folders for the top-level add dialog.
	 */
	protected void collectFolders() {
		List<Folder> rootFolders = new ArrayList<Folder>();
		List<Folder> folders = repository.getAllFolders();
		for (Folder folder : folders) {
			if (folder.isRoot()) {
				rootFolders.add(folder);
			}
		}
		showFolderPicker(null, rootFolders);
	}

	/**
	 * The bookmark message wins over the subfolder message. A folder with subfolders and 5
	 * bookmarks asks with the bookmark text.
	 */
	protected void confirmDelete(final Folder folder) {
		int deleteRes = R.string.msg_question_delete;
		long bookmarkCount = repository.countBookmarks(folder.rowId);

		if (!folder.children.isEmpty()) {
			deleteRes = R.string.msg_question_folder_delete_subcategory;
		}
		if (0 < bookmarkCount) {
			deleteRes = R.string.msg_question_folder_delete_bookmark;
		}

		new MaterialDialog.Builder(this.activity).title(R.string.confirm).content(getString(deleteRes, folder.getName()))
				.positiveText(R.string.yes).negativeText(R.string.no)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// Deletes the children's children, then the children, then the folder
						// itself, removing each folder's bookmarks before the folder.
						for (Folder subFolder : folder.children) {
							for (Folder grandChild : subFolder.children) {
								repository.deleteBookmarksIn(grandChild);
								repository.deleteFolder(grandChild);
							}
							repository.deleteBookmarksIn(subFolder);
							repository.deleteFolder(subFolder);
						}
						repository.deleteBookmarksIn(folder);
						repository.deleteFolder(folder);
						redraw();
						
						AppUtils.showFormattedToast(app, R.string.msg_entity_deleted, folder.getName());
					}
				}).show();
	}

	/**
	 * Collects the names of sibling folders (same parentId) other than this one, so keeping the
	 * folder's own name is allowed.
	 */
	protected void editCategory(final Folder folder) {
		Set<String> existingNames = new HashSet<String>();
		List<Folder> folders = repository.getAllFolders();
		for (Iterator<Folder> iterator = folders.iterator(); iterator.hasNext();) {
			Folder folderItem = iterator.next();
			if (folderItem.parentId != folder.parentId) {
				continue;
			}
			if (folderItem.rowId != folder.rowId) {
				existingNames.add(folderItem.getName());
			}
		}
		String[] excludeFolderNames = existingNames.toArray(new String[0]);
		AppUtils.startEditFolderDialog(getActivity(), folder, excludeFolderNames);
	}

	protected void toggleSecurity(final Folder folder) {
		final String[] items = new String[] { enabledText, disabledText };
		// Index 0 is "enabled" and is pre-selected when the folder is hidden.
		int selectedIndex = folder.isHidden() ? 0 : 1;
		new MaterialDialog.Builder(this.activity).title(R.string.enable_security).items(items)
				.itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int which,
							CharSequence text) {
						// Choosing index 0 hides the folder. The change is stored, the list is
						// redrawn, and the dialog is closed by hand.
						boolean securityEnabled = (0 == which);
						folder.setHidden(securityEnabled);

						repository.updateFolder(folder);
						redraw();
						dialog.dismiss();

						if (securityEnabled) {
							AppUtils.showFormattedToast(activity, R.string.msg_security_enabled,
									folder.getName());
						} else {
							AppUtils.showFormattedToast(activity, R.string.msg_security_disabled,
									folder.getName());
						}

						return true;
					}
				}).show();
	}
}
