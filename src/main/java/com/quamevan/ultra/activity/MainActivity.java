/*
 * Main screen: its layout has to contain button_booster_settings, or the lookup in onCreate finds
 * nothing and setting the listener fails.
 */
package com.quamevan.ultra.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quamevan.ultra.R;

/**
 * Opened by the splash; its one button opens the booster settings.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before findViewById, which searches this layout.
        setContentView(R.layout.activity_main);
        findViewById(R.id.button_booster_settings).setOnClickListener(
                view -> startActivity(new Intent(this, BoosterSettingsActivity.class)));
    }
}
