/*
 * Lists the actions offered for a bookmark or category. Each one pairs a title string resource
 * with an icon drawable resource.
 */
package app.bookmark.ui;

import com.ralmenex.android.apps.my_bookmark.R;

public enum BookmarkAction {

    EditBookmarkName(R.string.edit_name, R.drawable.ic_edit),

    EditUrl(R.string.edit_url, R.drawable.ic_url),

    EditApplication(R.string.edit_application, R.drawable.ic_application),

    EdirShortcut(R.string.edit_shortcut, R.drawable.ic_shortcut),

    ChangeCategory(R.string.change_category, R.drawable.ic_category),

    Sort(R.string.sort, R.drawable.ic_sort),

    Delete(R.string.delete, R.drawable.ic_delete),

    EditCategory(R.string.edit_category, R.drawable.ic_edit),

    AddSubFolder(R.string.add_subfolder, R.drawable.ic_add),

    EnableSecurity(R.string.enable_security, R.drawable.ic_lock),

    /**
     * Divider carries -1 for both fields, and -1 is no resource id, so code that shows actions has
     * to handle Divider apart rather than load its title or icon.
     */
    Divider(- 1, - 1);

    public final int titleRes;
    public final int iconRes;

    BookmarkAction(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
