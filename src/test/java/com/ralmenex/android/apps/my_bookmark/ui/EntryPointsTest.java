/*
 * Starts what the system and other apps reach: the create-shortcut picker, folder shortcuts, the
 * search suggestions provider, search results, import from the browser provider and the boot
 * broadcast. Each test begins on a freshly seeded store and adds only what it needs. It then
 * checks the outcome through BookmarkStore, the result intent, a content resolver query, the home
 * tabs or the log.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.names;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.start;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.android.browser.BrowserProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;
import app.bookmark.ui.BookmarkContract;

import com.ralmenex.android.apps.my_bookmark.R;

/** What the system or another app starts: folder shortcuts, search suggestions, import, boot. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
    private BookmarkStore store;

    @Before
    public void freshDatabase() throws Exception {
        store = Screens.freshStore();
    }

    /**
     * Explicit intent to one of this app's classes with an action set, as the launcher or system
     * would send it.
     */
    private static Intent intent(Class<?> type, String action) {
        return new Intent(RuntimeEnvironment.getApplication(), type).setAction(action);
    }

    @Test
    public void shortcutIconIsMadeForAFolderWithAnIconlessBookmark() {
        // A new folder holding one bookmark with a null icon, so the shortcut icon must be made
        // without a bookmark icon.
        Folder folder = store.insertFolder(new Folder("Reading"));
        store.addBookmark(Bookmark.createUrl(folder.rowId, "No icon", null, "http://127.0.0.1:9/"));
        ActivityCreateShortcut activity = start(ActivityCreateShortcut.class,
                intent(ActivityCreateShortcut.class, Intent.ACTION_CREATE_SHORTCUT));
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The newly added folder is expected in the last row.
        int pos = list.getAdapter().getCount() - 1;
        assertEquals("Reading", ((Folder) list.getAdapter().getItem(pos)).getName());

        // Choosing the folder ends the picker with a shortcut result, whose name and icon must
        // both be set.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Reading", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }

    @Test
    public void folderShortcutOpensTheBookmarksTabOnTheFolder() {
        // First child of the first top-level folder: Weather, under News.
        Folder weather = store.getFolderTree().get(0).children.get(0);
        ActivityShortcutHome activity = start(ActivityShortcutHome.class,
                intent(ActivityShortcutHome.class, Intent.ACTION_VIEW).putExtra("Folder", weather.rowId));

        assertEquals(BookmarkFolderFragment.TAG, activity.tabHost.getCurrentTabTag());
        ListView list = (ListView) activity.tabHost.getCurrentTabFragment().getView().findViewById(R.id.list_bookmark);
        // rows: News, News's bookmarks, Weather, Weather's bookmarks, Shopping, Tools
        assertEquals(store.getFolderTree().size() + 3, list.getAdapter().getCount());
        // Row 2 is Weather, so the folder from the shortcut is the selected row.
        assertEquals(2, list.getSelectedItemPosition());
    }

    @Test
    public void suggestionsMatchNamesAndAliasesButNotHiddenOnesWhileLocked() {
        // Clips matches the query only through its alias, so the suggestion shown for it is the
        // alias, MyTube.
        Bookmark clips = Bookmark.createUrl(Folder.ROOT.rowId, "Clips", null, "https://clips.example/");
        clips.setAliasName("MyTube");
        store.addBookmark(clips);
        // Secret Tube matches the query by name, yet it must be left out of the suggestions.
        store.addBookmark(Bookmark.create(0, "Secret Tube", 4 | 8192, Folder.ROOT.rowId, 9, null,
                "https://secret.example/", null, null, null, 0, -1, 0, null, null));
        // The last path segment is the search text, Tube.
        Uri uri = Uri.parse("content://com.ralmenex.android.apps.my_bookmark.db.SearchSuggestionsProvider/search_suggest_query/Tube");

        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);

        List<String> shown = new ArrayList<String>();
        while (cursor.moveToNext()) shown.add(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
        // The seeded YouTube comes first, then the alias match. Secret Tube is absent.
        assertEquals("[YouTube, MyTube]", shown.toString());
    }

    @Test
    public void chosenSuggestionLaunchesAnApplicationBookmark() {
        Bookmark settings = store.getBookmarksIn(Folder.ROOT.rowId).get(3);
        ActivitySearchResult activity = start(ActivitySearchResult.class,
                intent(ActivitySearchResult.class, Intent.ACTION_VIEW).setData(Uri.parse(Long.toString(settings.rowId))));

        assertTrue(activity.isFinishing());
        assertEquals("com.android.settings.Settings", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Inserts one browser row per title. Titles starting with Visited get bookmark 0, and import
     * leaves those out. Each URL ends in the title's length, so Recipes, Visited only and Maps get
     * /7, /12 and /4.
     */
    private static void browserRows(String... titles) {
        for (String title : titles) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("url", "http://127.0.0.1:9/" + title.length());
            values.put("bookmark", title.startsWith("Visited") ? 0 : 1);
            RuntimeEnvironment.getApplication().getContentResolver().insert(BookmarkContract.BOOKMARKS_URI, values);
        }
    }

    @Test
    public void importFromTheSpeedDialTabMakesItsFolderOnceShowsItOnTheFolderTabAndSkipsKnownTitles() {
        // Registers BrowserProvider so the import has a source.
        Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        browserRows("Recipes", "Visited only");
        ActivityHome home = start(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));
        ListView folders = (ListView) home.tabHost.getTabFragment(1).getView().findViewById(R.id.list_bookmark);
        int before = folders.getCount();

        shadowOf(home).clickMenuItem(R.id.menu_import);
        shadowOf(Looper.getMainLooper()).idle();
        // Importing from the speed-dial tab keeps that tab current and adds one folder row to the
        // folder tab.
        assertEquals(0, home.tabHost.getCurrentTab());
        assertEquals(before + 1, folders.getCount());

        // A second import after one more row: Recipes is already known by title, so only Maps is
        // added and no second folder row appears.
        browserRows("Maps");
        shadowOf(home).clickMenuItem(R.id.menu_import);
        shadowOf(Looper.getMainLooper()).idle();
        // The import folder is found by the title string the app gives it.
        Folder folder = store.findFolder(new Folder(home.getString(R.string.title_folder_bookmark)));
        assertEquals("[Recipes, Maps]", names(store.getBookmarksIn(folder.rowId)).toString());
        assertEquals(before + 1, folders.getCount());
    }

    @Test
    public void importWithNoBrowserProviderAddsNothing() {
        // No BrowserProvider is registered here, so the import has no source.
        ActivityHome home = start(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));
        int folders = store.getAllFolders().size();

        shadowOf(home).clickMenuItem(R.id.menu_import);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(folders, store.getAllFolders().size());
    }

    /** The manifest's receiver takes BOOT_COMPLETED and hands it on to the boot receiver. */
    @Test
    public void bootBroadcastReachesTheBootReceiver() {
        // Sent to the whole app. The BootReceiver log line is the evidence that the broadcast
        // arrived.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("boot completed", ShadowLog.getLogsForTag("BootReceiver").get(0).msg);
    }
}
