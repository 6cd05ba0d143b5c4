/*
 * A preference dialog that sets or changes a password stored as the AppUtils.sha256Hex value of
 * the entered text. On OK it compares the hashed current entry with the persisted value, a check
 * skipped when nothing is persisted. It then requires the new and confirm entries to hash equal
 * before persisting the new hash. A failure stores a message id and reopens the dialog, and the
 * next view shows that message once.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmenex.android.apps.my_bookmark.R;

public class UpdatePasswordDialog extends DialogPreference {
    private EditText currentPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private Context context;
    private TextView messageView;
    /** The message the dialog shows when it is opened again after a failure; 0 for none. */
    private int messageId;

    public UpdatePasswordDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UpdatePasswordDialog(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Only these hashes are compared and persisted. The entered text itself is not stored.
     */
    private static String hashText(EditText editText) {
        String clearText = editText.getText().toString();
        return AppUtils.sha256Hex(clearText);
    }
    
    @Override
    protected View onCreateDialogView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_edit_password, null);

        currentPassword = (EditText) view.findViewById(R.id.edit_current_password);
        newPassword = (EditText) view.findViewById(R.id.edit_new_password);
        confirmPassword = (EditText) view.findViewById(R.id.edit_confirm_password);
        messageView = (TextView) view.findViewById(R.id.text_message);
        // Reset after use, so a later normal opening keeps the layout's default message.
        if (messageId != 0) {
            messageView.setText(messageId);
            messageId = 0;
        }
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (!positiveResult)
            return;

        // Null when nothing has been persisted yet: the first password needs no current one.
        String storedPassword = super.getPersistedString(null);
        // All three fields are hashed, even when no current password is needed.
        String enteredCurrentPassword = hashText(currentPassword);
        String enteredNewPassword = hashText(newPassword);
        String enteredConfirmPassword = hashText(confirmPassword);
        // With nothing stored, any current entry passes. For example, the first setup only needs
        // the new and confirm fields to match.
        boolean authenticated = storedPassword == null || TextUtils.equals(storedPassword, enteredCurrentPassword);
        boolean matched = TextUtils.equals(enteredNewPassword, enteredConfirmPassword);
        
        // The current password is checked before the new pair. Each failure shows the dialog again
        // with its message (set on the new dialog's view), with nothing persisted.
        if (!authenticated) {
            messageId = R.string.msg_password_uncorrect;
            showDialog(null);
        }
        else if (!matched) {
            messageId = R.string.msg_password_unmatch;
            showDialog(null);
        }
        else {
            // Reached only when both checks pass. This is the single place the value is written.
            super.persistString(enteredNewPassword);

            AppUtils.showFormattedToast(context, R.string.msg_password_updated);
        }
        return;
    }
}
