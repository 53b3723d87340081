/*
 * One listener class serves two kinds of compound button, chosen by the action code. Whichever
 * branch runs, saveAlarmSettings is called afterwards, so every toggle is saved at once.
 */
package com.tordato.countryradios.preference.alarm

import android.widget.CompoundButton
import radio.kenya.fm.stations.online.R

/**
 * Action 0 is the on/off switch, action 1 every weekday toggle. Both save the alarm settings.
 */
class AlarmCheckListener(private val preference: AlarmPreference, private val action: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Any action code other than 0 or 1 changes nothing but still saves.
        when (action) {
            0 -> {
                preference.alarmEnabled = isChecked
                // Turning the alarm off greys out the time button and all the day toggles.
                preference.setControlsEnabled(isChecked)
            }
            1 -> {
                // Calendar numbering: "1" is Sunday and "7" is Saturday.
                val day = when (button.id) {
                    R.id.sunday -> "1"
                    R.id.monday -> "2"
                    R.id.tuesday -> "3"
                    R.id.wednesday -> "4"
                    R.id.thursday -> "5"
                    R.id.friday -> "6"
                    else -> "7"
                }
                // A checked toggle adds its key and an unchecked one removes it. Clicking monday
                // while it is on removes "2".
                if (isChecked) preference.alarmDays.add(day) else preference.alarmDays.remove(day)
            }
        }
        preference.saveAlarmSettings()
    }
}
