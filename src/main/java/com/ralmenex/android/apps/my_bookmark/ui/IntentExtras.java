/*
 * Reads the bookmark and folder id extras from intents under fixed keys, and names the home
 * activity class.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.content.Intent;

import app.bookmark.Bookmark;
import app.bookmark.Folder;
import common.LicenseAware;

public final class IntentExtras implements LicenseAware {

    static Bookmark getBookmarkExtra(Intent intent) {
        return (Bookmark) intent.getSerializableExtra("bookmark");
    }

    static long getFolderIdExtra(Intent intent) {
        // Falls back to the root folder's id when the FolderId extra is missing.
        return intent.getLongExtra("FolderId", Folder.ROOT.rowId);
    }

    static String getClassName(Class<?> clazz) {
        return clazz.getName();
    }

    public static Class<? extends android.app.Activity> getHomeActivityClass() {
        return ActivityHome.class;
    }
}
