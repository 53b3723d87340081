/*
 * Inflates the preference tree and adds two behaviours. The premium row opens BuyPremiumFragment
 * as a dialog. NumberPickerPreference rows get SleepTimerPreferenceDialog instead of the library's
 * dialog, while every other dialog preference goes to the superclass.
 */
package com.tordato.countryradios

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.appgeneration.ituner.preference.NumberPickerPreference
import com.tordato.countryradios.preference.sleeptimer.SleepTimerPreferenceDialog
import com.tordato.countryradios.screens.buypremium.BuyPremiumFragment
import radio.kenya.fm.stations.online.R

/**
 * The settings screen: alarm, sleep timer, sleep-timer minutes and the premium entry.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        // The premium row must exist in the XML, or !! throws while the screen is created.
        // Returning true marks the click as handled.
        findPreference<Preference>(getString(R.string.pref_key_buy_premium))!!.setOnPreferenceClickListener {
            BuyPremiumFragment().show(parentFragmentManager, null)
            true
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Only the number-picker preference is taken over here; every other type keeps the
        // library's handling.
        if (preference !is NumberPickerPreference) {
            super.onDisplayPreferenceDialog(preference)
            return
        }
        val dialog = SleepTimerPreferenceDialog()
        // PreferenceDialogFragmentCompat finds its preference through the "key" argument and
        // the target fragment.
        dialog.arguments = bundleOf("key" to preference.key)
        @Suppress("DEPRECATION")
        dialog.setTargetFragment(this, 0)
        // The dialog is shown with no tag, so it can't be looked up by tag later.
        dialog.show(parentFragmentManager, null)
    }
}
