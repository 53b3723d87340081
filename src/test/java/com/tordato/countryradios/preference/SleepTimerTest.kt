/*
 * Tests the sleep-timer row and the minutes preference on the launched settings screen. It covers
 * play/pause storing and clearing the start timestamp, and running state restored from storage. It
 * also covers the duration dialog opened from the row, and the NumberPickerPreference dialog with
 * OK versus Cancel.
 */
package com.tordato.countryradios.preference

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.appgeneration.ituner.preference.NumberPickerPreference
import com.tordato.countryradios.idle
import com.tordato.countryradios.launchApp
import com.tordato.countryradios.row
import com.tordato.countryradios.settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import radio.kenya.fm.stations.online.R

@RunWith(RobolectricTestRunner::class)
class SleepTimerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * One key serves both the row's duration and the NumberPickerPreference.
     */
    private val durationKey = context.getString(R.string.pref_key_sleep_timer_duration)
    private val startedKey = context.getString(R.string.pref_key_sleep_timer_started_timestamp)

    /**
     * Sets the picker and presses a dialog button by id: android.R.id.button1 is the positive
     * button and button2 the negative one. idle lets the click's work finish.
     */
    private fun pickAndPress(dialog: Dialog, minutes: Int, button: Int) {
        dialog.findViewById<NumberPicker>(R.id.number_picker).value = minutes
        dialog.findViewById<Button>(button).performClick()
        idle()
    }

    @Test
    fun playStoresTheStartAndPauseStopsIt() {
        // 90 minutes is stored before launch and must show as "1h 30m".
        prefs.edit { putInt(durationKey, 90) }
        val row = launchApp().settings.row(R.string.pref_key_sleep_timer)
        val duration = row.findViewById<Button>(R.id.sleep_timer_duration)
        val stoppingAt = row.findViewById<TextView>(R.id.stopping_at)
        assertEquals("1h 30m", duration.text.toString())
        // A stopped timer leaves the label INVISIBLE, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, stoppingAt.visibility)

        row.findViewById<ImageButton>(R.id.play_pause_button).performClick()
        // Play stores a positive start time, shows the stop label and disables the duration button
        // while the timer runs.
        assertTrue(prefs.getLong(startedKey, 0) > 0)
        assertEquals(View.VISIBLE, stoppingAt.visibility)
        assertTrue(stoppingAt.text.startsWith("Stopping at "))
        assertFalse(duration.isEnabled)

        row.findViewById<ImageButton>(R.id.play_pause_button).performClick()
        // With a default of -1, this proves that pause wrote 0 rather than removing the key.
        assertEquals(0L, prefs.getLong(startedKey, -1))
        assertEquals(View.INVISIBLE, stoppingAt.visibility)
        assertTrue(duration.isEnabled)
    }

    @Test
    fun storedStartShowsRunningAndStoredZeroShowsStopped() {
        // A stored start alone makes a new launch show the timer running.
        prefs.edit { putLong(startedKey, System.currentTimeMillis()) }
        val running = launchApp().settings.row(R.string.pref_key_sleep_timer)
        assertEquals(View.VISIBLE, running.findViewById<View>(R.id.stopping_at).visibility)
        assertFalse(running.findViewById<View>(R.id.sleep_timer_duration).isEnabled)

        // A stored 0 reads back as stopped.
        prefs.edit { putLong(startedKey, 0) }
        val stopped = launchApp().settings.row(R.string.pref_key_sleep_timer)
        assertEquals(View.INVISIBLE, stopped.findViewById<View>(R.id.stopping_at).visibility)
        assertTrue(stopped.findViewById<View>(R.id.sleep_timer_duration).isEnabled)
    }

    @Test
    fun durationDialogOpensAtTheCurrentValueAndOkStoresAndShowsTheNewOne() {
        val row = launchApp().settings.row(R.string.pref_key_sleep_timer)
        val duration = row.findViewById<Button>(R.id.sleep_timer_duration)
        // With nothing stored, the row shows the 15-minute default.
        assertEquals("15m", duration.text.toString())
        duration.performClick()
        // The dialog comes through a fragment transaction, so idle must run before it exists.
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(15, dialog.findViewById<NumberPicker>(R.id.number_picker).value)
        // OK stores 40 under the duration key, and the row text changes to match.
        pickAndPress(dialog, 40, android.R.id.button1)
        assertEquals(40, prefs.getInt(durationKey, 0))
        assertEquals("40m", duration.text.toString())
    }

    @Test
    fun minutesDialogPersistsOnOkAndChangesNothingOnCancel() {
        prefs.edit { putInt(durationKey, 25) }
        val settings = launchApp().settings
        val preference = settings.findPreference<NumberPickerPreference>(durationKey)!!
        // Clicking the row goes through onDisplayPreferenceDialog, which opens
        // SleepTimerPreferenceDialog.
        settings.row(R.string.pref_key_sleep_timer_duration).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The picker opens at the stored 25.
        assertEquals(25, dialog.findViewById<NumberPicker>(R.id.number_picker).value)
        pickAndPress(dialog, 50, android.R.id.button1)
        assertEquals(50, prefs.getInt(durationKey, 0))
        // OK updates both storage and the in-memory value.
        assertEquals(50, preference.value)

        settings.row(R.string.pref_key_sleep_timer_duration).performClick()
        idle()
        // Cancel with 70 picked leaves both at 50.
        pickAndPress(ShadowDialog.getLatestDialog(), 70, android.R.id.button2)
        assertEquals(50, prefs.getInt(durationKey, 0))
        assertEquals(50, preference.value)
    }
}
