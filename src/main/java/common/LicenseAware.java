package common;

import app.bookmark.Bookmark;

/**
 * Marker for the app's own classes. It carries the sentinel entry that stands for the "add" tile
 * in a bookmark matrix.
 */
public interface LicenseAware {
	/**
	 * Kind flags 0 match no stored bookmark (every stored one has the application, url or
	 * shortcut bit), so equals() tells this entry apart from real bookmarks.
	 */
	Bookmark ADD_BUTTON = Bookmark.create(-1L, "", 0, -1L, Integer.MAX_VALUE, null, null, null, null, null, -1L, -1L, 0, null, null);
}
