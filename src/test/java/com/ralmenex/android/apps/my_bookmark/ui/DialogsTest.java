/*
 * Drives the bookmark and folder dialog activities through their own buttons, lists and grids
 * under Robolectric, then reads BookmarkStore to see what each one saved. Every test starts from
 * Screens.freshStore(), so positions such as the root folder's first or fourth bookmark, and
 * folder names like Tools, Shopping or Weather, refer to that seeded data. The static helpers from
 * Screens start each dialog and act on its views. rows, folder and forName read adapters, folders
 * and intents back for the assertions.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.click;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.intent;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.names;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.start;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.browser.BrowserProvider;
import com.mobeta.android.dslv.DragSortListView;
import com.ralmenex.android.apps.my_bookmark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.bookmark.BaseItem;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;
import app.bookmark.FolderColor;
import app.bookmark.ui.BookmarkContract;

/** The bookmark and folder dialogs' jobs not driven in ActivitiesTest, on the seeded database. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Store over the freshly seeded database. freshDatabase replaces it before each test, so
     * positions in the seeded lists are the same in every test.
     */
    private BookmarkStore store;

    @Before
    public void freshDatabase() throws Exception {
        store = Screens.freshStore();
    }

    /**
     * Reads the adapter rather than the child views, so rows that are not laid out still count.
     * Each item must be a BaseItem, or the cast throws.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((BaseItem) list.getAdapter().getItem(i)).getName());
        return names;
    }

    /**
     * Linear search over every folder by exact name; the first match wins. It returns null when no
     * folder has that name, so a caller that dereferences the result fails with a
     * NullPointerException.
     */
    private Folder folder(String name) {
        for (Folder f : store.getAllFolders()) if (f.getName().equals(name)) return f;
        return null;
    }

    @Test
    public void editUrlRefusesAnEmptyNameThenTakesTheTappedHistoryRowInPlaceStillHidden() {
        // Registers BrowserProvider under the "browser" authority so the edit dialog's history
        // list has a row to offer.
        BrowserProvider browser = Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        ContentValues row = new ContentValues();
        row.put("url", "http://127.0.0.1:9/news");
        row.put("title", "Local news");
        browser.insert(BookmarkContract.CONTENT_URI, row);
        // The first seeded root bookmark is Google. It is hidden before the dialog opens so the
        // test can check that the edit keeps the hidden flag.
        Bookmark google = store.getBookmarksIn(-1).get(0);
        google.setHidden(true);
        store.updateBookmark(google);
        ActivityBookmarkEditUrlDialog activity = start(ActivityBookmarkEditUrlDialog.class,
                intent(ActivityBookmarkEditUrlDialog.class).putExtra("FolderId", -1L).putExtra("bookmark", google));
        EditText name = (EditText) activity.findViewById(R.id.edit_name);
        assertEquals("Google", name.getText().toString());

        // An empty name must be refused with an error on the field before anything else is tried.
        name.setText("");
        click(activity, R.id.button_ok);
        assertEquals(activity.getString(R.string.msg_name_empty), name.getError().toString());
        // Tapping history row 0 fills both name and URL, which is why the saved bookmark takes
        // that row's title and address.
        tap((ListView) activity.findViewById(android.R.id.list), 0);
        click(activity, R.id.button_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bookmark saved = store.getBookmark(google.rowId);
        assertEquals("Local news", saved.getName());
        assertEquals("http://127.0.0.1:9/news", saved.uri);
        assertTrue(saved.isHidden());
        // The root folder still holds four bookmarks (Google, Wikipedia, YouTube, Settings), so
        // the edit replaced the bookmark in place rather than adding one.
        assertEquals(4, store.getBookmarksIn(-1).size());
    }

    @Test
    public void editApplicationPutsEveryTickedAppInTheEditedOnesPlace() throws Exception {
        // Registers an extra launchable app with Robolectric's package manager. A package, a main
        // activity labelled Maps and a MAIN/LAUNCHER intent filter are set up together so a
        // launcher query can find it.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        shadowOf(pm).installPackage(maps);
        ActivityInfo main = new ActivityInfo();
        main.packageName = maps.packageName;
        main.name = "com.example.maps.Main";
        main.nonLocalizedLabel = "Maps";
        shadowOf(pm).addOrUpdateActivity(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(new ComponentName(maps.packageName, main.name), launcher);
        // Index 3 of the seeded root is Settings, the application bookmark being edited.
        Bookmark settings = store.getBookmarksIn(-1).get(3);
        ActivityBookmarkEditApplicationDialog activity = start(ActivityBookmarkEditApplicationDialog.class,
                intent(ActivityBookmarkEditApplicationDialog.class).putExtra("FolderId", -1L).putExtra("bookmark", settings));
        AppPickerFragment picker = (AppPickerFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListView list = picker.getListView();
        // the rows' labels load on the picker's own thread and reach the list through the UI thread
        java.lang.reflect.Field executor = AppPickerFragment.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((java.util.concurrent.ExecutorService) executor.get(picker)).submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        // Besides Maps, the picker lists this app itself under its label My Bookmark.
        assertEquals("[Maps, My Bookmark]", rows(list).toString());
        // Ticking both rows selects two apps. The toast after OK names the first one and counts
        // one other.
        tap(list, 0);
        tap(list, 1);
        click(activity, R.id.button_ok);

        assertEquals(activity.getString(R.string.msg_entity_and_others_selected, "Maps", "1"), ShadowToast.getTextOfLatestToast());
        // Settings is gone, and the two ticked apps take its place at the end of the root list in
        // tick order.
        assertEquals("[Google, Wikipedia, YouTube, Maps, My Bookmark]", names(store.getBookmarksIn(-1)).toString());
    }

    @Test
    public void shortcutWithoutAnIconIsStillSavedInPlace() {
        // A shortcut bookmark saved with a null icon, which is the case under test.
        Bookmark map = store.addBookmark(Bookmark.createShortcut(-1, "Map", null, "geo:0,0?q=home"));
        ActivityBookmarkEditShortcutDialog activity = start(ActivityBookmarkEditShortcutDialog.class,
                intent(ActivityBookmarkEditShortcutDialog.class).putExtra("FolderId", -1L).putExtra("bookmark", map));
        // Opening the dialog first asks for a shortcut-making app. Answering with a component
        // makes the dialog start a second request, now aimed at that component for the shortcut
        // itself.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setClassName("com.example.maps", "com.example.maps.Shortcut"));
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent target = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:0,0?q=work"));
        // The reply carries only a name and the target intent, with no icon extra.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Work").putExtra(Intent.EXTRA_SHORTCUT_INTENT, target));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bookmark saved = store.getBookmark(map.rowId);
        assertEquals("Work", saved.getName());
        // The saved uri is the target intent in intent: scheme form, so the expected value is
        // built with the same toUri call.
        assertEquals(target.toUri(Intent.URI_INTENT_SCHEME), saved.uri);
    }

    @Test
    public void moveSeveralKeepsTheCurrentTickedAndCountsTheOthers() {
        List<Bookmark> root = store.getBookmarksIn(-1);
        ActivityBookmarkChangeCategoryDialog activity = start(ActivityBookmarkChangeCategoryDialog.class,
                intent(ActivityBookmarkChangeCategoryDialog.class).putExtra("FolderId", -1L).putExtra("bookmark", root.get(0)));
        ((CheckBox) activity.findViewById(R.id.check_select_multiple)).setChecked(true);
        activity.onClickContentButton(null);
        ListView panel = (ListView) activity.findViewById(R.id.bookmark_list);
        assertTrue(panel.isShown());

        // Row 0 is the current bookmark, Google, and it stays ticked, so the three taps end with
        // Google, Wikipedia and YouTube selected.
        tap(panel, 0);
        tap(panel, 1);
        tap(panel, 2);
        ListView folders = (ListView) activity.findViewById(R.id.category_list);
        // Tapping a folder row is what performs the move. The Shopping row's position is looked up
        // by name rather than by a fixed index.
        tap(folders, rows(folders).indexOf("Shopping"));

        // The toast names the current bookmark and counts the other two.
        assertEquals(activity.getString(R.string.msg_bookmark_and_others_changed_category, "Google", 2, "Shopping"),
                ShadowToast.getTextOfLatestToast());
        // Settings was the only root bookmark not ticked, so it alone stays in the root.
        assertEquals("[Settings]", names(store.getBookmarksIn(-1)).toString());
        assertTrue(names(store.getBookmarksIn(folder("Shopping").rowId)).containsAll(names(root.subList(0, 3))));
    }

    @Test
    public void folderSortSavesTheDraggedOrderOfTheSiblings() throws Exception {
        ActivityFolderSortDialog activity = start(ActivityFolderSortDialog.class, intent(ActivityFolderSortDialog.class));
        // dropListener is private. Reflection reaches it so a finished drag can be simulated
        // without touch events.
        java.lang.reflect.Field drop = ActivityFolderSortDialog.class.getDeclaredField("dropListener");
        drop.setAccessible(true);
        assertEquals("[News, Shopping, Tools]", rows((ListView) activity.findViewById(android.R.id.list)).toString());

        ((DragSortListView.DropListener) drop.get(activity)).drop(2, 0);
        click(activity, R.id.button_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reading the top-level folder names from the store shows that OK saved the dragged order.
        assertEquals("[Tools, News, Shopping]", names(store.getFolderTree()).toString());
    }

    @Test
    public void editFolderRefusesASiblingsNameThenSavesNameAndColour() {
        Folder tools = folder("Tools");
        // duplicate_names lists the sibling names the dialog must refuse. Tools' own name is not
        // among them, so keeping it would be allowed.
        ActivityFolderEditDialog.Edit activity = start(ActivityFolderEditDialog.Edit.class, intent(ActivityFolderEditDialog.Edit.class)
                .putExtra("Folder", tools).putExtra("duplicate_names", new String[] {"News", "Shopping"}));
        EditText name = (EditText) activity.findViewById(R.id.edit_name);

        name.setText("News");
        click(activity, R.id.button_ok);
        // A sibling's name is refused with an error on the field, and nothing is saved yet.
        assertEquals(activity.getString(R.string.msg_duplicate_entity, "News"), name.getError().toString());
        name.setText("Garage");
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Builds cell 3 straight from the grid's adapter and clicks it, which chooses
        // FolderColor.values()[3].
        grid.getAdapter().getView(3, null, grid).performClick();
        click(activity, R.id.button_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(FolderColor.values()[3], folder("Garage").getIconType());
        // The same rowId shows that the folder was renamed in place, not recreated.
        assertEquals(tools.rowId, folder("Garage").rowId);
    }

    @Test
    public void cancelClosesEachDialogWithoutAChange() {
        // Snapshot of every bookmark and folder name. Comparing it after the loop proves that no
        // cancelled dialog wrote anything.
        String before = names(store.getAllBookmarks()) + "" + names(store.getAllFolders());
        Bookmark google = store.getBookmarksIn(-1).get(0);
        // One intent per dialog, each carrying the extras that dialog reads when it starts.
        Intent[] dialogs = {
            intent(ActivityBookmarkEditUrlDialog.class).putExtra("FolderId", -1L).putExtra("bookmark", google),
            intent(ActivityBookmarkChangeCategoryDialog.class).putExtra("FolderId", -1L).putExtra("bookmark", google),
            intent(ActivityBookmarkSortDialog.class).putExtra("FolderId", -1L),
            intent(ActivityFolderSortDialog.class),
            intent(ActivityFolderEditDialog.Add.class).putExtra("duplicate_names", new String[0]),
            intent(ActivityFolderChangeCategoryDialog.class).putExtra(Folder.TAG, folder("Weather")),
        };
        for (Intent dialog : dialogs) {
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) ((Object) forName(dialog)), dialog);
            EditText name = (EditText) activity.findViewById(R.id.edit_name);
            // Dialogs with a name field get an edit first, so cancel is shown to drop typed
            // changes; dialogs without one return null here and skip it.
            if (name != null) name.setText("Changed");
            click(activity, R.id.button_cancel);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
        assertEquals(before, names(store.getAllBookmarks()) + "" + names(store.getAllFolders()));
    }

    /**
     * Resolves the activity class named by an intent's component. A missing class is rethrown as
     * an AssertionError, so the test fails without declaring a checked exception.
     */
    private static Class<?> forName(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
