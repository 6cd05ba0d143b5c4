/*
 * Lists the activities returned by BrowserFinder.findActivities, minus those already bookmarked in
 * the target folder, and lets the user check some of them to store as bookmarks there.
 * onCreateView reads the folder id, an optional selected bookmark and the folder's existing
 * bookmarks, then starts a one-thread executor. onActivityCreated installs the adapter and starts
 * LoadAppsTask, which builds and sorts the entries off the UI thread. Each entry's payload holds
 * its checked state, which the row checkbox, getCheckedItems and the OK button all share. When a
 * selected bookmark was passed in, OK stores the checked apps at its position and deletes it.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.ListFragment;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.custom.BookmarkView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bookmark.ui.BookmarkAdapter;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import util.BrowserFinder;

/** Fragment listing applications to pick. */
public class AppPickerFragment extends ListFragment {
    private static final String TAG = AppPickerFragment.class.getSimpleName();

	/**
	 * Tapping anywhere on a row flips its checkbox. The checkbox listener then stores the new
	 * state in the entry's payload and updates the OK button. Every row view must be a BookmarkView
	 * for the cast to work.
	 */
	private static AdapterView.OnItemClickListener ITEM_CLICK_LISTENER = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BookmarkView bookmarkView = (BookmarkView) view;
			CheckBox checkBox = bookmarkView.getCheckBox();
			checkBox.setChecked(!checkBox.isChecked());
		}
	};

	private Activity activity;
	private AppListAdapter adapter;
	private PackageManager packageManager;
	private BookmarkStore repository;
	private long folderId;
	/**
	 * Bookmark passed in the intent, or null. When set, its app is listed and pre-checked even if
	 * already in the folder, and OK replaces it with the checked apps.
	 */
	private Bookmark selectedItem;
	/**
	 * Bookmarks already in the folder, read once in onCreateView. They hide apps that are already
	 * present and are renumbered when a selected item is replaced.
	 */
	private List<Bookmark> existingItems;
	private Button okButton, cancelButton;

	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Label and icon are resolved synchronously here, so each stored bookmark gets its
			// real name and icon even if its row never loaded them.
			AppEntry[] checkedItems = adapter.getCheckedItems();
			for (AppEntry checkedItem : checkedItems) {
				checkedItem.resolveDetails(packageManager);
			}

			// update existing records
			if (selectedItem != null) {
				// Existing items are numbered from 0, and the checked entries take the numbers
				// right after the selected item. With existing A, B (selected), C and checked X,
				// Y, this gives A=0, B=1, X=2, Y=3, C=4, and then B is deleted. If the selected
				// rowId is not in the list, the entries get no ordinal here.
				int ordinal = 0;
				for (Iterator<Bookmark> iterator = existingItems.iterator(); iterator.hasNext();) {
					Bookmark bookmark = iterator.next();
					bookmark.ordinal = ordinal++;
					if (bookmark.rowId == selectedItem.rowId) {
						for (AppEntry entry : checkedItems) {
							entry.ordinal = ordinal++;
						}
					}
				}
				repository.updateBookmarks(existingItems
						.toArray(new Bookmark[existingItems.size()]));
				repository.deleteBookmark(selectedItem);
			}

			// new records
			for (AppEntry checkedItem : checkedItems) {
				repository.addBookmark(checkedItem);
			}

			// show message and finish fragment
			int count = checkedItems.length;
			// Relies on the OK button being visible only when at least one entry is checked, so
			// index 0 exists.
			String name = checkedItems[0].getName();
			if (1 == count) {
				AppUtils.showFormattedToast(activity, R.string.msg_entity_selected, name);
			} else {
				// With three checked apps, the message gets the first name and "2".
				AppUtils.showFormattedToast(activity, R.string.msg_entity_and_others_selected, name, Integer.toString(count - 1));
			}
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	};

	protected class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<AppEntry>> {

		private ProgressDialog dialog;

		@Override
		protected ArrayList<AppEntry> doInBackground(Void... params) {
			// Runs before any AppEntry is built, because the constructor reads the default icon
			// and cached labels from AppIconCache.
			AppIconCache.initialize(activity);

			// list apps
			Set<String> existingIds = new HashSet<String>();
			for (Iterator<Bookmark> iterator = existingItems.iterator(); iterator.hasNext();) {
				Bookmark entity = iterator.next();
				String id = AppEntry.keyOf(entity);
				existingIds.add(id);
			}
			// selectedItem, if exists, will be added even if it exists in
			// repository
			if (selectedItem != null) {
				existingIds.remove(AppEntry.keyOf(selectedItem));
			}

			ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
			for (ActivityInfo info : BrowserFinder.findActivities(activity)) {
				AppEntry entry = new AppEntry(folderId, info);
				if(existingIds.contains(AppEntry.keyOf(entry))) {
					continue;
				}
				// The payload holds the checked state and is set on every entry, because
				// getCheckedItems and getView cast it to Boolean. The selected item's app starts
				// out checked.
				entry.payload = entry.equals(selectedItem);
				entries.add(entry);
			}
			// Entries with a cached label sort first, alphabetically; see AppEntry.compareTo.
			Collections.sort(entries);
			return entries;
		}

		@Override
		protected void onPostExecute(ArrayList<AppEntry> result) {
			adapter.clear();
			for(AppEntry entry: result) {
				adapter.add(entry);
			}
			updateOkButton();
			// Any failure while dismissing the dialog is ignored. The list and the OK button have
			// already been updated by this point.
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(activity);
			dialog.setIndeterminate(true);
			dialog.setTitle(getString(R.string.msg_processing));
			dialog.setMessage(getString(R.string.msg_listing_applications));
			dialog.show();
		}
	}

	/**
	 * Bookmark built from an ActivityInfo. Its name starts as "package.class" and its icon as the
	 * default, until a cached label or resolveDetails replaces them. Equality and hashing use only
	 * the package and class names.
	 */
	private static class AppEntry extends Bookmark implements Comparable<AppEntry> {
		private ActivityInfo activityInfo;
		private boolean labelLoaded;
		private boolean detailsLoaded;

		protected AppEntry(long folderId, ActivityInfo activityInfo) {
			super(folderId,
					activityInfo.packageName + "." + activityInfo.name,
					2,
					AppIconCache.defaultIcon,
					null,
					activityInfo.packageName,
					activityInfo.name);
			this.activityInfo = activityInfo;

			// set cached label if exists
			String cachedLabel = AppIconCache.getCachedLabel(activityInfo);
			// A cached label marks the label as loaded, so sorting treats it as real and
			// resolveDetails skips loading it.
			if(cachedLabel != null) {
				this.name = cachedLabel;
				this.labelLoaded = true;
			}
		}

		@Override
		public int compareTo(final AppEntry that) {
			if (labelLoaded == that.labelLoaded) {
				return this.name.compareToIgnoreCase(that.name);
			} else {
				return (labelLoaded ? 0 : 1) - (that.labelLoaded ? 0 : 1);
			}
		}
		
		/**
		 * Loads each of label and icon at most once, tracked by its flag. It is called on the
		 * executor thread from loadIcon and on the UI thread from the OK click.
		 */
		protected void resolveDetails(PackageManager pm) {
			if(!labelLoaded) {
				this.name = AppIconCache.loadLabel(activityInfo, pm);
				labelLoaded = true;
			}
			if(!detailsLoaded) {
				this.icon = AppIconCache.loadIcon(activityInfo, pm);
				detailsLoaded = true;
			}
		}
		
		/**
		 * Accepts any Bookmark, so entry.equals(selectedItem) matches a stored bookmark of the
		 * same activity. Returns false for null.
		 */
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}

			if (o == null) {
				return false;
			}

			if (!(o instanceof Bookmark)) {
				return false;
			}

			final Bookmark that = (Bookmark) o;
			return keyOf(this).equals(keyOf(that));
		}

		public int hashCode() {
			return packageName.hashCode() + className.hashCode();
		}

		/** Does not contain folder ID and rowId */
		private static String keyOf(Bookmark bookmark) {
			return bookmark.packageName + "/" + bookmark.className;
		}

		protected boolean isDetailsLoaded() {
			return labelLoaded && detailsLoaded;
		}
	}

	private class AppListAdapter extends BookmarkAdapter {

		private AppListAdapter(Activity activity) {
			super(activity, new ArrayList<Bookmark>());
		}

		/**
		 * Returns the checked entries in adapter order. Payloads true, false, true give two
		 * entries.
		 */
		private AppEntry[] getCheckedItems() {
			List<AppEntry> checkedItems = new ArrayList<AppEntry>();

			int count = super.getCount();
			for (int i = 0; i < count; i++) {
				AppEntry item = (AppEntry) super.getItem(i);
				if ((Boolean) item.payload) {
					checkedItems.add(item);
				}
			}

			return checkedItems.toArray(new AppEntry[checkedItems.size()]);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AppEntry entry = (AppEntry) super.getItem(position);
			// convertView is not passed on. setChecked runs before the new listener is attached,
			// so restoring the state does not write back or touch the OK button.
			final BookmarkView view = (BookmarkView) super.getView(position, null, parent);

			// setup CheckBox
			view.showCheckBox();
			CheckBox checkbox = view.getCheckBox();
			checkbox.setChecked((Boolean) entry.payload);
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					entry.payload = isChecked;
					updateOkButton();
				}
			});

			// load icon if necessary
			if (!entry.isDetailsLoaded()) {
				loadIcon(entry, view);
			}
			return view;
		}
	}

	/**
	 * Runs after loading and on every checkbox change, so the OK button is shown only while
	 * something is checked.
	 */
	private void updateOkButton() {
		if (0 == adapter.getCheckedItems().length) {
			AppUtils.makeInvisible(okButton);
		} else {
			AppUtils.showView(okButton);
		}
	}

	/**
	 * The background task resolves label and icon, then posts setBookmark to the UI thread. The
	 * single-thread executor runs these loads one at a time, in submission order.
	 */
	protected void loadIcon(final AppEntry entry, final BookmarkView view) {
		final Runnable uiTask = new Runnable() {
			@Override
			public void run() {
				view.setBookmark(entry);
			}
		};

		final Runnable bgTask = new Runnable() {
			@Override
			public void run() {
				entry.resolveDetails(packageManager);
				activity.runOnUiThread(uiTask);
			}
		};

		executor.submit(bgTask);
	}

	/**
	 * Created in onCreateView, so loadIcon can only work after that. Shut down in onDestroy.
	 */
	private ExecutorService executor;

	// inflates the layout and initializes the fields
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mb__activity_list_okcancel, container, false);
		activity = super.getActivity();

		// initialize controls
		okButton = (Button) view.findViewById(R.id.button_ok);
		cancelButton = (Button) view.findViewById(R.id.button_cancel);
		// The second button opens recommended apps rather than cancelling; see onActivityCreated.
		cancelButton.setText(R.string.mb__action_hotapp);

		// initialize attributes
		packageManager = activity.getPackageManager();
		repository = BookmarkStore.getInstance(activity);
		Intent intent = activity.getIntent();
		folderId = IntentExtras.getFolderIdExtra(intent);
		// Null when no bookmark is being replaced.
		selectedItem = IntentExtras.getBookmarkExtra(intent);
		existingItems = repository.getBookmarksIn(folderId);

		// initialize background thread
		executor = Executors.newFixedThreadPool(1);

		return view;
	}

	// sets up the list and the buttons, then starts loading
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// set adapter to ListView
		adapter = new AppListAdapter(activity);
		super.setListAdapter(adapter);
		super.getListView().setOnItemClickListener(ITEM_CLICK_LISTENER);

		// setup buttons
		okButton.setOnClickListener(okClickListener);
		// Hidden until an entry is checked.
		AppUtils.makeInvisible(okButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// jump to hotapp page
				AppUtils.openRecommendedApps(activity);
			}
		});

		// load data in background
		new LoadAppsTask().execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// shutdown background thread
		executor.shutdown();

		// store labels cache
		AppIconCache.storeLabelCache();
		AppIconCache.flushGarbageInBackground();
	}	
}
