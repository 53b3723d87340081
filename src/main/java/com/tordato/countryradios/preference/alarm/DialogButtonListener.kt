/*
 * Runs when the dialog's OK button is pressed. It reads the picker's minutes and finds the
 * sleep-timer row through the parent fragment. It then sets the row's field, saves the value under
 * the duration key and refreshes the row's text. The dialog must be shown as a child of a
 * PreferenceFragmentCompat, which SleepTimerClickListener does.
 */
package com.tordato.countryradios.preference.alarm

import android.content.DialogInterface
import androidx.core.content.edit
import androidx.preference.PreferenceFragmentCompat
import com.tordato.countryradios.preference.sleeptimer.SleepTimerDialogFragment
import com.tordato.countryradios.preference.sleeptimer.SleepTimerPreference
import radio.kenya.fm.stations.online.R

/**
 * The OK button of SleepTimerDialogFragment: stores the picked minutes and shows them in the
 * sleep-timer row of the settings screen that opened the dialog.
 */
class DialogButtonListener(private val fragment: SleepTimerDialogFragment, type: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val minutes = fragment.binding.numberPicker.value
        // requireParentFragment throws when the dialog has no parent fragment. The cast throws
        // when the parent is not a PreferenceFragmentCompat.
        val settings = fragment.requireParentFragment() as PreferenceFragmentCompat
        val row = settings.findPreference<SleepTimerPreference>(fragment.getString(R.string.pref_key_sleep_timer))!!
        row.durationMinutes = minutes
        // !! throws when the row has no SharedPreferences.
        row.sharedPreferences!!.edit {
            putInt(fragment.getString(R.string.pref_key_sleep_timer_duration), minutes)
        }
        // Runs after the field is set, so the text shows the new minutes: 40 becomes "40m".
        row.updateDurationText()
    }
}
