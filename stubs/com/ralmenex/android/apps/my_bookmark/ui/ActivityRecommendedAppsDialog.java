/*
 * Stand-in for the "hot apps" recommended-apps screen, an ad wall served by an ad network that
 * cannot be had: a plain screen saying there is nothing to recommend; Back closes it.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralmenex.android.apps.my_bookmark.R;

public class ActivityRecommendedAppsDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.msg_no_recommended_apps);
        setContentView(text);
    }
}
