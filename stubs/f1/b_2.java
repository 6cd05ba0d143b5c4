/*
 * Stand-in for the material-dialogs library's DialogAction (com.afollestad.materialdialogs), whose
 * own dependencies are not served: the button a dialog callback reports.
 */
package f1;

public enum b_2 {
    POSITIVE,
    NEGATIVE
}
