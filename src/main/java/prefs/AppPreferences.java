/*
 * Reads and writes the app's settings in one SharedPreferences file, fetching each value again on
 * every call, so a change on the settings screen takes effect at the next read. Each setting is a
 * PreferenceKey that pairs its stored key with a default. List-style numbers are stored as strings
 * and parsed on read, and sizes are then turned from dp or sp into pixels with the current display
 * metrics. The same object also keeps the saved folder scroll state and the chosen account, which
 * BACKUP_KEYS leaves out of backups.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.BookmarkFolderFragment;

/**
 * The app's settings, read live from one SharedPreferences file so that changes made on the
 * settings screen apply at once. Numbers are kept as strings, as list preferences store them;
 * sizes are in dp (text in sp) and returned in pixels.
 */
public class AppPreferences {
	/** The file the settings screen and the backup use. */
	public static final String FILE_NAME = "com.ralmenex.android.apps.my_bookmark";

	/** "tile" shows bookmarks as a grid of tiles, "list" one per row. */
	public static final PreferenceKey<String> DISPLAY_MODE = new PreferenceKey<String>("display_mode", "tile");
	/**
	 * Column counts per orientation, as decimal strings.
	 */
	public static final PreferenceKey<String> PORTRAIT_COLUMNS = new PreferenceKey<String>("portrait_columns", "4");
	public static final PreferenceKey<String> LANDSCAPE_COLUMNS = new PreferenceKey<String>("landscape_columns", "6");
	/**
	 * Row height in dp, turned into pixels by getRowHeight.
	 */
	public static final PreferenceKey<String> ROW_HEIGHT = new PreferenceKey<String>("row_height", "88");
	public static final PreferenceKey<Boolean> AUTO_ROW_HEIGHT = new PreferenceKey<Boolean>("auto_row_height", true);
	public static final PreferenceKey<Boolean> SEPARATOR = new PreferenceKey<Boolean>("separator", false);
	/**
	 * Text size in sp and icon size in dp, both as decimal strings.
	 */
	public static final PreferenceKey<String> TEXT_SIZE = new PreferenceKey<String>("text_size", "12");
	public static final PreferenceKey<String> ICON_SIZE = new PreferenceKey<String>("icon_size", "48");
	public static final PreferenceKey<Boolean> TILE_BACKGROUND = new PreferenceKey<Boolean>("tile_background", true);
	public static final PreferenceKey<Boolean> ICON_BACKGROUND = new PreferenceKey<Boolean>("icon_background", false);
	public static final PreferenceKey<Boolean> FINISH_AFTER_LAUNCH = new PreferenceKey<Boolean>("finish_after_launch", false);
	public static final PreferenceKey<Boolean> RESTORE_VIEW_STATE = new PreferenceKey<Boolean>("restore_view_state", true);

	/** Settings a backup carries. */
	public static final PreferenceKey<?>[] BACKUP_KEYS = {
			DISPLAY_MODE, PORTRAIT_COLUMNS, LANDSCAPE_COLUMNS, ROW_HEIGHT, AUTO_ROW_HEIGHT, SEPARATOR,
			TEXT_SIZE, ICON_SIZE, TILE_BACKGROUND, ICON_BACKGROUND, FINISH_AFTER_LAUNCH, RESTORE_VIEW_STATE};

	private static final String ACCOUNT_NAME = "account_name";
	private static final String VIEW_STATE_FOLDER_IDS = "view_state_folder_ids";
	private static final String VIEW_STATE_SCROLL_POSITION = "view_state_scroll_position";
	private static final String VIEW_STATE_SCROLL_TOP = "view_state_scroll_top";

	private final Context context;
	private final SharedPreferences preferences;

	public AppPreferences(Context context) {
		// The application context is kept, so the object never holds on to an activity passed in.
		this.context = context.getApplicationContext();
		this.preferences = this.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private boolean getBoolean(PreferenceKey<Boolean> key) {
		return preferences.getBoolean(key.getKey(), key.getDefault());
	}

	private int getInt(PreferenceKey<String> key) {
		// The stored string is parsed on every read; a value that is not a decimal integer throws
		// NumberFormatException.
		return Integer.parseInt(preferences.getString(key.getKey(), key.getDefault()));
	}

	private float toPixels(int unit, int value) {
		// COMPLEX_UNIT_DIP multiplies by density and COMPLEX_UNIT_SP by scaledDensity; for
		// example, 88 dp at density 2.0 gives 176.0.
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}

	private boolean isListMode() {
		// Any value other than "list", including "tile", selects the tile layout.
		return "list".equals(preferences.getString(DISPLAY_MODE.getKey(), DISPLAY_MODE.getDefault()));
	}

	/** The layout of one folder's bookmarks; its root is the matrix view @id/bookmarktiles. */
	public int getItemLayoutId() {
		return isListMode() ? R.layout.mb__component_bookmarktiles_list : R.layout.mb__component_bookmarktiles;
	}

	/** The layout of one row of tiles in the matrix. */
	public int getRowLayoutId() {
		return R.layout.mb__component_bookmark_row;
	}

	public int getRowHeight() {
		// Rounded to the nearest pixel: 88 dp at density 1.5 is 132.0, and at 1.33 it is 117.04,
		// which gives 117.
		return Math.round(toPixels(TypedValue.COMPLEX_UNIT_DIP, getInt(ROW_HEIGHT)));
	}

	/** True: rows wrap their tiles; false: rows take getRowHeight(). */
	public boolean isAutoRowHeight() {
		return getBoolean(AUTO_ROW_HEIGHT);
	}

	public boolean hasSeparator() {
		return getBoolean(SEPARATOR);
	}

	public int getPortraitColumns() {
		return getInt(PORTRAIT_COLUMNS);
	}

	public int getLandscapeColumns() {
		return getInt(LANDSCAPE_COLUMNS);
	}

	public float getTextSize() {
		// Left as an unrounded float; for example, 12 sp at scaledDensity 3.0 gives 36.0.
		return toPixels(TypedValue.COMPLEX_UNIT_SP, getInt(TEXT_SIZE));
	}

	public int getIconSize() {
		return Math.round(toPixels(TypedValue.COMPLEX_UNIT_DIP, getInt(ICON_SIZE)));
	}

	public boolean isTileBackground() {
		return getBoolean(TILE_BACKGROUND);
	}

	public boolean isIconBackground() {
		return getBoolean(ICON_BACKGROUND);
	}

	public boolean isFinishAfterLaunch() {
		return getBoolean(FINISH_AFTER_LAUNCH);
	}

	public boolean shouldRestoreViewState() {
		return getBoolean(RESTORE_VIEW_STATE);
	}

	/**
	 * Never null. folderIds is null when no state was saved.
	 */
	public BookmarkFolderFragment.ViewState getViewState() {
		// Scroll values that were never saved read as 0, so the first run starts at the top.
		return new BookmarkFolderFragment.ViewState(
				preferences.getString(VIEW_STATE_FOLDER_IDS, null),
				preferences.getInt(VIEW_STATE_SCROLL_POSITION, 0),
				preferences.getInt(VIEW_STATE_SCROLL_TOP, 0));
	}

	public void setViewState(BookmarkFolderFragment.ViewState state) {
		// apply() writes to disk in the background; all three values change in one edit.
		preferences.edit()
				.putString(VIEW_STATE_FOLDER_IDS, state.folderIds)
				.putInt(VIEW_STATE_SCROLL_POSITION, state.scrollPosition)
				.putInt(VIEW_STATE_SCROLL_TOP, state.scrollTop)
				.apply();
	}

	/** The Google account used for Drive backups, or null when none was chosen. */
	public String getAccountName() {
		return preferences.getString(ACCOUNT_NAME, null);
	}

	public void setAccountName(String accountName) {
		// A null name removes the key, after which getAccountName returns null again.
		preferences.edit().putString(ACCOUNT_NAME, accountName).apply();
	}
}
