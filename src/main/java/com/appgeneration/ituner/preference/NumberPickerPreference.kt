/*
 * A DialogPreference that stores an int. The field keeps the in-memory copy, which is loaded from
 * storage when the preference gets its initial value.
 */
package com.appgeneration.ituner.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference

/**
 * A whole number of minutes, chosen in a dialog (SleepTimerPreferenceDialog). 15 when nothing
 * is stored.
 */
class NumberPickerPreference(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs) {

    var value = 15

    override fun onSetInitialValue(defaultValue: Any?) {
        // The current value is passed as the default, so an unset key keeps 15.
        value = getPersistedInt(value)
    }

    /**
     * Writes to storage only. Callers set value themselves and call notifyValueChanged so the row
     * redraws.
     */
    fun persistValue(value: Int) {
        persistInt(value)
    }

    fun notifyValueChanged() {
        notifyChanged()
    }
}
