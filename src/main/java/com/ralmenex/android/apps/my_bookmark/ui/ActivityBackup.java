/*
 * Screen for starting a backup. OK reads the local or online radio choice and the comment text,
 * then starts the local or the online backup activity with the comment as an extra. Before going
 * online it checks for a network; without one it shows a toast and stays on this screen. In DEBUG
 * builds the online option is hidden and disabled. Cancel closes the screen.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ralmenex.android.apps.my_bookmark.R;

import util.BrowserFinder;

public class ActivityBackup extends DriveAuthActivity {
  private RadioButton localRadio;

  private RadioButton onlineRadio;

  private EditText commentEdit;

  /**
   * Alias for this, set in onCreate and used as the context for intents and toasts.
   */
  private ActivityBackup self;

  public void onClick_ok(View v) {
    boolean isLocalBackup = localRadio.isChecked();

    Intent startIntent;

    // DEBUG overrides the radio state, so the online path is never taken while it is set.
    if (DriveAuthActivity.DEBUG || isLocalBackup) {
      startIntent = new Intent(self, ActivityExecuteLocalBackup.class);
    } else {
      boolean isConnected = BrowserFinder.isNetworkAvailable(this);
      if ( ! isConnected) {
        AppUtils.showFormattedToast(this.self, R.string.msg_network_unavairable);
        return;
      } else {
        startIntent = new Intent(self, ActivityExecuteOnlineBackup.class);
      }
    }

    String comment = commentEdit.getText().toString();
    startIntent.putExtra("key.comment", comment);
    AppUtils.startIntent(self, startIntent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    super.setContentView(R.layout.mb__activity_backup);

    this.self = this;
    this.localRadio = (RadioButton) super.findViewById(R.id.radio_local);
    this.onlineRadio = (RadioButton) super.findViewById(R.id.radio_online);
    this.commentEdit = (EditText) super.findViewById(R.id.edit_comment);

    if (DEBUG) {
      this.onlineRadio.setEnabled(false);
      AppUtils.hideView(this.onlineRadio);
    }
  }

  public void onClick_cancel(View v) {
    super.finish();
  }
}
