/*
 * Seven folder colours, each pairing an opened and a closed drawable resource id. Folder saves a
 * colour by its ordinal, so stored folders refer to the order of these constants.
 */
package app.bookmark;

import com.ralmenex.android.apps.my_bookmark.R;

public enum FolderColor {
    /**
     * First constant, ordinal 0, used as Folder's DEFAULT_ICON.
     */
    Blue(R.drawable.ic_folder_opened_blue, R.drawable.ic_folder_closed_blue),
    Green(R.drawable.ic_folder_opened_green, R.drawable.ic_folder_closed_green),
    Purple(R.drawable.ic_folder_opened_purple, R.drawable.ic_folder_closed_purple),
    Orange(R.drawable.ic_folder_opened_orange, R.drawable.ic_folder_closed_orange),
    Pink(R.drawable.ic_folder_opened_pink, R.drawable.ic_folder_closed_pink),
    Yellow(R.drawable.ic_folder_opened_yellow, R.drawable.ic_folder_closed_yellow),
    Gray(R.drawable.ic_folder_opened_gray, R.drawable.ic_folder_closed_gray);

    public final int iconOpened;
    public final int iconClosed;

    FolderColor(int iconOpened, int iconClosed) {
        this.iconOpened = iconOpened;
        this.iconClosed = iconClosed;
    }

}
