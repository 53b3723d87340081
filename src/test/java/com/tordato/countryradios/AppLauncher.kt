/*
 * Robolectric helpers shared by the tests. They launch the real launcher activity, drain the main
 * looper, find the single settings fragment and fetch the on-screen view for a preference key.
 */
package com.tordato.countryradios

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the activity that the manifest names as launcher, the way Android resolves it. */
fun launchApp(): AppCompatActivity {
    val context = RuntimeEnvironment.getApplication()
    // The component comes from the manifest's launcher entry, so tests run whichever activity is
    // declared there rather than a fixed class.
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
    // setup drives the activity through create, start, post-create, resume and visible. idle then
    // runs anything those callbacks posted.
    val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
    idle()
    return activity
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

val AppCompatActivity.settings
    get() = supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()

/** The row of the settings screen that shows the preference with this key. */
fun PreferenceFragmentCompat.row(keyId: Int): View {
    val position = (listView.adapter as PreferenceGroup.PreferencePositionCallback)
        .getPreferenceAdapterPosition(getString(keyId))
    // Only rows that are laid out have a view holder. For a row off screen the holder is null and
    // !! throws.
    return listView.findViewHolderForAdapterPosition(position)!!.itemView
}
