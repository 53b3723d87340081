/*
 * Tests the alarm row end to end on the launched settings screen. It covers loading stored values
 * into the controls, saving each toggle, and the switch enabling or disabling the other controls.
 * It also covers the time picker round trip, the mapping from weekday to calendar key, and the day
 * order and time format that depend on locale.
 */
package com.tordato.countryradios.preference

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.provider.Settings
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.edit
import androidx.core.view.children
import androidx.preference.PreferenceManager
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import radio.kenya.fm.stations.online.R

@RunWith(RobolectricTestRunner::class)
class AlarmPreferenceTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * These are the same default SharedPreferences the app reads, so writing here before launch
     * sets up what the row shows.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Each call launches a new activity, so stored values must be written before calling it.
     */
    private fun alarmRow() = launchApp().settings.row(R.string.pref_key_alarm)

    /**
     * Returns null when the set was never written, which tells "never saved" apart from an empty
     * set.
     */
    private fun days() = prefs.getStringSet(context.getString(R.string.pref_key_alarm_days), null)

    @Test
    fun showsStoredAlarmAndSavesEveryChange() {
        // Forces 24-hour format so the time button shows "20:30" rather than an AM/PM form.
        Settings.System.putString(context.contentResolver, Settings.System.TIME_12_24, "24")
        // Written before launch: alarm on, 20:30, and days "2" (Monday) and "7" (Saturday).
        prefs.edit {
            putBoolean(context.getString(R.string.pref_key_alarm), true)
            putString(context.getString(R.string.pref_key_alarm_time), "20:30")
            putStringSet(context.getString(R.string.pref_key_alarm_days), setOf("2", "7"))
        }
        val row = alarmRow()
        val switch = row.findViewById<SwitchCompat>(R.id.alarm_on_off)
        val time = row.findViewById<Button>(R.id.alarm_time)
        val days = row.findViewById<LinearLayout>(R.id.weekdays).children.map { it as ToggleButton }.toList()
        assertTrue(switch.isChecked)
        assertEquals("20:30", time.text.toString())
        // The stored keys "2" and "7" must show as the checked labels Mo and Sa.
        assertEquals(listOf("Mo", "Sa"), days.filter { it.isChecked }.map { it.text.toString() })

        // Tuesday adds "3" and Monday removes "2", which leaves {"3", "7"}; each click saves at
        // once.
        row.findViewById<ToggleButton>(R.id.tuesday).performClick()
        row.findViewById<ToggleButton>(R.id.monday).performClick()
        assertEquals(setOf("3", "7"), days())

        switch.performClick()
        // The default is true, so this fails unless false was actually written.
        assertFalse(prefs.getBoolean(context.getString(R.string.pref_key_alarm), true))
        // With the alarm off, the time button and all seven day toggles are disabled.
        assertFalse(time.isEnabled)
        assertTrue(days.none { it.isEnabled })
        // Turning the alarm back on enables the time button again.
        switch.performClick()
        assertTrue(time.isEnabled)

        time.performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Sets 06:05 and confirms; idle runs the dialog's callbacks.
        picker.updateTime(6, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Hour 6 is stored with a leading zero, and in 24-hour mode it shows the same way.
        assertEquals("06:05", prefs.getString(context.getString(R.string.pref_key_alarm_time), null))
        assertEquals("06:05", time.text.toString())
    }

    @Test
    fun eachDayTogglesItsCalendarKey() {
        // The alarm is turned on first so the day toggles are enabled.
        prefs.edit { putBoolean(context.getString(R.string.pref_key_alarm), true) }
        val row = alarmRow()
        // Each toggle id paired with the calendar key it must add, from Sunday "1" to Saturday
        // "7".
        val keys = mapOf(
            R.id.sunday to "1", R.id.monday to "2", R.id.tuesday to "3", R.id.wednesday to "4",
            R.id.thursday to "5", R.id.friday to "6", R.id.saturday to "7"
        )
        // Each click must add its own key; the assertion message names the key that failed.
        for ((id, key) in keys) {
            row.findViewById<ToggleButton>(id).performClick()
            assertTrue(key, days()!!.contains(key))
        }
        assertEquals(keys.values.toSet(), days())
        // A second click on Sunday unchecks it, so only "1" is removed.
        row.findViewById<ToggleButton>(R.id.sunday).performClick()
        assertEquals(keys.values.toSet() - "1", days())
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun sundayFirstLocaleStartsTheRowWithSundayAndShowsAMissingTimeAsEight() {
        val row = alarmRow()
        val labels = row.findViewById<LinearLayout>(R.id.weekdays).children.map { (it as ToggleButton).text.toString() }
        assertEquals(listOf("Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"), labels.toList())
        // The formatter may put U+202F before AM. Turning it into a plain space keeps the expected
        // text fixed.
        assertEquals("8:00 AM", row.findViewById<Button>(R.id.alarm_time).text.toString().replace('\u202F', ' '))
        assertFalse(row.findViewById<Button>(R.id.alarm_time).isEnabled)
    }

    @Test
    @Config(qualifiers = "en-rGB")
    fun mondayFirstLocaleKeepsMondayFirst() {
        val labels = alarmRow().findViewById<LinearLayout>(R.id.weekdays).children.map { (it as ToggleButton).text.toString() }
        assertEquals(listOf("Mo", "Tu", "We", "Th", "Fr", "Sa", "Su"), labels.toList())
    }
}
