/*
 * Activity whose only work on creation is to add a new AppPickerFragment to the window's content
 * view through the support fragment manager.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.os.Bundle;

public class ActivityBookmarkEditApplicationDialog extends BaseListActivity {
  public static final String TAG = BaseCompatActivity.getClassName(ActivityBookmarkEditApplicationDialog.class);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // show the picker fragment as the content view
    AppPickerFragment fragment = new AppPickerFragment();
    super.getSupportFragmentManager()
        .beginTransaction()
        .add(android.R.id.content, fragment)
        .commit();
  }
}
