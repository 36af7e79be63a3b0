/*
 * Builds the settings screen from XML, then fills the category-lock choice from SolidIPTV.genres:
 * names are shown and ids are stored as strings, the same strings ChannelAdapter checks. With no
 * categories loaded, the choice is empty.
 */
package com.melnolio.sportsptv;

import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceActivity;

/**
 * Default player, lock password, locked categories (from the loaded genres) and the provider.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        String[] names = new String[SolidIPTV.genres.size()];
        String[] ids = new String[SolidIPTV.genres.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = SolidIPTV.genres.get(i).getName();
            ids[i] = SolidIPTV.genres.get(i).getId() + "";
        }

        MultiSelectListPreference categoryLock = (MultiSelectListPreference) findPreference(
                getString(R.string.key_category_lock));
        categoryLock.setEntries(names);
        categoryLock.setEntryValues(ids);
    }
}
