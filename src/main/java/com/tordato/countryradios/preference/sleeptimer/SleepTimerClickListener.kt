/*
 * Handles the two buttons of the sleep-timer row. Action 0 opens the duration dialog, preset to
 * the current minutes. Action 1 flips running, then brings the stored start time, the play/pause
 * icon and the stop label in line with it.
 */
package com.tordato.countryradios.preference.sleeptimer

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment

/**
 * Action 0 is the duration button, action 1 the play/pause button of the sleep-timer row.
 */
class SleepTimerClickListener(private val preference: SleepTimerPreference, private val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Shown as a child of the settings screen, where DialogButtonListener finds the row.
                val dialog = SleepTimerDialogFragment()
                // The current duration becomes the picker's starting value, for example 15 when
                // nothing is stored.
                dialog.arguments = bundleOf(SleepTimerDialogFragment.EXTRA_INITIAL_VALUE to preference.durationMinutes)
                dialog.show(view.findFragment<Fragment>().childFragmentManager, null)
            }
            1 -> {
                preference.running = !preference.running
                // A start of 0 means stopped and a positive timestamp means running. The row reads
                // it back the same way when the app starts.
                preference.startedTimestamp = if (preference.running) System.currentTimeMillis() else 0L
                preference.saveStartedTimestamp()
                // These updates come after the save and are derived from the new running state.
                preference.updatePlayPauseButton()
                preference.updateStoppingAt()
            }
        }
    }
}
