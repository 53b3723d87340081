package com.appgeneration.ituner.media.service2.dependencies.unavailable

import android.view.View
import radio.kenya.fm.stations.online.R

/**
 * The views of layout preference_sleep_timer_dialog.
 */
class PreferenceSleepTimerDialogBinding(val root: View, val summary: View, val numberPicker: View) {

    companion object {
        fun bind(view: View) = PreferenceSleepTimerDialogBinding(
            view,
            view.findViewById(R.id.summary),
            view.findViewById(R.id.number_picker)
        )
    }
}
