/*
 * Answers a launcher's request to create a home-screen shortcut for a bookmark folder. The list
 * shows top-level folders, each followed by its direct children. Tapping one renders a grid of
 * bookmark favicons off-screen, turns it into a bitmap sized for the launcher, and returns it in a
 * result intent whose shortcut opens ActivityShortcutHome with the folder's rowId. The activity
 * finishes right after setting that result.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.bookmark.BaseItem;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;

import com.ralmenex.android.apps.my_bookmark.R;

import java.util.ArrayList;

public class ActivityCreateShortcut extends BaseListActivity {
    /**
     * A list of view ids used to create the icon
     */
    private static int[] iconViewIds = {
        R.id.image_icon_1,
        R.id.image_icon_2,
        R.id.image_icon_3,
        R.id.image_icon_4,
        R.id.image_icon_5,
        R.id.image_icon_6,
        R.id.image_icon_7,
        R.id.image_icon_8,
        R.id.image_icon_9,
    };
    private BookmarkStore repository;
    public static final String TAG = BaseCompatActivity.getClassName(ActivityCreateShortcut.class);

    /**
     * Pixel size the launcher uses for large icons, used as both width and height of the returned
     * icon.
     */
    private int getLauncherIconSize() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        return am.getLauncherLargeIconSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb__activity_create_shortcut);
        super.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        repository = super.getDaoForEdit();
        ArrayList<Folder> list = new ArrayList<Folder>();
        for (Folder folder : repository.getFolderTree()) {
            list.add(folder);
            // add child folders
            for (Folder child : folder.children) {
                list.add(child);
            }
        }
        super.setListAdapter(new FolderAdapter(this, list));
        super.getListView().setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parentView, View view, int pos, long id) {
            BaseItem root = (Folder) getUnwrappedAdapter().getItem(pos);
            ArrayList<Bookmark> list = repository.getBookmarksIn(root.rowId);
            
            View parent = getLayoutInflater().inflate(R.layout.mb__layout_shortcut_icon, null);
            // measure and layout
            int px = getResources().getDimensionPixelSize(R.dimen.mb__shortcut_icon_frame_size);
            parent.setLayoutParams(new ViewGroup.LayoutParams(px, px));
            parent.setDrawingCacheEnabled(true);
            parent.setBackgroundColor(Color.TRANSPARENT);
            // Each of the nine slots shows the folder's bookmark at the same index; bookmarks past
            // the ninth are not drawn.
            for (int i = 0; i < iconViewIds.length; i++) {
                ImageView iconView = (ImageView) parent.findViewById(iconViewIds[i]);
                // Slot i is used only when the folder has at least i+1 bookmarks; with four
                // bookmarks, slots 0 to 3 are filled and slots 4 to 8 are hidden.
                if (list.size() >= i + 1) {
                    // A bookmark without a readable icon leaves its slot empty.
                    Bitmap icon = list.get(i).icon == null ? null : AppUtils.decodeBitmap(list.get(i).icon);
                    if (icon != null) iconView.setImageBitmap(AppUtils.scaleBitmap(icon, 96, 96));
                } else {
                    AppUtils.makeInvisible(iconView);
                }
            }
            
            // The inflated view is never attached to a window, so it must be measured and laid out
            // by hand before its drawing cache can hold a picture.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            parent.measure(widthSpec, heightSpec);
            parent.layout(0, 0, parent.getMeasuredWidth(), parent.getMeasuredHeight());
            parent.buildDrawingCache(true);
            int size = getLauncherIconSize();
            // The cached drawing is copied and scaled to the launcher size, e.g. 96 by 96 pixels
            // when the launcher reports 96.
            Bitmap iconImage = Bitmap.createScaledBitmap(Bitmap.createBitmap(parent.getDrawingCache()), size, size, true);
            
            Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
            shortcutIntent.setClass(activity, ActivityShortcutHome.class);
            // ActivityShortcutHome gets the folder rowId from the "Folder" extra when the shortcut
            // is opened.
            shortcutIntent.putExtra("Folder", root.rowId);

            // Then, set up the container intent (the response to the caller)

            Intent intent = new Intent();
            // These three extras are the standard keys a launcher reads from a shortcut-creation
            // result: the intent to fire, the label and the icon bitmap.
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, root.getName());
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconImage);

            // Now, return the result to the launcher

            setResult(RESULT_OK, intent);
            finish();
        }

    };
}
