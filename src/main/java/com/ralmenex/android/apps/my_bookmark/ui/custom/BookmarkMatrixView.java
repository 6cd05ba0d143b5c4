/*
 * Lays out a folder's bookmarks as rows of tiles, columns per row, followed by an add tile.
 * initialize reads the row layout, height, separator flag and column count from the application's
 * preferences, taking the column count for the current orientation. setBookmarks rebuilds every
 * row from scratch. The listener setters reach only the tiles and add view that exist when they
 * are called, so they must run after setBookmarks. Subclasses change the protected layout fields
 * in their initialize override.
 */
package com.ralmenex.android.apps.my_bookmark.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;
import com.ralmenex.android.apps.my_bookmark.ui.MyBookmarkApplication;

import app.bookmark.Bookmark;
import app.bookmark.Folder;

import java.util.ArrayList;
import java.util.List;

import common.LicenseAware;

import prefs.AppPreferences;

import util.BrowserFinder;

public class BookmarkMatrixView extends LinearLayout implements LicenseAware {

    public static final String className = BookmarkMatrixView.class.getName();

    private LayoutInflater inflater;

    /**
     * The add tile built by the latest setBookmarks call, null until the first call.
     */
    private BookmarkAddView addView;

    private AppPreferences appSettings;

    protected int rowLayoutId;

    protected int addLayoutId;

    protected int tileLayoutId;

    protected int columns;

    protected int rowHeight;

    /**
     * When true, rows keep WRAP_CONTENT height and rowHeight acts only as a minimum.
     */
    private boolean useRowHeight;

    protected boolean hasSeparator;

    /**
     * Holds only tiles with real bookmarks; padding cells and the add tile are left out, so the
     * listener setters skip them.
     */
    private List<BookmarkTileView> tiles = new ArrayList<BookmarkTileView>();

    /**
     * Initialize.
     * 
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public BookmarkMatrixView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * 行追加
     */
    private ViewGroup addRow() {
        // Inflated without a parent so the layout params below decide its size; each row is full
        // width.
        final ViewGroup row = (ViewGroup) inflater.inflate(rowLayoutId, null);

        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With auto height off, the row is fixed at rowHeight; either way setMinimumHeight keeps
        // it from being shorter.
        if (!useRowHeight) {
            lp.height = rowHeight;
        }
        super.addView(row, lp);
        row.setMinimumHeight(rowHeight);
        return row;
    }

    /**
     * Fields are filled only when the application context is MyBookmarkApplication, and
     * setBookmarks needs columns of at least 1.
     */
    protected void initialize() {
        final Context context = super.getContext();
        inflater = LayoutInflater.from(context);
        final Context appContext = context.getApplicationContext();
        if (appContext instanceof MyBookmarkApplication) {
            final MyBookmarkApplication app = (MyBookmarkApplication) appContext;
            appSettings = app.getPreferences();
            rowLayoutId = appSettings.getRowLayoutId();
            addLayoutId = R.layout.mb__customview_bookmark_add;

            tileLayoutId = R.layout.mb__customview_bookmarktile;
            rowHeight = appSettings.getRowHeight();
            useRowHeight = appSettings.isAutoRowHeight();
            hasSeparator = appSettings.hasSeparator();

            // Landscape and portrait each have their own column count in the preferences.
            if (BrowserFinder.isLandscape(app)) {
                columns = appSettings.getLandscapeColumns();
            } else {
                columns = appSettings.getPortraitColumns();
            }
        }
    }

    public void setBookmarks(final Folder folder, final List<Bookmark> bookmarks) {
        // itemViewsの配置に変更があったら、コンポーネントも追加/削除する。
        super.removeAllViews();
        // Tiles are cleared along with the views, so the listener setters no longer reach the old
        // tiles.
        tiles.clear();

        // Copies the list so appending the marker and padding leaves the caller's list untouched.
        final List<Bookmark> items = new ArrayList<Bookmark>(bookmarks);

        final List<Bookmark> addButton = new ArrayList<Bookmark>(1);
        // ADD_BUTTON is a marker matched with equals below, and it always becomes the last real
        // item.
        addButton.add(LicenseAware.ADD_BUTTON);
        items.addAll(addButton);

        // 空白タイル追加
        while (0 < items.size() % columns) {
            // Pads with nulls to a multiple of columns. For example, 5 bookmarks plus the add tile
            // make 6 items, and with 4 columns two nulls bring it to 8, so subList below never
            // runs past the end.
            items.add(null);
        }

        // メインビューにボタンを追加
        for (int index = 0; index < items.size(); index += columns) {
            // Each slice holds exactly columns items, one per cell of the row.
            List<Bookmark> row = items.subList(index, index + columns);

            final ViewGroup rowContainer = addRow();

            for (Bookmark bookmark : row) {
                if (LicenseAware.ADD_BUTTON.equals(bookmark)) {
                    // Inflating into rowContainer attaches the new view as that row's last child,
                    // which is how it is found next.
                    inflater.inflate(addLayoutId, rowContainer);

                    addView = (BookmarkAddView) rowContainer.getChildAt(rowContainer.getChildCount() - 1);
                    addView.setFolder(folder);
                    continue;
                }

                // ブックマークタイルをビューグループに追加する。
                inflater.inflate(tileLayoutId, rowContainer);
                if (bookmark != null) {

                    final BookmarkTileView tile = (BookmarkTileView) rowContainer.getChildAt(rowContainer.getChildCount() - 1);
                    tile.setBookmark(bookmark);
                    tiles.add(tile);
                    AppUtils.showView(tile);
                }
            }

        }

        // With separators on, the add tile is made invisible but keeps its space. If it opens its
        // row, the rest of that row is padding, so the whole row is hidden with GONE.
        if (hasSeparator) {
            // 最後のセパレータ表示しない。
            final ViewGroup parent = (ViewGroup) addView.getParent();
            if (addView == parent.getChildAt(0)) {
                AppUtils.hideView(parent);
            }

            AppUtils.makeInvisible(addView);
        }
    }

    /**
     * Reaches only the add view built by the latest setBookmarks, and does nothing before the
     * first call.
     */
    public void setOnClickBookmarkAddListener(final BookmarkAddView.BookmarkAddListener listener) {
        if (addView != null) {
            addView.setOnClickBookmarkAddListener(listener);
        }
    }

    public void setOnClickBookmarkListener(final BookmarkTileView.OnTileClickListener listener) {
        for (final BookmarkTileView child : tiles) {
            child.setOnClickBookmarkListener(listener);
        }
    }

    public void setOnEditBookmarkListener(final BookmarkTileView.OnTileEditListener listener) {
        for (final BookmarkTileView child : tiles) {
            child.setOnEditBookmarkListener(listener);
        }
    }

    public BookmarkAddView getBookmarkAddView() {
        return addView;
    }
}
