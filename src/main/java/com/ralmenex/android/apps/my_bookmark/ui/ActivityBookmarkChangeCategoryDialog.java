/*
 * Full-screen dialog that moves the bookmark named in the intent, and optionally other bookmarks
 * of the intent's folder, into another folder. onCreate fills two lists. The first is the folder
 * tree flattened to three levels. The second holds the folder's bookmarks, each tagged through its
 * payload with a Boolean selection flag. Only the current bookmark starts selected, and its
 * checkbox is disabled. The bookmark list sits in an AnimationLayout panel that opens from the
 * content button while select-multiple is ticked. Tapping a folder saves it for every selected
 * bookmark, shows a toast and finishes with RESULT_OK.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.bookmark.ui.BookmarkAdapter;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.custom.BookmarkView;
import com.ralmenex.android.apps.my_bookmark.ui.widget.AnimationLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookmarkChangeCategoryDialog extends BaseCompatActivity implements AnimationLayout.Listener {
  public static final String TAG = getClassName(ActivityBookmarkChangeCategoryDialog.class);

  private ListView categoryList;

  private ListView bookmarkList;

  /**
   * Store obtained for editing; every category change is written through it.
   */
  private BookmarkStore dao;

  /**
   * Bookmarks of the intent's folder. The payload of each holds its selection as a Boolean, kept
   * in step with its checkbox.
   */
  private List<Bookmark> bookmarks;

  private Bookmark currentBookmark;

  private AnimationLayout animationLayout;

  private CheckBox checkSelectMultiple;

  private Button okButton;

  private Button cancelButton;

  private AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      Folder targetFolder = (Folder) categoryList.getItemAtPosition(position);
      // Includes the current bookmark when it is in the list, because it starts selected and its
      // disabled checkbox cannot be cleared.
      Bookmark[] changing = getCheckedBookmarks();
      for (Bookmark bookmark : changing) {
        bookmark.setCategory(targetFolder);
        dao.updateBookmark(bookmark);
      }

      String message = buildMessage(targetFolder, changing);
      AppUtils.showToast(activity, message);

      setResult(Activity.RESULT_OK);
      finish();
    }

    private String buildMessage(Folder newCategory, Bookmark[] changing) {
      String newCategoryName;
      // Folder.ROOT is compared by identity and shown under the speed dial tab's name instead of
      // its own.
      if (Folder.ROOT == newCategory) {
        newCategoryName = getString(R.string.tab_speeddial);
      } else {
        newCategoryName = newCategory.getName();
      }

      String message;
      // The singular message is used only for exactly one bookmark; the plural one names the
      // current bookmark, which stays ticked, and counts the others.
      if (1 == changing.length) {
        message = getString(R.string.msg_bookmark_changed_category,
            currentBookmark.getDisplayName(), newCategoryName);
      } else {
        message =
            getString(R.string.msg_bookmark_and_others_changed_category,
                currentBookmark.getDisplayName(), changing.length - 1, newCategoryName);
      }
      return message;
    }
  };

  private AdapterView.OnItemClickListener bookmarkClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      BookmarkView v = (BookmarkView) view;
      CheckBox checkbox = v.getCheckBox();
      // Tapping anywhere on a row toggles its checkbox, unless it is the current bookmark's
      // disabled one. The adapter's change listener then writes the new state to payload.
      if (checkbox.isEnabled()) checkbox.setChecked( ! checkbox.isChecked());
    }
  };

  protected class BookmarkListAdapter extends BookmarkAdapter {
    public BookmarkListAdapter(Activity activity, List<Bookmark> bookmarks) {
      super(activity, bookmarks);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      BookmarkView reusedView = (BookmarkView) super.getView(position, null, parent);
      reusedView.showCheckBox();

      final Bookmark bookmark = (Bookmark) super.getItem(position);
      CheckBox checkbox = reusedView.getCheckBox();
      // onCreate sets payload for every bookmark before the adapter is created, so the unboxing
      // below never sees null.
      Boolean isSelected = (Boolean) bookmark.payload;
      checkbox.setChecked(isSelected);
      boolean isCurrentBookmark = currentBookmark.rowId == bookmark.rowId;
      checkbox.setEnabled( ! isCurrentBookmark);
      // The checked state is restored before this listener is attached, so restoring it does not
      // write back to payload.
      checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          bookmark.payload = Boolean.valueOf(isChecked);
        }
      });
      return reusedView;
    }
  }

  /**
   * Collects the bookmarks whose payload equals Boolean.TRUE, in list order; a null or non-Boolean
   * payload counts as unselected.
   */
  private Bookmark[] getCheckedBookmarks() {
    List<Bookmark> result = new ArrayList<Bookmark>();
    for (Bookmark bookmark : bookmarks) {
      if (Boolean.TRUE.equals(bookmark.payload)) {
        result.add(bookmark);
      }
    }
    return result.toArray(new Bookmark[0]);
  }

  private void setupCategoryList() {
    // flatten the folder tree down to three levels
    List<Folder> treeList = new ArrayList<Folder>();
    // The order is depth-first: each folder comes before its children and their children, and
    // deeper folders are left out. Example: with A containing B, B containing C and C containing
    // D, the list is A, B, C.
    for (Folder folder : dao.getFolderTree()) {
      treeList.add(folder);
      for (Folder child : folder.children) {
        treeList.add(child);
        for (Folder grandchild : child.children) {
          treeList.add(grandchild);
        }
      }
    }
    FolderAdapter.SpeedDialFolderAdapter speedDialFolderAdapter =
        new FolderAdapter.SpeedDialFolderAdapter(this, treeList);
    categoryList.setAdapter(speedDialFolderAdapter);
    categoryList.setOnItemClickListener(categoryClickListener);
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open selection panel; only a second press leaves the screen.
    if (animationLayout.isShowing()) {
      animationLayout.hide();
    } else {
      finish();
    }
  }

  public void onClickContentButton(View view) {
    boolean isChecked = checkSelectMultiple.isChecked();
    // The panel opens only when select-multiple is ticked; otherwise the tap does nothing.
    if (isChecked) {
      animationLayout.show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mb__activity_change_bookmark_category);

    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // activity is inherited, and both the toast in the category listener and the cancel listener
    // use it.
    activity = this;

    this.animationLayout = (AnimationLayout) findViewById(R.id.animation_layout);
    this.checkSelectMultiple = (CheckBox) super.findViewById(R.id.check_select_multiple);
    this.categoryList = (ListView) findViewById(R.id.category_list);
    this.bookmarkList = (ListView) findViewById(R.id.bookmark_list);
    this.okButton = (Button) super.findViewById(R.id.button_ok);
    this.cancelButton = (Button) super.findViewById(R.id.button_cancel);
    TextView text = (TextView) super.findViewById(R.id.text_message);
    text.setText(Html.fromHtml(getString(R.string.msg_select_multiple_description)));
    this.animationLayout.setListener(this);

    this.dao = getDaoForEdit();
    long currentFolderId = super.getIntentFolderId();
    this.currentBookmark = super.getIntentBookmark();

    // Must run after dao is set, because it reads the folder tree from it.
    setupCategoryList();

    this.bookmarks = this.dao.getBookmarksIn(currentFolderId);
    // Preselect only the row whose rowId matches the current bookmark.
    for (Bookmark bookmark : bookmarks) {
      bookmark.payload = Boolean.valueOf(this.currentBookmark.rowId == bookmark.rowId);
    }
    bookmarkList.setAdapter(new BookmarkListAdapter(this, bookmarks));
    bookmarkList.setOnItemClickListener(bookmarkClickListener);

    // There is no OK step, because tapping a folder commits the change directly.
    AppUtils.makeInvisible(okButton);
    cancelButton.setOnClickListener(AppUtils.createAddClickListener(activity));
  }

  @Override
  public void onAnimationShown() {
  }

  @Override
  public void onAnimationHidden() {
  }

  @Override
  public boolean onInterceptBack() {
    animationLayout.hide();
    return true;
  }
}
