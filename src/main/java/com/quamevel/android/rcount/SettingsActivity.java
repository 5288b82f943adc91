package com.quamevel.android.rcount;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the mode and difficulty settings. The list preferences store their values as strings in
 * the default shared preferences, where MainActivity and DataLayerSync read them.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
