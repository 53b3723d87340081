/*
 * Edits a NumberPickerPreference in a preference dialog. onCreateDialogView inflates the picker
 * layout and fills its summary. onBindDialogView binds that view, keeps the binding and sets the
 * picker to 1..100 at the preference's current value. onDialogClosed writes the chosen number back
 * only on a positive result. binding is lateinit, so onDialogClosed relies on onBindDialogView
 * having run.
 */
package com.tordato.countryradios.preference.sleeptimer

import android.content.Context
import android.view.View
import androidx.preference.PreferenceDialogFragmentCompat
import com.appgeneration.ituner.media.service2.dependencies.unavailable.PreferenceSleepTimerDialogBinding
import com.appgeneration.ituner.preference.NumberPickerPreference
import radio.kenya.fm.stations.online.R

class SleepTimerPreferenceDialog : PreferenceDialogFragmentCompat() {

    lateinit var binding: PreferenceSleepTimerDialogBinding

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        val binding = PreferenceSleepTimerDialogBinding.bind(view)
        this.binding = binding

        val preference = preference as NumberPickerPreference
        binding.numberPicker.apply {
            // The range is set before value, so the stored number is applied within 1..100 rather
            // than the picker's default range.
            minValue = 1
            maxValue = 100
            wrapSelectorWheel = true
            value = preference.value
        }
    }

    override fun onCreateDialogView(context: Context): View {
        val binding = PreferenceSleepTimerDialogBinding.bind(
            layoutInflater.inflate(R.layout.preference_sleep_timer_dialog, null, false)
        )
        val dialogText = context.getString(R.string.TRANS_PREF_SLEEP_TIMER_SUMMARY, "")
        binding.summary.text = dialogText

        return binding.root
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (!positiveResult)
            return

        // clearFocus runs first so that a number still being typed in the picker's text field is
        // applied before value is read.
        val value = binding.numberPicker.apply { clearFocus() }.value

        val preference = preference as NumberPickerPreference

        preference.value = value

        preference.persistValue(value)

        preference.notifyValueChanged()
    }
}
