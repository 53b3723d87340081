/*
 * Opens a TimePickerDialog preset to the preference's current alarmTime. On confirm it writes the
 * picked time three ways: into the preference field, into SharedPreferences under the alarm-time
 * key, and onto the clicked button through timeFormatter. The picker's 24-hour mode follows the
 * device setting.
 */
package androidx.mediarouter.app

import android.app.TimePickerDialog
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import androidx.core.content.edit
import com.tordato.countryradios.preference.alarm.AlarmPreference
import radio.kenya.fm.stations.online.R
import java.time.LocalTime

/**
 * The alarm time button: picks a time, stores it as "HH:mm" and shows it.
 */
class c(private val preference: AlarmPreference, type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = view.context
        // alarmTime must already be set before any click; a null throws here, before the dialog
        // opens.
        val time = preference.alarmTime!!
        TimePickerDialog(context, { _, hour, minute ->
            val picked = LocalTime.of(hour, minute)
            preference.alarmTime = picked
            // A LocalTime without seconds prints as "HH:mm".
            preference.sharedPreferences?.edit {
                putString(context.getString(R.string.pref_key_alarm_time), picked.toString())
            }
            (view as Button).text = preference.timeFormatter.format(picked)
        }, time.hour, time.minute, DateFormat.is24HourFormat(context)).show()
    }
}
