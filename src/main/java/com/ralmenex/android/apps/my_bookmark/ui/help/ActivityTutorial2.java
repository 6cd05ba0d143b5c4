/*
 * Middle tutorial page, set up by the base class with ActivityTutorial1 and ActivityTutorial3 as
 * the classes on either side of it. It adds no behaviour of its own.
 */
package com.ralmenex.android.apps.my_bookmark.ui.help;

import android.os.Bundle;

import com.ralmenex.android.apps.my_bookmark.R;

import guide.HelpBaseActivity;

public class ActivityTutorial2 extends HelpBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setUpContent(savedInstanceState,
                R.layout.mb__component_help_content_tutorial_2,
                R.string.tutorial2_title, ActivityTutorial1.class,
                ActivityTutorial3.class);
    }
}
