/*
 * Last tutorial page, set up with ActivityTutorial2 before it and the home activity class after
 * it. Its next button is relabelled as exit.
 */
package com.ralmenex.android.apps.my_bookmark.ui.help;

import android.os.Bundle;
import android.view.View;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import guide.HelpBaseActivity;

public class ActivityTutorial3 extends HelpBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setUpContent(savedInstanceState,
                R.layout.mb__component_help_content_tutorial_3,
                R.string.tutorial3_title, ActivityTutorial2.class,
                AppUtils.getHomeActivityClass());
        nextButton.setText(R.string.exit);
    }

    /**
     * Only finishes this activity, without calling the base handler, so next closes the tutorial
     * rather than opening another screen.
     */
    @Override
    public void onClick_next(View v) {
        finish();
    }
}
