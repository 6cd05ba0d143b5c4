/*
 * Listener told when an import finishes, possibly with an Intent, or is cancelled.
 */
package app.bookmark.ui;

import android.content.Intent;

public interface ImportCallback {

    void onImported(Intent intent);

    void onCancelled();

}
