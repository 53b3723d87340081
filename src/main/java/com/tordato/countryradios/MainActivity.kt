/*
 * Hosts SettingsFragment directly in the content area, with no layout of its own.
 */
package com.tordato.countryradios

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher activity: shows the settings screen.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing fragment. Adding it only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
        }
    }
}
