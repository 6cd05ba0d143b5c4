package app.bookmark;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Hides items whose isHidden() is true on reads. Writes are inherited unchanged.
 */
public class FilteredBookmarkStore extends BookmarkStore {

    /**
     * Builds a new list in input order and leaves the argument unmodified.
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

    private ArrayList<Folder> filterHidden2(ArrayList<Folder> folders) {
        ArrayList<Folder> ret = new ArrayList<Folder>();
        for (Folder folder : folders) {
            if (!folder.isHidden()) {
                ret.add(folder);
            }
        }
        return ret;
    }

    protected static FilteredBookmarkStore instance2;

    /**
     * A singleton separate from BookmarkStore's, so both can exist, each with its own DAOs.
     */
    protected static FilteredBookmarkStore createShared2(Context context) {
        if (instance2 == null) {
            instance2 = new FilteredBookmarkStore(context);
        }
        return instance2;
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
    public ArrayList<Bookmark> queryBookmarksWithFlag(String path) {
        return bookmarkDao.searchBookmarks(path, true);
    }

    @Override
    public ArrayList<Bookmark> getAllBookmarks() {
        return filterHidden(super.getAllBookmarks());
    }

    @Override
    public ArrayList<Bookmark> getBookmarksIn(long folderId) {
        return filterHidden(super.getBookmarksIn(folderId));
    }

    /**
     * Through overriding, this also filters findFolder and getFolderTree. Children of a hidden
     * folder lose their parent and drop out of the tree.
     */
    @Override
    public ArrayList<Folder> getAllFolders() {
        return filterHidden2(super.getAllFolders());
    }
}
