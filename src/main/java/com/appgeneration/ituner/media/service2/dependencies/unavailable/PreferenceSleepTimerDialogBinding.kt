/*
 * Typed view lookup for the sleep-timer dialog layout. bind casts the root and finds the summary
 * text and the number picker by id.
 */
package com.appgeneration.ituner.media.service2.dependencies.unavailable

import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import radio.kenya.fm.stations.online.R

/**
 * The views of layout preference_sleep_timer_dialog.
 */
class PreferenceSleepTimerDialogBinding(val root: ConstraintLayout, val summary: TextView, val numberPicker: NumberPicker) {

    companion object {
        /**
         * The root must be a ConstraintLayout or the cast throws. A missing id gives null for a
         * non-null constructor parameter, so bind throws at once.
         */
        fun bind(view: View) = PreferenceSleepTimerDialogBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.summary),
            view.findViewById(R.id.number_picker)
        )
    }
}
