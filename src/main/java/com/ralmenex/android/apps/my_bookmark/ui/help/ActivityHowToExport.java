/*
 * Help page on backing up data, built by the base class from its content layout and title, with
 * the home activity class passed and no second class. Back finishes it, returning to the screen
 * that opened it.
 */
package com.ralmenex.android.apps.my_bookmark.ui.help;

import android.os.Bundle;
import android.view.View;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import guide.HelpBaseActivity;

public class ActivityHowToExport extends HelpBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.setUpContent(savedInstanceState,
                R.layout.mb__component_help_content_how_to_export,
                R.string.title_help_backup_data, AppUtils.getHomeActivityClass(), null);
	}

    @Override
    public void onClick_back(View v) {
        finish();
    }
}
