/*
 * A store variant that leaves out hidden bookmarks and folders. Search and count methods ask the
 * DAO to filter by passing true, while list methods load everything and then drop entries whose
 * isHidden is true. Because BookmarkStore's find and tree methods call the overridden list
 * methods, they also skip hidden items.
 */
package app.bookmark;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class FilteredBookmarkStore extends BookmarkStore {

    /**
     * Keeps the original order and returns a new list. Each bookmark is tested only by its own
     * flag, not by its folder's.
     */
    private ArrayList<Bookmark> filterHidden(ArrayList<Bookmark> bookmarks) {
        ArrayList<Bookmark> ret = new ArrayList<Bookmark>();
        for (Bookmark bookmark : bookmarks) {
            if (!bookmark.isHidden()) {
                ret.add(bookmark);
            }
        }
        return ret;
    }

    private ArrayList<Folder> filterHiddenFolders(ArrayList<Folder> folders) {
        ArrayList<Folder> ret = new ArrayList<Folder>();
        for (Folder folder : folders) {
            if (!folder.isHidden()) {
                ret.add(folder);
            }
        }
        return ret;
    }

    /**
     * Kept apart from BookmarkStore.instance, so both stores may exist at once, each with its own
     * DAOs.
     */
    protected static FilteredBookmarkStore filteredInstance;

    protected static FilteredBookmarkStore createFilteredShared(Context context) {
        if (filteredInstance == null) {
            filteredInstance = new FilteredBookmarkStore(context);
        }
        return filteredInstance;
    }

    protected FilteredBookmarkStore(Context context) {
        super(context);
    }

    @Override
    public Cursor queryBookmarks(String query) {
        return bookmarkDao.querySuggestions(query, true);
    }

    @Override
    public long countBookmarks(long id) {
        return bookmarkDao.countByCategory(id, true);
    }

    @Override
    public ArrayList<Bookmark> queryBookmarksWithFlag(String query) {
        return bookmarkDao.searchBookmarks(query, true);
    }

    @Override
    public ArrayList<Bookmark> getAllBookmarks() {
        return filterHidden(super.getAllBookmarks());
    }

    @Override
    public ArrayList<Bookmark> getBookmarksIn(long folderId) {
        return filterHidden(super.getBookmarksIn(folderId));
    }

    @Override
    public ArrayList<Folder> getAllFolders() {
        return filterHiddenFolders(super.getAllFolders());
    }
}
