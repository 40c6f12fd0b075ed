/*
 * Splash screen: applies the saved night-mode choice, then after 1500 ms opens Dashboard and
 * finishes itself so back does not return here.
 */
package com.spark.arcstreaming;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

public class MainActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        int mode = AppCompatDelegate.MODE_NIGHT_NO;
        // A missing dark_mode preference counts as on, so night mode is the default.
        boolean darkModeOn = prefs.getBoolean("dark_mode", true);
        if (darkModeOn) {
            mode = AppCompatDelegate.MODE_NIGHT_YES;
        }

        AppCompatDelegate.setDefaultNightMode(mode);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent showMain = new Intent(MainActivity.this, Dashboard.class);
                startActivity(showMain);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending launch so a splash closed before the delay never opens Dashboard.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
