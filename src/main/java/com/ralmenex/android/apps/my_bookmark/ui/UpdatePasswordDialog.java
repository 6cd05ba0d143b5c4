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
     * Only the SHA-256 hex of the entered text is ever compared or persisted, never the text
     * itself.
     */
    private static String hashText(EditText editText) {
        String clearText = editText.getText().toString();
        return AppUtils.sha256Hex(clearText);
    }
    
    @Override
    protected View onCreateDialogView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layout = R.layout.dialog_edit_password;
        View view = inflater.inflate(layout, null);

        currentPassword = (EditText) view.findViewById(R.id.edit_current_password);
        newPassword = (EditText) view.findViewById(R.id.edit_new_password);
        confirmPassword = (EditText) view.findViewById(R.id.edit_confirm_password);
        messageView = (TextView) view.findViewById(R.id.text_message);
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (!positiveResult)
            return;

        // Null when nothing has been persisted yet. TextUtils.equals then matches only a null
        // hash.
        String storedPassword = super.getPersistedString(null);
        String enteredCurrentPassword = hashText(currentPassword);
        String enteredNewPassword = hashText(newPassword);
        String enteredConfirmPassword = hashText(confirmPassword);
        boolean authenticated = TextUtils.equals(storedPassword, enteredCurrentPassword);
        boolean matched = TextUtils.equals(enteredNewPassword, enteredConfirmPassword);
        
        // The current password is checked before the new pair. Each failure sets a message and
        // shows the dialog again, with nothing persisted.
        if (!authenticated) {
            messageView.setText(R.string.msg_password_uncorrect);
            showDialog(null);
        }
        else if (!matched) {
            messageView.setText(R.string.msg_password_unmatch);
            showDialog(null);
        }
        else {
            // Reached only when the current password matches and both new entries agree.
            super.persistString(enteredNewPassword);

            AppUtils.showFormattedToast(context, R.string.msg_password_updated);
        }
        return;
    }
}
