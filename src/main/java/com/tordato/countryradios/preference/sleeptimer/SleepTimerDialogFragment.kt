/*
 * Builds the sleep timer dialog: an alert dialog whose view has a summary text and a number picker
 * limited to 1..100, preselected with the integer passed under EXTRA_INITIAL_VALUE. The view
 * binding is also kept in a public field. The OK button gets a DialogButtonListener built from
 * this fragment and 1, and Cancel only dismisses.
 */
package com.tordato.countryradios.preference.sleeptimer

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.appgeneration.ituner.media.service2.dependencies.unavailable.PreferenceSleepTimerDialogBinding
import com.tordato.countryradios.preference.alarm.DialogButtonListener
import radio.kenya.fm.stations.online.R

class SleepTimerDialogFragment : DialogFragment() {

    companion object {
        const val EXTRA_INITIAL_VALUE = "com.tordato.EXTRA_INITIAL_VALUE"
    }

    /**
     * Set in onCreateDialog. Reading it before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PreferenceSleepTimerDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        val title = getString(R.string.TRANS_PREF_SLEEP_TIMER)
        // requireArguments throws if the fragment was shown without an arguments bundle.
        val value = requireArguments().getInt(EXTRA_INITIAL_VALUE)

        val binding = PreferenceSleepTimerDialogBinding.bind(
            layoutInflater.inflate(R.layout.preference_sleep_timer_dialog, null, false)
        )
        val dialogText = context.getString(R.string.TRANS_PREF_SLEEP_TIMER_SUMMARY, "")
        binding.summary.text = dialogText
        binding.numberPicker.apply {
            // The range is set before the value, so the initial value is applied against 1..100
            // rather than the picker's default range.
            minValue = 1
            maxValue = 100
            wrapSelectorWheel = true
            this.value = value
        }

        this.binding = binding

        return AlertDialog.Builder(context, R.style.BestAlertDialog)
            .setTitle(title)
            .setView(binding.root)
            .setPositiveButton(android.R.string.ok, DialogButtonListener(this, 1))
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    }
}
