/*
 * Stand-in for the material-dialogs library's MaterialDialog (com.afollestad.materialdialogs), whose
 * own dependencies are not served. Built over android.app.AlertDialog with just the members the app
 * calls: Builder d_2 (v title, d/f content, s/o positive/negative text, r/q their callbacks, a
 * autoDismiss, g custom view, l items, m list callback, n single-choice callback, u show) and the
 * callbacks l_2 (SingleButtonCallback), g_2 (ListCallback) and i_2 (ListCallbackSingleChoice).
 */
package f1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class f_2 {

    /** SingleButtonCallback. */
    public interface l_2 {
        void a(f_2 dialog, b_2 which);
    }

    /** ListCallback. */
    public interface g_2 {
        void a(f_2 dialog, View itemView, int which, CharSequence text);
    }

    /** ListCallbackSingleChoice: return true to accept the choice. */
    public interface i_2 {
        boolean a(f_2 dialog, View itemView, int which, CharSequence text);
    }

    private final AlertDialog dialog;

    f_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Builder. */
    public static class d_2 {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private l_2 onPositive;
        private l_2 onNegative;
        private boolean autoDismiss = true;
        private View customView;
        private CharSequence[] items;
        private g_2 listCallback;
        private i_2 singleChoiceCallback;
        private int selectedIndex = -1;

        public d_2(Context context) {
            this.context = context;
        }

        /** title(int) */
        public d_2 v(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        /** content(CharSequence) */
        public d_2 f(CharSequence content) {
            this.content = content;
            return this;
        }

        /** content(int) */
        public d_2 d(int contentRes) {
            return f(context.getText(contentRes));
        }

        /** positiveText(int) */
        public d_2 s(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        /** negativeText(int) */
        public d_2 o(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        /** onPositive */
        public d_2 r(l_2 callback) {
            this.onPositive = callback;
            return this;
        }

        /** onNegative */
        public d_2 q(l_2 callback) {
            this.onNegative = callback;
            return this;
        }

        /** autoDismiss */
        public d_2 a(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** customView(View, wrapInScrollView) */
        public d_2 g(View view, boolean wrapInScrollView) {
            this.customView = view;
            return this;
        }

        /** items */
        public d_2 l(CharSequence... items) {
            this.items = items;
            return this;
        }

        /** itemsCallback */
        public d_2 m(g_2 callback) {
            this.listCallback = callback;
            return this;
        }

        /** itemsCallbackSingleChoice */
        public d_2 n(int selectedIndex, i_2 callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        /** build + show */
        public f_2 u() {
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
            final f_2[] holder = new f_2[1];
            if (items != null && singleChoiceCallback != null) {
                builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (autoDismiss && positiveText == null) {
                            d.dismiss();
                            singleChoiceCallback.a(holder[0], null, which, items[which]);
                        } else {
                            selectedIndex = which;
                        }
                    }
                });
            } else if (items != null) {
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listCallback != null) {
                            listCallback.a(holder[0], null, which, items[which]);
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
            holder[0] = new f_2(alert);
            alert.show();
            Button positive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (singleChoiceCallback != null && items != null && selectedIndex >= 0) {
                            singleChoiceCallback.a(holder[0], null, selectedIndex, items[selectedIndex]);
                        }
                        if (onPositive != null) {
                            onPositive.a(holder[0], b_2.POSITIVE);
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
                            onNegative.a(holder[0], b_2.NEGATIVE);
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
