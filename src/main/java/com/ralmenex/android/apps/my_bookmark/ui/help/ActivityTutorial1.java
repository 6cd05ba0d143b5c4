/*
 * First tutorial page. It passes null where the later pages pass an earlier page's class, and
 * passes ActivityTutorial2 as the following page. When the inherited noPrevious flag is set, the
 * inherited previous button is hidden. Back finishes the activity.
 */
package com.ralmenex.android.apps.my_bookmark.ui.help;

import android.os.Bundle;
import android.view.View;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import guide.HelpBaseActivity;

public class ActivityTutorial1 extends HelpBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setUpContent(savedInstanceState,
                R.layout.mb__component_help_content_tutorial_1,
                R.string.tutorial1_title, null, ActivityTutorial2.class);

        if (noPrevious) {
            AppUtils.makeInvisible(previousButton);
        }
    }

    @Override
    public void onClick_back(View v) {
        finish();
    }
}
