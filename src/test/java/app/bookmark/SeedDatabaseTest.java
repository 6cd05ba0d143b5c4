/*
 * Checks the database the app creates on first use: its seeded speed-dial bookmarks, folder tree
 * and icons. It also checks that a backup brings back both rows and a preference, while a damaged
 * file changes nothing. Each test resets the singletons first, so the seed runs again.
 */
package app.bookmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import prefs.AppPreferences;
import prilano.BackupRestorer;
import prilano.BackupWriter;
import util.FileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SeedDatabaseTest {
    private Context context;

    /** The store and helper are process singletons; each test starts from a new database. */
    @Before
    public void freshDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Without this, a store left by an earlier test would keep its extra rows, and the count
        // and id checks would fail.
        FreshDatabase.reset();
    }

    /**
     * Item names in list order, so an order check can compare a single string.
     */
    private static List<String> names(List<? extends BaseItem> items) {
        List<String> names = new ArrayList<String>();
        for (BaseItem item : items) names.add(item.getName());
        return names;
    }

    /**
     * Reads an asset in full. The test expects each seeded icon to equal these bytes exactly.
     */
    private byte[] asset(String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.copy(in, out);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void seededDatabaseHoldsSpeedDialFoldersAndIcons() throws Exception {
        BookmarkStore store = BookmarkStore.getInstance(context);

        List<Bookmark> speedDial = store.getBookmarksIn(Folder.ROOT.rowId);
        // The root folder's bookmarks form the speed dial. The asserted order is the order in
        // which the store returns them.
        assertEquals("[Google, Wikipedia, YouTube, Settings]", names(speedDial).toString());
        Bookmark google = speedDial.get(0);
        assertEquals("https://www.google.com/", google.uri);
        assertArrayEquals(asset("icon/google.pn_"), google.icon);
        // an application row: no uri, its icon found by package name
        Bookmark settings = speedDial.get(3);
        assertTrue(settings.isApplication);
        assertEquals("com.android.settings", settings.packageName);
        assertEquals("com.android.settings.Settings", settings.className);
        assertArrayEquals(asset("icon/com.android.settings.pn_"), settings.icon);

        // getFolderTree returns the top-level folders, each with its children list filled in.
        List<Folder> roots = store.getFolderTree();
        assertEquals("[News, Shopping, Tools]", names(roots).toString());
        assertEquals("[Weather]", names(roots.get(0).children).toString());
        List<Bookmark> tools = store.getBookmarksIn(roots.get(2).rowId);
        assertEquals("https://www.google.com/search?q=bookmark%20launcher", tools.get(1).uri);

        // new rows continue after the seeded ids
        Bookmark added = store.addBookmark(Bookmark.createUrl(Folder.ROOT.rowId, "Extra", null, "https://example.com/"));
        // The test expects id 11, one past the highest seeded bookmark id.
        assertEquals(11, added.rowId);
    }

    @Test
    public void backupCarriesSettingsAndDamagedFileChangesNothing() throws Exception {
        BookmarkStore store = BookmarkStore.getInstance(context);
        SharedPreferences preferences = context.getSharedPreferences(AppPreferences.FILE_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is stored before the backup reads the
        // preferences.
        preferences.edit().putBoolean(AppPreferences.SEPARATOR.getKey(), true).commit();
        BackupWriter writer = new BackupWriter(context, "");
        // The backup holds 4 root bookmarks with the separator on. Both are changed afterwards, so
        // the restore must undo each change.
        writer.write();
        store.addBookmark(Bookmark.createUrl(Folder.ROOT.rowId, "Extra", null, "https://example.com/"));
        preferences.edit().putBoolean(AppPreferences.SEPARATOR.getKey(), false).commit();

        File damaged = new File(writer.getFile().getParentFile(), "damaged.bkf");
        FileOutputStream out = new FileOutputStream(damaged);
        // 64 zero bytes, which cannot be read as a backup.
        out.write(new byte[64]);
        out.close();
        try {
            new BackupRestorer(context).restore(damaged);
            fail("a damaged file must not restore");
        } catch (IOException expected) {
            // Still 5 root rows, the four seeded plus Extra, so the failed restore neither removed
            // nor added anything.
            assertEquals(5, store.getBookmarksIn(Folder.ROOT.rowId).size());
        }

        new BackupRestorer(context).restore(writer.getFile());
        // Back to the backup's 4 rows, and the separator is on again, so preferences travel in the
        // backup file as well.
        assertEquals(4, store.getBookmarksIn(Folder.ROOT.rowId).size());
        assertTrue(new AppPreferences(context).hasSeparator());
    }
}
