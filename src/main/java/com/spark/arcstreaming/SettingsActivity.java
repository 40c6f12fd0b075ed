/*
 * Hosts a preference fragment, inflated from the settings XML, inside settings_frame. The
 * preference library stores the values itself, so the activity holds no state of its own.
 */
package com.spark.arcstreaming;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

/**
 * The dark mode switch, kept as "dark_mode" in the default shared preferences that MainActivity
 * reads at start.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar(findViewById(R.id.toolbar));

        // replace is used rather than add, so a fragment restored after recreation is swapped out
        // instead of having a second one stacked on it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_frame, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // With a null rootKey the whole preference hierarchy from the XML is shown.
            setPreferencesFromResource(R.xml.settings, rootKey);
        }
    }
}
