/*
 * Starts the activity that AppUtils.getHomeActivityClass names and finishes itself, so it does not
 * stay in the back stack.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.content.Intent;
import android.os.Bundle;

public class HomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent(this, AppUtils.getHomeActivityClass());
        startActivity(intent);
        finish();
    }
}
