/*
 * Shared helpers for the screen tests: freshStore resets the database and process-wide state
 * before handing out the store; start, click, tap and yes act like a user and then idle the main
 * looper so posted work finishes; names lists items in order.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.bookmark.BaseItem;

import app.bookmark.BookmarkStore;
import app.bookmark.FreshDatabase;

/** What the screen tests share: a new database whose AsyncTasks run at once, an empty app label cache, and the user's actions. */
final class Screens {
    private Screens() {
    }

    /**
     * The reset comes before getInstance, so the store returned reads the new database.
     */
    static BookmarkStore freshStore() throws Exception {
        FreshDatabase.reset();
        // app labels are cached per process, so one test's labels would reorder the next one's picker
        java.lang.reflect.Field labels = AppIconCache.class.getDeclaredField("labelCache");
        labels.setAccessible(true);
        ((java.util.Map<?, ?>) labels.get(null)).clear();
        // AsyncTasks run at once; their results arrive when the main looper idles
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return BookmarkStore.getInstance(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, and the idle then runs
        // whatever the activity posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    static List<String> names(List<? extends BaseItem> items) {
        List<String> names = new ArrayList<String>();
        // Uses each item's getName, keeping the list order.
        for (BaseItem item : items) names.add(item.getName());
        return names;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(ListView list, int position) {
        // Builds the row from the adapter with no recycled view and passes it to the item click,
        // the same way a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
