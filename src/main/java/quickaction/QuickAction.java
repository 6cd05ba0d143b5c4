/*
 * Holds one popup entry's title, icon and click listener, each null until set; QuickActionPopup
 * reads them when it shows and passes them straight to the row it builds.
 */
package quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickActionPopup: a title, an icon and what a click does.
 */
public class QuickAction {
    private String title;
    private Drawable icon;
    private View.OnClickListener onClickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Called when the row is clicked; the popup does not close on its own.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
