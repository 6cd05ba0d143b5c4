package com.ralmenex.android.apps.my_bookmark.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.bookmark.BookmarkStore;
import app.bookmark.FreshDatabase;

/** What the screen tests share: a new database whose AsyncTasks run at once, an empty app label cache, and a started screen. */
final class Screens {
    private Screens() {
    }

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
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
