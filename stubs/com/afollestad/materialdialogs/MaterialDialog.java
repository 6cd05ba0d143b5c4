/*
 * Stand-in for the material-dialogs library's MaterialDialog (com.afollestad.materialdialogs), whose
 * own dependencies are not served. Built over android.app.AlertDialog with just the members the app
 * calls: the Builder (title, content, positive/negative text and their callbacks, autoDismiss, custom
 * view, items with a list or single-choice callback, show) and the callbacks SingleButtonCallback,
 * ListCallback and ListCallbackSingleChoice.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /** Return true to accept the choice. */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final AlertDialog dialog;

    MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean autoDismiss = true;
        private View customView;
        private CharSequence[] items;
        private ListCallback listCallback;
        private ListCallbackSingleChoice singleChoiceCallback;
        private int selectedIndex = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * wrapInScrollView is ignored here, whereas material-dialogs wraps the view in a
         * ScrollView when it is true.
         */
        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) {
                builder.setTitle(title);
            }
            if (content != null) {
                builder.setMessage(content);
            }
            if (customView != null) {
                builder.setView(customView);
            }
            final MaterialDialog[] holder = new MaterialDialog[1];
            if (items != null && singleChoiceCallback != null) {
                builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (autoDismiss && positiveText == null) {
                            d.dismiss();
                            // itemView is always null here, where material-dialogs passes the
                            // clicked row's view. The boolean the callback returns is also
                            // discarded, while the library uses it to decide whether the choice is
                            // accepted.
                            singleChoiceCallback.onSelection(holder[0], null, which, items[which]);
                        } else {
                            selectedIndex = which;
                        }
                    }
                });
            } else if (items != null) {
                // AlertDialog dismisses a plain item list on every click, so autoDismiss(false)
                // has no effect here. material-dialogs keeps the dialog open in that case.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listCallback != null) {
                            listCallback.onSelection(holder[0], null, which, items[which]);
                        }
                    }
                });
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            final AlertDialog alert = builder.create();
            holder[0] = new MaterialDialog(alert);
            alert.show();
            Button positive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (singleChoiceCallback != null && items != null && selectedIndex >= 0) {
                            singleChoiceCallback.onSelection(holder[0], null, selectedIndex, items[selectedIndex]);
                        }
                        if (onPositive != null) {
                            onPositive.onClick(holder[0], DialogAction.POSITIVE);
                        }
                        if (autoDismiss) {
                            alert.dismiss();
                        }
                    }
                });
            }
            Button negative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negative != null) {
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onNegative != null) {
                            onNegative.onClick(holder[0], DialogAction.NEGATIVE);
                        }
                        if (autoDismiss) {
                            alert.dismiss();
                        }
                    }
                });
            }
            return holder[0];
        }
    }
}
