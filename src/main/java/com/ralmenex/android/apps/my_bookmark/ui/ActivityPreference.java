/*
 * Shows the settings screen from res/xml/preferences and stores its values in the app's shared
 * preferences file.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ralmenex.android.apps.my_bookmark.R;

import prefs.AppPreferences;

/**
 * The settings screen: res/xml/preferences, stored in the file prefs.AppPreferences reads, and
 * the security password (UpdatePasswordDialog, key "password").
 */
public class ActivityPreference extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addPreferencesFromResource, so that the preferences read and write this
        // file rather than the default one.
        getPreferenceManager().setSharedPreferencesName(AppPreferences.FILE_NAME);
        addPreferencesFromResource(R.xml.preferences);
    }
}
