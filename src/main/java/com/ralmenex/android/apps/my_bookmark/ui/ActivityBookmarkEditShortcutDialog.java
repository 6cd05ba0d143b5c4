/*
 * Two-step flow that creates a shortcut bookmark. onCreate reads the store, the target folder id
 * and an optional bookmark being edited from the intent. It then asks the system to pick an
 * activity that handles ACTION_CREATE_SHORTCUT (request 2101). The picker's result intent is
 * launched unchanged (request 2102). That activity returns the shortcut's name, icon and target
 * intent, which saveShortcut stores as a new bookmark or writes over the edited one. A non-OK
 * result at either step finishes with RESULT_CANCELED.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.ralmenex.android.apps.my_bookmark.R;

import app.bookmark.BaseItem;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;

public class ActivityBookmarkEditShortcutDialog extends BaseActivity {
  public static final String TAG = tagOf(ActivityBookmarkEditShortcutDialog.class);

  private long categoryId;

  /**
   * A null value means a new bookmark is added; otherwise that bookmark's row is replaced.
   */
  private Bookmark editingBookmark;

  private BookmarkStore dao;

  private void saveShortcut(Intent data) {
    // create & save bookmark
    String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
    Bitmap icon = (Bitmap) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
    Intent.ShortcutIconResource resource =
        (Intent.ShortcutIconResource) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
    Intent shortcutIntent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    // The target intent is stored as an intent: URI string.
    String shortcutUri = shortcutIntent.toUri(Intent.URI_INTENT_SCHEME);
    byte[] iconBytes;
    try {
      iconBytes = loadIcon(icon, resource);
    } catch (Exception e) {
      // no usable icon: the shortcut is saved without one, as the caller reports it saved
      iconBytes = null;
    }
    Bookmark item =
        Bookmark.createShortcut(categoryId, title, iconBytes, shortcutUri);
    BaseItem ref = editingBookmark;
    if (null == ref) {
      dao.addBookmark(item);
      String msg = getString(R.string.msg_entity_added, item.getDisplayName());
      AppUtils.showToast(ActivityBookmarkEditShortcutDialog.this, msg);
    } else {
      // Copying rowId, ordinal and the hidden flag makes the update replace the existing row while
      // keeping its place and visibility.
      item.rowId = ref.rowId;
      item.ordinal = ref.ordinal;
      item.setHidden(ref.isHidden());
      dao.updateBookmark(item);
      String msg = getString(R.string.msg_entity_selected, item.getDisplayName());
      AppUtils.showToast(ActivityBookmarkEditShortcutDialog.this, msg);
    }
  }

  private byte[] loadIcon(Bitmap icon, Intent.ShortcutIconResource resource)
      throws PackageManager.NameNotFoundException {
    // A bitmap extra takes precedence, and the resource is loaded only when no bitmap came. A
    // drawable that is not a BitmapDrawable leaves the icon null.
    if (null == icon && null != resource) {
      Resources resources =
          getPackageManager().getResourcesForApplication(resource.packageName);
      // With no type or package given, the resource name must be fully qualified, as in
      // package:type/entry.
      int id = resources.getIdentifier(resource.resourceName, null, null);
      Drawable d = resources.getDrawable(id);
      Bitmap bitmap = null;
      if (d instanceof BitmapDrawable) {
        BitmapDrawable bd = (BitmapDrawable) d;
        bitmap = bd.getBitmap();
      }
      icon = bitmap;
    }
    // Icons are scaled to 36 by 36 and stored as PNG; the quality argument 0 is ignored because
    // PNG is lossless.
    Bitmap resizedIcon = AppUtils.scaleBitmap(icon, 36, 36);
    return AppUtils.bitmapToBytes(resizedIcon,
        Bitmap.CompressFormat.PNG,
        0);
  }

  private void pickActivity() {
    Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
    Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
    intent.putExtra(Intent.EXTRA_INTENT, shortcutIntent);
    intent.putExtra(Intent.EXTRA_TITLE, getPickerTitle());
    startActivityForResult(intent, 2101);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (RESULT_OK == resultCode) {
      if (2101 == requestCode) {
        startCreateShortcut(data);
      } else if (2102 == requestCode) {
        saveShortcut(data);
        super.setResult(RESULT_OK);
        super.finish();
      }
    } else {
      super.setResult(RESULT_CANCELED);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    dao = super.getDatabase();
    this.categoryId = super.getIdFromIntent();
    this.editingBookmark = super.getBookmarkFromIntent();
    pickActivity();
  }

  private void startCreateShortcut(Intent data) {
    startActivityForResult(data, 2102);
  }

  /**
   * Protected so that a subclass can supply another title.
   */
  protected String getPickerTitle() {
    return "Shortcut list";
  }
}
