package com.ralmenex.android.apps.my_bookmark.ui.help;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import java.util.Calendar;

import guide.HelpBaseActivity;

import util.BrowserFinder;

public class ActivityCopyright extends HelpBaseActivity {
    public static final String TAG = ActivityCopyright.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setUpContent(savedInstanceState,
                R.layout.content_copyright,
                R.string.title_copyright, AppUtils.getHomeActivityClass(), null);

        TextView textVersion = (TextView) contentView.findViewById(R.id.text_version);
        TextView textCopyright = (TextView) contentView.findViewById(R.id.text_copyright);

        try {
            PackageInfo pInfo = BrowserFinder.getPackageInfo(this);
            textVersion.setText(getString(R.string.copyright_version, pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "set up version info failed.", e);
            AppUtils.makeInvisible(textVersion);
        }

        // The range runs from this fixed start year to the current year on the device clock. When
        // the two are equal only the start year is written; otherwise the text is the start year,
        // " - ", then the end year.
        int beginYear = 2011;
        Calendar calendar = Calendar.getInstance();
        int endYear = calendar.get(Calendar.YEAR);

        StringBuffer stringCopyright = new StringBuffer();
        stringCopyright.append(beginYear);
        if (beginYear < endYear) {
            stringCopyright.append(" - ").append(endYear);
        }

        textCopyright.setText(getString(R.string.copyright_copyright, getString(R.string.app_name), stringCopyright.toString()));
    }

    @Override
    public void onClick_back(View v) {
        finish();
    }
}
