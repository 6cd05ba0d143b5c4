/*
 * Holds the provider URI and the column list used to query the system browser's bookmarks.
 */
package app.bookmark.ui;

import android.net.Uri;

/**
 * The system browser's bookmark provider (android.provider.Browser before API 23). Later systems
 * have no such provider, and queries there return null.
 */
public final class BookmarkContract {
	public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
	/**
	 * Both names point to the same Uri object, so code written against either name queries the
	 * same table.
	 */
	public static final Uri CONTENT_URI = BOOKMARKS_URI;

	/** Index 1 is the url and 5 the title. */
	public static final String[] PROJECTION = new String[] {
			"_id", "url", "visits", "date", "bookmark", "title", "favicon", "thumbnail", "touch_icon", "user_entered"};

	/**
	 * Holds only constants, so it is never instantiated.
	 */
	private BookmarkContract() {
	}
}
