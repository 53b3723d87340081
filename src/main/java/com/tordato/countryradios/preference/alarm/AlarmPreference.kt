/*
 * Shows a weekly alarm as one settings row: on/off switch, time button and seven day toggles.
 * onAttachedToHierarchy loads the enabled flag, time and day set from shared preferences into
 * fields. onBindViewHolder then finds the views, orders the toggles for the locale's first
 * weekday, labels them and copies the fields into them. Listeners go on last, and isBinding stays
 * true meanwhile so saveAlarmSettings writes nothing during binding.
 */
package com.tordato.countryradios.preference.alarm

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceViewHolder
import com.appgeneration.coreprovider.ads.databinding.AlarmItemViews
import com.appgeneration.ituner.preference.TimePreference
import radio.kenya.fm.stations.online.R
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale

/**
 * The layout is fixed in init, and onBindViewHolder requires the IDs it looks up to exist in it.
 */
class AlarmPreference constructor(context: Context, attrs: AttributeSet) : Preference(context, attrs) {

    /**
     * Null until the first onBindViewHolder, so setControlsEnabled must not run before a bind.
     */
    @JvmField
    var binding: AlarmItemViews? = null

    // Suppresses saving while the views are being bound
    @JvmField
    var isBinding = false

    /**
     * Loaded with a default of false and written under the same key by saveAlarmSettings.
     */
    @JvmField
    var alarmEnabled = false

    /**
     * Non-null after onAttachedToHierarchy; onBindViewHolder dereferences it with !!.
     */
    @JvmField
    var alarmTime: LocalTime? = null

    /**
     * Built once per instance, so a later change to the device's 24-hour setting is not picked up.
     */
    @JvmField
    val timeFormatter: DateTimeFormatter

    /**
     * Holds day codes "1" to "7", Sunday first ("1" Sunday, "7" Saturday), matching
     * java.util.Calendar day numbers.
     */
    @JvmField
    var alarmDays: MutableSet<String> = mutableSetOf()

    @JvmField
    var analyticsCollector: androidx.media3.exoplayer.analytics.c? = null

    init {
        layoutResource = R.layout.preference_alarm
        // SHORT localized time in FRENCH gives a 24-hour pattern like 18:30, and in US a 12-hour
        // one like 6:30 PM, so the locale only picks the clock style.
        timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(if (DateFormat.is24HourFormat(context)) Locale.FRENCH else Locale.US)
    }

    fun saveAlarmSettings() {
        // Skips writes while onBindViewHolder is setting view states.
        if (isBinding) return
        val prefs = sharedPreferences ?: return
        // Writes a copy so later edits to alarmDays don't touch the set given to the editor.
        val days = alarmDays.toSet()
        val edit = prefs.edit()
        edit.putBoolean(context.getString(R.string.pref_key_alarm), alarmEnabled)
        edit.putStringSet(context.getString(R.string.pref_key_alarm_days), days)
        edit.apply()
    }

    fun setControlsEnabled(enabled: Boolean) {
        binding!!.alarmTime.isEnabled = enabled
        // After onBindViewHolder reorders them, the children are exactly the seven day toggles.
        for (it in binding!!.weekdays.children) {
            it.isEnabled = enabled
        }
    }

    override fun onAttachedToHierarchy(preferenceManager: PreferenceManager) {
        super.onAttachedToHierarchy(preferenceManager)
        // Throws if the preference has no shared preferences store.
        val prefs = sharedPreferences!!
        alarmEnabled = prefs.getBoolean(context.getString(R.string.pref_key_alarm), false)
        val alarmHhMm: String? = prefs.getString(context.getString(R.string.pref_key_alarm_time), "08:00")
        // A missing key gives "08:00"; MIDNIGHT covers only a null result.
        alarmTime = if (alarmHhMm == null) LocalTime.MIDNIGHT
        else LocalTime.of(TimePreference.parseHour(alarmHhMm), TimePreference.parseMinute(alarmHhMm))
        val alarmDays = prefs.getStringSet(context.getString(R.string.pref_key_alarm_days), null)
        // getStringSet's result must not be modified, so it is copied into a new mutable set; a
        // missing key gives an empty set.
        this.alarmDays = alarmDays?.toMutableSet() ?: mutableSetOf()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val rootView = holder.itemView
        // Throws with the resource name when an ID is absent, so a broken layout fails at bind.
        fun <T : View> findView(id: Int): T {
            val view: View? = com.android.billingclient.ktx.a_2.h(id, rootView)
            @Suppress("UNCHECKED_CAST")
            return view as T? ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        }

        val alarmOnOff = findView<SwitchCompat>(R.id.alarm_on_off)
        val alarmTime = findView<Button>(R.id.alarm_time)
        val friday = findView<ToggleButton>(R.id.friday)
        val monday = findView<ToggleButton>(R.id.monday)
        val saturday = findView<ToggleButton>(R.id.saturday)
        val sunday = findView<ToggleButton>(R.id.sunday)
        val thursday = findView<ToggleButton>(R.id.thursday)
        // Result unused; the lookup only checks that the title view exists.
        findView<TextView>(android.R.id.title)
        val tuesday = findView<ToggleButton>(R.id.tuesday)
        val wednesday = findView<ToggleButton>(R.id.wednesday)
        val weekdays = findView<LinearLayout>(R.id.weekdays)
        // The root of the layout must be a RelativeLayout
        rootView as RelativeLayout

        val views = AlarmItemViews()
        views.alarmSwitch = alarmOnOff
        views.alarmTime = alarmTime
        views.friday = friday
        views.monday = monday
        views.saturday = saturday
        views.sunday = sunday
        views.thursday = thursday
        views.tuesday = tuesday
        views.wednesday = wednesday
        views.weekdays = weekdays
        binding = views
        alarmOnOff.setOnCheckedChangeListener(AlarmCheckListener(this, 0))
        isBinding = true
        // Default order is Monday first; Mo Tu We Th Fr Sa Su.
        val orderedWeekDays = LinkedList(listOf(monday, tuesday, wednesday, thursday, friday, saturday, sunday))
        // Where the week starts on Sunday, Sunday moves to the front: Su Mo Tu We Th Fr Sa.
        if (Calendar.getInstance().firstDayOfWeek == Calendar.SUNDAY) {
            orderedWeekDays.removeLast()
            orderedWeekDays.addFirst(sunday)
        }
        // The toggles are already children of weekdays, so they must be detached before addView
        // re-adds them in the new order.
        weekdays.removeAllViews()
        for (day in orderedWeekDays) weekdays.addView(day)
        // shortcuts for weekdays
        val mondayLetters = context.getString(R.string.TRANS_WEEKDAY_MONDAY).take(2)
        monday.textOff = mondayLetters
        monday.textOn = mondayLetters
        val tuesdayLetters = context.getString(R.string.TRANS_WEEKDAY_TUESDAY).take(2)
        tuesday.textOff = tuesdayLetters
        tuesday.textOn = tuesdayLetters
        val wednesdayLetters = context.getString(R.string.TRANS_WEEKDAY_WEDNESDAY).take(2)
        wednesday.textOff = wednesdayLetters
        wednesday.textOn = wednesdayLetters
        val thursdayLetters = context.getString(R.string.TRANS_WEEKDAY_THURSDAY).take(2)
        thursday.textOff = thursdayLetters
        thursday.textOn = thursdayLetters
        val fridayLetters = context.getString(R.string.TRANS_WEEKDAY_FRIDAY).take(2)
        friday.textOff = fridayLetters
        friday.textOn = fridayLetters
        val saturdayLetters = context.getString(R.string.TRANS_WEEKDAY_SATURDAY).take(2)
        saturday.textOff = saturdayLetters
        saturday.textOn = saturdayLetters
        val sundayLetters = context.getString(R.string.TRANS_WEEKDAY_SUNDAY).take(2)
        sunday.textOff = sundayLetters
        sunday.textOn = sundayLetters

        // Set while isBinding is true, so any listener reaching saveAlarmSettings writes nothing.
        alarmOnOff.isChecked = alarmEnabled
        setControlsEnabled(alarmEnabled)
        alarmTime.text = timeFormatter.format(this.alarmTime!!)
        // A day toggle is checked only when its code is in alarmDays; on a rebind the old
        // listeners are still attached, and isBinding keeps them from saving.
        for (day in listOf("1", "2", "3", "4", "5", "6", "7")) {
            when (day) {
                "1" -> sunday.isChecked = alarmDays.contains(day)
                "2" -> monday.isChecked = alarmDays.contains(day)
                "3" -> tuesday.isChecked = alarmDays.contains(day)
                "4" -> wednesday.isChecked = alarmDays.contains(day)
                "5" -> thursday.isChecked = alarmDays.contains(day)
                "6" -> friday.isChecked = alarmDays.contains(day)
                "7" -> saturday.isChecked = alarmDays.contains(day)
            }
        }
        alarmTime.setOnClickListener(androidx.mediarouter.app.c(this, 2))
        // One shared listener serves all seven toggles; it is attached after their states are set
        // so the first bind fires none of them.
        AlarmCheckListener(this, 1).let {
            monday.setOnCheckedChangeListener(it)
            tuesday.setOnCheckedChangeListener(it)
            wednesday.setOnCheckedChangeListener(it)
            thursday.setOnCheckedChangeListener(it)
            friday.setOnCheckedChangeListener(it)
            saturday.setOnCheckedChangeListener(it)
            sunday.setOnCheckedChangeListener(it)
        }
        // Saving resumes only after every view holds the loaded values.
        isBinding = false
    }
}
