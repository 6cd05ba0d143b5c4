/*
 * Builds a VIEW intent for a bookmark's URI and pins it to a specific browser activity when the
 * bookmark names one that BrowserFinder finds. It shows a failure toast when no activity can take
 * the intent.
 */
package launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import app.bookmark.Bookmark;
import util.BrowserFinder;

/**
 * Opens a web bookmark's URL: in the browser the bookmark names (by label) when that browser is
 * installed, otherwise in the default browser.
 */
public class ShortcutLauncher {
    private final Bookmark bookmark;

    public ShortcutLauncher(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public void launch(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bookmark.uri));
        if (bookmark.browser != null) {
            // A label not found among the installed browsers leaves the intent implicit, so the
            // system chooses the handler.
            ActivityInfo browser = BrowserFinder.find(context).get(bookmark.browser);
            if (browser != null) {
                intent.setClassName(browser.packageName, browser.name);
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no activity can take the intent, a toast naming the bookmark is shown instead
            // of the exception escaping.
            AppUtils.showFormattedToast(context, R.string.msg_launchapp_failed, bookmark.getDisplayName());
        }
    }
}
