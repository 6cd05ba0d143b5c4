/*
 * Receives the one BookmarkAction chosen from a quick-action menu.
 */
package app.bookmark.ui;

/**
 * Told which entry of a quick-action menu was picked.
 */
public interface ActionMenuListener {
    void onAction(BookmarkAction action);
}
