/*
 * Holds the alarm row's controls: the on/off switch, the time button, the weekday container and
 * one toggle per day. Every field is lateinit, so it must be assigned before it is read, or
 * UninitializedPropertyAccessException is thrown.
 */
package com.appgeneration.coreprovider.ads.databinding

import android.widget.Button
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.appcompat.widget.SwitchCompat

/**
 * The views of the alarm row (layout preference_alarm).
 */
class AlarmItemViews {
    lateinit var alarmSwitch: SwitchCompat
    lateinit var alarmTime: Button
    lateinit var weekdays: LinearLayout
    lateinit var monday: ToggleButton
    lateinit var tuesday: ToggleButton
    lateinit var wednesday: ToggleButton
    lateinit var thursday: ToggleButton
    lateinit var friday: ToggleButton
    lateinit var saturday: ToggleButton
    lateinit var sunday: ToggleButton
}
