/*
 * A list adapter of folders that can be preceded by two made-up entries: speed dial, with the root
 * folder's rowId, and bookmark, with rowId 0. The constructor taking a list adds those entries
 * first, so the given folders always follow them. Each row is a FolderView bound to its folder
 * with the current indent setting.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.bookmark.Folder;
import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.custom.FolderView;
import common.LicenseAware;

import java.util.List;

public class FolderAdapter extends ArrayAdapter<Folder> implements LicenseAware {
    /**
     * Shares Folder.ROOT's id, so picking the speed dial entry yields the root folder's id.
     */
    private static final long SPEED_DIAL_FOLDER_ID = Folder.ROOT.rowId;
    public static final String TAG = FolderAdapter.class.getName();

    /**
     * Defaults to true. A change takes effect as rows are next bound.
     */
    protected boolean indentEnabled = true;
    protected final Activity activity;
    protected final LayoutInflater inflater;
    protected Folder speedDialFolder;
    protected Folder bookmarkFolder;

    public static class BookmarkFolderAdapter extends FolderAdapter {

        public BookmarkFolderAdapter(Activity activity, List<Folder> folders) {
            super(activity, false, true, folders);
        }

    }

    public static class SpeedDialFolderAdapter extends FolderAdapter {

        public SpeedDialFolderAdapter(Activity activity, List<Folder> folders) {
            super(activity, true, false, folders);
        }

    }

    public FolderAdapter(Activity activity, List<Folder> folders) {
        this(activity, false, false, folders);
    }

    /**
     * When both are enabled, speed dial comes before bookmark. Both Folder objects are built even
     * when they are not added, and they stay reachable through the fields.
     */
    public FolderAdapter(Activity activity, boolean showSpeedDial, boolean showBookmark) {
        super(activity, R.layout.mb__customview_folder);
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();

        speedDialFolder = new Folder(activity.getString(R.string.tab_speeddial));
        speedDialFolder.rowId = SPEED_DIAL_FOLDER_ID;
        if (showSpeedDial) {
            super.add(speedDialFolder);
        }

        bookmarkFolder = new Folder(activity.getString(R.string.tab_bookmark));
        bookmarkFolder.rowId = 0L;
        if (showBookmark) {
            super.add(bookmarkFolder);
        }
    }

    public FolderAdapter(Activity activity, boolean showSpeedDial, boolean showBookmark,
                         List<Folder> folders) {
        this(activity, showSpeedDial, showBookmark);
        for (Folder f : folders) {
            super.add(f);
        }
    }

    public void setIndentEnabled(boolean indentEnabled) {
        this.indentEnabled = indentEnabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so indent and folder are set on every bind and a reused view never
        // keeps an earlier row's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mb__customview_folder, null);
        }
        // The cast requires the inflated layout's root view to be a FolderView.
        FolderView folderView = (FolderView) convertView;
        Folder folder = getItem(position);
        folderView.setIndentEnabled(indentEnabled);
        folderView.setFolder(folder);
        return convertView;
    }
}
