/*
 * Privacy policy page. The base class sets up the layout and title, then the WebView in that
 * layout loads the policy from a fixed remote address, so the page needs network access to show
 * anything. Back finishes the activity.
 */
package com.ralmenex.android.apps.my_bookmark.ui.help;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import guide.HelpBaseActivity;

public class ActivityPrivacyPolicy extends HelpBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setUpContent(savedInstanceState,
                R.layout.mb__component_help_content_privacy_policy,
                R.string.title_privacy_policy, AppUtils.getHomeActivityClass(), null);

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("https://app-docs.example/docs/privacy-policy.html");
    }

    @Override
    public void onClick_back(View v) {
        finish();
    }
}
