/*
 * Hosts a preference screen built from R.xml.preferences. Its values land in the default shared
 * preferences, where FirstConnect.post reads server_address and AppUtils reads auto_connect.
 */
package com.example.smspro.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.example.smspro.R;

/**
 * Shows and saves the settings: auto-connect and the server's address.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        // The fragment is added only on first creation: after recreation the fragment manager
        // restores it, and replacing again would build a second fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
