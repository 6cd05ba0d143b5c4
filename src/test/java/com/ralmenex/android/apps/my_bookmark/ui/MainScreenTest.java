/*
 * Drives the app's main screen in Robolectric against bookmarks and folders built before each
 * test: a root level of four bookmarks, and a Trips, Rail, Tickets folder chain holding Hotel and
 * Seat. Each test launches the home activity and switches to the speed-dial tab (index 0) or the
 * folder tab (index 1). It then acts through taps, long presses, quick-action popups and dialogs.
 * The private helpers find tiles by walking the view tree and find popup rows by their text, and
 * most of them idle the main looper so posted work lands before the next assertion. Results are
 * checked on the views, on the intents the activity starts, and on the store.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.yes;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.custom.BookmarkAddView;
import com.ralmenex.android.apps.my_bookmark.ui.custom.BookmarkTileView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.AppStart;
import app.bookmark.FreshDatabase;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;

/** The main screen's jobs, from the launcher on data made here. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Held in a field so helpers such as stored and folder reach the same store the activity
     * reads.
     */
    private BookmarkStore store;
    /**
     * The folders are kept so tests can read their row ids back, for example to check the saved
     * list of open folders.
     */
    private Folder trips;
    private Folder rail;
    private Folder tickets;

    @Before
    public void makeData() throws Exception {
        // Resetting first gives every test the same store contents, so list positions and tile
        // counts stay fixed.
        FreshDatabase.reset();
        store = BookmarkStore.getInstance(RuntimeEnvironment.getApplication());
        store.addBookmark(Bookmark.createUrl(-1, "News", null, "https://news.example/"));
        // Filed in the root folder (-1), which the tests read back through stored(-1, "Clock");
        // Hotel below is created the same way inside Trips.
        store.addBookmark(Bookmark.create(0, "Clock", 2, -1, 99, null, "", null, "com.example.clock", "com.example.clock.Main", 0, -1, 0, null, null));
        store.addBookmark(Bookmark.createShortcut(-1, "Map", null, "intent:0,0?q=home#Intent;scheme=geo;action=android.intent.action.VIEW;end"));
        // Saved with an empty name, so the root holds four bookmarks and the tile labels must
        // still match the store's display names.
        store.addBookmark(Bookmark.createUrl(-1, "", null, "https://blank.example/"));
        // The nesting gives depths zero, one and two; the folder-menu test relies on Tickets
        // sitting at depth two.
        trips = folder("Trips", 0);
        rail = folder("Rail", trips.rowId);
        tickets = folder("Tickets", rail.rowId);
        // Hotel is the only bookmark directly in Trips, so opening Trips adds a single tile row.
        store.addBookmark(Bookmark.create(0, "Hotel", 2, trips.rowId, 0, null, "", null, "com.example.hotel", "com.example.hotel.Main", 0, -1, 0, null, null));
        store.addBookmark(Bookmark.createUrl(tickets.rowId, "Seat", null, "https://seat.example/"));
    }

    /**
     * Returns what insertFolder gives back, and the next folder uses that object's rowId as its
     * parent.
     */
    private Folder folder(String name, long parentId) {
        Folder folder = new Folder(name);
        folder.parentId = parentId;
        return store.insertFolder(folder);
    }

    /**
     * Runs everything queued on the main looper, so clicks, fragment changes and posted results
     * settle before a test asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that collects visible tiles in layout order. The walk does not search
     * inside a visible tile, and it skips hidden tiles, so tiles hidden by the lock are never
     * counted.
     */
    private static void tiles(View view, List<BookmarkTileView> out) {
        if (view instanceof BookmarkTileView && view.getVisibility() == View.VISIBLE) {
            out.add((BookmarkTileView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tiles(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<String> tileNames(View view) {
        List<BookmarkTileView> found = new ArrayList<BookmarkTileView>();
        tiles(view, found);
        List<String> names = new ArrayList<String>();
        // Names come from each tile's text_name view, in the same order tiles collects them.
        for (BookmarkTileView t : found) names.add(((TextView) t.findViewById(R.id.text_name)).getText().toString());
        return names;
    }

    private static BookmarkTileView tile(View view, String name) {
        List<BookmarkTileView> found = new ArrayList<BookmarkTileView>();
        tiles(view, found);
        // This works because both walks visit tiles in the same order; a name that is missing
        // gives indexOf -1, get then throws, and the test fails at the lookup.
        return found.get(tileNames(view).indexOf(name));
    }

    /**
     * Returns the first add tile in depth-first order, or null when the tree has none.
     */
    private static View addTile(View view) {
        if (view instanceof BookmarkAddView) return view;
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = addTile(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> names(List<Bookmark> bookmarks) {
        List<String> names = new ArrayList<String>();
        for (Bookmark b : bookmarks) names.add(b.getDisplayName());
        return names;
    }

    private static ActivityHome home() throws Exception {
        // The cast holds only while the launcher start opens ActivityHome.
        return (ActivityHome) AppStart.startFromLauncher();
    }

    private static View tab(ActivityHome home, int index) {
        // Idling after the switch lets the tab's fragment create its view before getView reads it.
        home.tabHost.setCurrentTab(index);
        idle();
        return home.tabHost.getTabFragment(index).getView();
    }

    /** Clicks the quick-action row titled with the string. */
    private static void quickAction(int titleRes) {
        // Reads the most recent popup window, so a call must follow the long press that opened the
        // quick actions.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.quickaction_items);
        String title = RuntimeEnvironment.getApplication().getString(titleRes);
        // Every row whose text matches is clicked; if nothing matches, nothing is clicked, and the
        // failure shows up in the next assertion.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
        }
        idle();
    }

    private static List<String> quickActions() {
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.quickaction_items);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getChildCount(); i++) titles.add(((TextView) items.getChildAt(i)).getText().toString());
        return titles;
    }

    /**
     * Returns null when no bookmark in the folder has that display name, which tests use to prove
     * a deletion.
     */
    private Bookmark stored(long folderId, String name) {
        for (Bookmark b : store.getBookmarksIn(folderId)) if (b.getDisplayName().equals(name)) return b;
        return null;
    }

    @Test
    public void speedDialShowsRootTilesThenTheAddTileWhichOffersThreeDialogs() throws Exception {
        ActivityHome home = home();
        View speedDial = tab(home, 0);

        // The speed dial must show exactly the root bookmarks, in store order.
        assertEquals(names(store.getBookmarksIn(-1)), tileNames(speedDial));
        View add = addTile(speedDial);
        ViewGroup matrix = (ViewGroup) speedDial.findViewById(R.id.bookmarktiles);
        // Four tiles fit in the first row, so with four root bookmarks the add tile falls to the
        // last row, and that row's view must be its parent.
        assertEquals(4, ((ViewGroup) matrix.getChildAt(0)).getChildCount());
        assertEquals(matrix.getChildAt(matrix.getChildCount() - 1), add.getParent());
        String[] opened = {ActivityBookmarkEditUrlDialog.class.getName(), ActivityBookmarkEditApplicationDialog.class.getName(),
                ActivityBookmarkEditShortcutDialog.class.getName()};
        // Picker items 0, 1 and 2 must open the URL, application and shortcut dialogs, each told
        // to file the new bookmark into the root folder (-1).
        for (int i = 0; i < 3; i++) {
            add.performClick();
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(i);
            Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(opened[i], started.getComponent().getClassName());
            assertEquals(-1, started.getLongExtra("FolderId", 0));
        }
    }

    @Test
    public void tappedTilesLaunchTheirKindRecordTheLaunchAndFinishWhenSet() throws Exception {
        ActivityHome home = home();
        View speedDial = tab(home, 0);
        // Drops intents started while the home screen came up, so the next intent read is the one
        // the tile started.
        shadowOf(home).clearNextStartedActivities();

        tile(speedDial, "News").performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://news.example/", web.getDataString());
        tile(speedDial, "Map").performClick();
        // The shortcut's intent: URI is parsed, and only its geo data is checked.
        assertEquals("geo:0,0?q=home", shadowOf(home).getNextStartedActivity().getDataString());
        tile(speedDial, "Clock").performClick();
        assertEquals("com.example.clock.Main", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Each launch raises the bookmark's invoked count and sets its clicked time, both read
        // back from the store.
        assertEquals(1, stored(-1, "News").invoked);
        assertTrue(stored(-1, "Clock").clicked.getTime() > 0);
        assertFalse(home.isFinishing());

        // With finish_after_launch on, the home activity finishes after the launch, and the count
        // still rises to 2.
        home.getSharedPreferences(prefs.AppPreferences.FILE_NAME, 0).edit().putBoolean("finish_after_launch", true).commit();
        tile(speedDial, "News").performClick();
        assertEquals(2, stored(-1, "News").invoked);
        assertTrue(home.isFinishing());
    }

    @Test
    public void tileMenuRenamesHidesWhileUnlockedOpensDialogsAndDeletes() throws Exception {
        ActivityHome home = home();
        // Unlocking first is what makes the hide action appear in the tile menu; once locked
        // again, hidden items leave the screen.
        shadowOf(home).clickMenuItem(R.id.menu_unlock);
        idle();
        View speedDial = tab(home, 0);

        tile(speedDial, "News").performLongClick();
        quickAction(R.string.edit_name);
        EditText name = (EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.edit_name);
        // The rename dialog stays open on a rejected name, so the same field takes each attempt in
        // turn: an empty name, then another bookmark's name, then a new one.
        name.setText("");
        yes();
        assertEquals(home.getString(R.string.msg_name_empty), name.getError().toString());
        name.setText("Map");
        yes();
        assertEquals(home.getString(R.string.msg_duplicate_entity, "Map"), name.getError().toString());
        name.setText("Headlines");
        yes();
        assertEquals("Headlines", stored(-1, "Headlines").getAliasName());
        assertTrue(tileNames(speedDial).contains("Headlines"));

        tile(speedDial, "Map").performLongClick();
        quickAction(R.string.enable_security);
        // Item 0 of the security choice marks Map hidden; the store still returns it, but after
        // locking its tile is gone.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idle();
        assertTrue(stored(-1, "Map").isHidden());
        shadowOf(home).clickMenuItem(R.id.menu_lock);
        idle();
        assertFalse(tileNames(speedDial).contains("Map"));
        tile(speedDial, "Clock").performLongClick();
        // Once the screen is locked, the hide action is no longer offered.
        assertFalse(quickActions().contains(home.getString(R.string.enable_security)));

        // The two arrays are paired by index: each action must start an activity for result with
        // the request code at the same index.
        int[] actions = {R.string.edit_url, R.string.change_category, R.string.sort};
        int[] codes = {2001, 2003, 1001};
        for (int i = 0; i < actions.length; i++) {
            tile(speedDial, "Headlines").performLongClick();
            quickAction(actions[i]);
            assertEquals(codes[i], shadowOf(home).getNextStartedActivityForResult().requestCode);
        }
        tile(speedDial, "Headlines").performLongClick();
        quickAction(R.string.delete);
        // Delete asks for confirmation; answering yes removes the bookmark from the store and its
        // tile from the screen.
        yes();
        assertEquals(null, stored(-1, "Headlines"));
        assertFalse(tileNames(speedDial).contains("Headlines"));
    }

    private static ListView folderList(ActivityHome home) {
        // Switching to tab 1 also makes it the current tab, which the menu-add test relies on.
        return (ListView) tab(home, 1).findViewById(R.id.list_bookmark);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, so checks read what the
        // adapter would show at that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(ListView list, int position) {
        // Goes through the list's item click, so the fragment's click listener handles it as it
        // would a user tap.
        list.performItemClick(row(list, position), position, 0);
        idle();
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener directly, passing the freshly built row and an id of 0.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
        idle();
    }

    @Test
    public void folderTabOpensAndClosesFoldersAndRestoresTheOpenOnes() throws Exception {
        ActivityHome home = home();
        ListView list = folderList(home);
        // Four rows show before any folder is opened, with Trips last, at position 3.
        assertEquals(4, list.getCount());
        assertEquals("Trips", ((TextView) row(list, 3).findViewById(R.id.text_name)).getText().toString());

        // Opening Trips inserts Hotel's tile row at 4 and Rail at 5, and opening Rail adds its
        // child for 7 rows. Closing Trips hides the whole branch and brings the count back to 4.
        tap(list, 3);
        assertEquals("[Hotel]", tileNames(row(list, 4)).toString());
        assertEquals("Rail", ((TextView) row(list, 5).findViewById(R.id.text_name)).getText().toString());
        tap(list, 5);
        assertEquals(7, list.getCount());
        tap(list, 3);
        assertEquals(4, list.getCount());

        tap(list, 3);
        tap(list, 5);
        // Launching a tile saves the open folders as their row ids joined by commas, in the order
        // they were opened, and a new launch reopens them to give 7 rows.
        tile(row(list, 4), "Hotel").performClick();
        assertEquals(trips.rowId + "," + rail.rowId, home.getSharedPreferences(prefs.AppPreferences.FILE_NAME, 0)
                .getString("view_state_folder_ids", null));
        assertEquals(7, folderList(home()).getCount());
    }

    @Test
    public void openFoldersComeBackAfterARecreateAndAfterLeavingFromTheFolderTab() throws Exception {
        org.robolectric.android.controller.ActivityController<ActivityHome> controller =
                org.robolectric.Robolectric.buildActivity(ActivityHome.class, Screens.intent(ActivityHome.class)).setup();
        ListView list = folderList(controller.get());
        tap(list, 3);
        tap(list, 5);

        // The open folders survive a recreate, and they also survive leaving through destroy
        // followed by a fresh launch.
        controller.recreate();
        idle();
        assertEquals(7, folderList(controller.get()).getCount());
        controller.pause().stop().destroy();
        assertEquals(7, folderList(home()).getCount());
    }

    @Test
    public void folderMenuStopsAtDepthTwoHidesOpensDialogsAndDeletesTheBranch() throws Exception {
        ActivityHome home = home();
        shadowOf(home).clickMenuItem(R.id.menu_unlock);
        idle();
        ListView list = folderList(home);
        tap(list, 3);
        tap(list, 5);
        // Row 6 is Tickets, at depth two, so its menu must not offer add subfolder.
        longPress(list, 6);
        assertFalse(quickActions().contains(home.getString(R.string.add_subfolder)));
        longPress(list, 5);
        // Rail, a nested folder, offers change category; the last menu opened in the loop below is
        // Trips', a top-level folder, which must not offer it.
        quickAction(R.string.change_category);
        assertEquals(2003, shadowOf(home).getNextStartedActivityForResult().requestCode);
        int[] actions = {R.string.edit_category, R.string.add_subfolder, R.string.sort};
        int[] codes = {1003, 1004, 1002};
        for (int i = 0; i < actions.length; i++) {
            longPress(list, 3);
            quickAction(actions[i]);
            assertEquals(codes[i], shadowOf(home).getNextStartedActivityForResult().requestCode);
        }
        assertFalse(quickActions().contains(home.getString(R.string.change_category)));
        longPress(list, 6);
        quickAction(R.string.enable_security);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idle();
        // Only the Tickets folder is checked for the hidden flag.
        for (Folder f : store.getAllFolders()) if (f.rowId == tickets.rowId) assertTrue(f.isHidden());

        longPress(list, 3);
        quickAction(R.string.delete);
        yes();
        // Deleting Trips also removes Rail and Tickets, which leaves three rows and four folders
        // in the store, and it takes Hotel and Seat with them.
        assertEquals(3, list.getCount());
        assertEquals(4, store.getAllFolders().size());
        assertFalse(names(store.getAllBookmarks()).contains("Seat"));
        assertFalse(names(store.getAllBookmarks()).contains("Hotel"));
    }

    @Test
    public void menuAddActsOnTheCurrentTabAndResultsRedrawTheTabs() throws Exception {
        // Runs AsyncTasks on the calling thread, so the dialog's save finishes within the click.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityHome home = home();
        View speedDial = tab(home, 0);
        // On the speed-dial tab, add shows the three-way picker, and item 0 is the URL dialog.
        shadowOf(home).clickMenuItem(R.id.menu_add);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        // The dialog activity is built from the exact intent the home screen asked for, and its
        // result code is handed back as if it had returned.
        Activity dialog = org.robolectric.Robolectric.buildActivity(ActivityBookmarkEditUrlDialog.class, asked).setup().get();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Local");
        ((EditText) dialog.findViewById(R.id.edit_url)).setText("http://127.0.0.1:9/");
        dialog.findViewById(R.id.button_ok).performClick();
        idle();
        shadowOf(home).receiveResult(asked, shadowOf(dialog).getResultCode(), null);
        idle();
        assertTrue(tileNames(speedDial).contains("Local"));

        ListView list = folderList(home);
        // On the folder tab, add opens the folder dialog directly with no picker, and the saved
        // folder adds a fifth top-level row.
        shadowOf(home).clickMenuItem(R.id.menu_add);
        asked = shadowOf(home).getNextStartedActivityForResult().intent;
        dialog = org.robolectric.Robolectric.buildActivity(ActivityFolderEditDialog.Add.class, asked).setup().get();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Camping");
        dialog.findViewById(R.id.button_ok).performClick();
        idle();
        shadowOf(home).receiveResult(asked, shadowOf(dialog).getResultCode(), null);
        idle();
        assertEquals(5, list.getCount());
    }
}
