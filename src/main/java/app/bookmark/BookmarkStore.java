/*
 * Gives the app one entry point to bookmark and folder storage, backed by four DAOs that are
 * created together from the first context passed in. forContext reads the application's isEnabled
 * flag and returns either this lazily created shared store or the separate filtered one, while
 * getInstance always returns this unfiltered one. Most methods forward to a single DAO.
 * findBookmark, findFolder and getFolderTree are built on getAllBookmarks and getAllFolders, so a
 * subclass that overrides those also changes what these three see.
 */
package app.bookmark;

import android.content.Context;

import com.ralmenex.android.apps.my_bookmark.ui.MyBookmarkApplication;

import java.util.ArrayList;
import java.util.HashMap;

import prilano.DatabaseAction;

public class BookmarkStore {
	/**
	 * Used only by getSequence.
	 */
	protected final BookmarkDatabase sequenceDao;
	protected final FolderDao folderDao;
	protected final BookmarkDao bookmarkDao;
	protected final CallbackDao callbackDao;
    /**
     * Shared unfiltered store, set once by createShared and never cleared here, so contexts passed
     * on later calls are ignored.
     */
    protected static BookmarkStore instance;

    protected BookmarkStore(Context context) {
		sequenceDao = new BookmarkDatabase(context);
		folderDao = new FolderDao(context);
		bookmarkDao = new BookmarkDao(context);
		callbackDao = new CallbackDao(context);
	}

    protected static BookmarkStore createShared(Context context) {
        if (instance == null) {
            instance = new BookmarkStore(context);
        }
        return instance;
	}

    /**
     * The application context must be a MyBookmarkApplication, or the cast throws
     * ClassCastException.
     */
    public static BookmarkStore forContext(Context activityContext) {
        MyBookmarkApplication app = ((MyBookmarkApplication) activityContext.getApplicationContext());
        if (app.isEnabled()) {
            return createShared(activityContext);
        } else {
            return FilteredBookmarkStore.createFilteredShared(activityContext);
        }
    }

	/**
	 * Scans linearly for the first bookmark with the same categoryId and name, and returns null if
	 * there is none. The argument's name must not be null.
	 */
	public Bookmark findBookmark(Bookmark bookmark) {
		ArrayList<Bookmark> bookmarks = getAllBookmarks();
		for(Bookmark b : bookmarks) {
			if (bookmark.categoryId == b.categoryId && bookmark.name.equals(b.name)) {
				return b;
			}
		}
		return null;
	}

	public Folder findFolder(Folder folder) {
		ArrayList<Folder> folders = getAllFolders();
		for(Folder f : folders) {
			if (folder.parentId == f.parentId && folder.name.equals(f.name)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Makes two passes over one folder list. The first indexes every folder by rowId and collects
	 * those with parentId 0, and the second links each folder to its indexed parent. For example,
	 * A(id 1, parent 0) and B(id 2, parent 1) give roots [A] with A.children [B]. A non-root
	 * folder whose parent is missing from the list ends up in neither roots nor any children list.
	 */
	public ArrayList<Folder> getFolderTree() {
		ArrayList<Folder> roots = new ArrayList<Folder>();
		HashMap<Long, Folder> folderMap = new HashMap<Long, Folder>();
		ArrayList<Folder> folders = getAllFolders();
		for (Folder f : folders) {
			if (f.isRoot()) {
				roots.add(f);
			}
			folderMap.put(f.rowId, f);
		}
		// build tree
		for (Folder f : folders) {
		  Folder parent = folderMap.get(f.parentId);
		  if (parent != null)  {
		    f.setParent(parent);
		    parent.children.add(f);
		  }
		}
		return roots;
	}

	/**
	 * Unlike forContext, ignores isEnabled and always gives the unfiltered store.
	 */
	public static BookmarkStore getInstance(Context context) {
		return createShared(context);
	}

    public void deleteBookmark(Bookmark bookmark)
    {
        bookmarkDao.deleteBookmark(bookmark);
    }

    public void deleteFolder(Folder folder)
    {
        folderDao.deleteFolder(folder);
    }

    public void deleteBookmarksIn(Folder folder)
    {
        bookmarkDao.deleteByCategory(folder);
    }

    public void runInTransaction(DatabaseAction callback)
    {
        callbackDao.runCallback(callback);
    }

    /**
     * Passes false to the DAO; FilteredBookmarkStore passes true here and in countBookmarks and
     * queryBookmarksWithFlag.
     */
    public android.database.Cursor queryBookmarks(final String query)
    {
        return bookmarkDao.querySuggestions(query, false);
    }

    public Bookmark getBookmark(long id)
    {
        return bookmarkDao.findById(id).get(0);
    }

    public long countBookmarks(final long id)
    {
        return bookmarkDao.countByCategory(id, false);
    }

    public long getSequence(String table)
    {
        return sequenceDao.getSequence(table);
    }

    public Bookmark addBookmark(Bookmark bookmark)
    {
        return bookmarkDao.insertBookmark(bookmark);
    }

    public Folder insertFolder(Folder folder)
    {
        return folderDao.insertFolder(folder);
    }

    public ArrayList<Bookmark> queryBookmarksWithFlag(String query)
    {
        return bookmarkDao.searchBookmarks(query, false);
    }

    public ArrayList<Bookmark> getAllBookmarks()
    {
        return bookmarkDao.findAll();
    }

    public ArrayList<Bookmark> getBookmarksIn(long folderId)
    {
        return bookmarkDao.findByCategory(folderId);
    }

    public ArrayList<Folder> getAllFolders()
    {
        return folderDao.getAllFolders();
    }

    public Bookmark updateBookmark(Bookmark item)
    {
        return bookmarkDao.updateBookmark(item);
    }

    public Folder updateFolder(Folder folder)
    {
        return folderDao.updateFolder(folder);
    }

    public void recordLaunch(Bookmark item)
    {
        bookmarkDao.recordClick(item);
    }

    /**
     * Writes the ordinal of each bookmark given.
     */
    public void updateBookmarks(Bookmark[] bookmarks)
    {
        bookmarkDao.updateOrdinals(bookmarks);
    }

    public void updateFolders(Folder[] folders)
    {
        folderDao.updateOrders(folders);
    }

}
