/*
 * Stand-in for the material-dialogs library's DialogAction (com.afollestad.materialdialogs), whose
 * own dependencies are not served: the button a dialog callback reports.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
