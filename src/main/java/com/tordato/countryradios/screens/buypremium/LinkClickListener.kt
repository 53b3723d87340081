/*
 * Any link code other than 0 opens the terms and conditions. The URL comes from string resources
 * and goes to whichever app handles ACTION_VIEW.
 */
package com.tordato.countryradios.screens.buypremium

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import radio.kenya.fm.stations.online.R

/**
 * Opens a link in the browser: 0 is the privacy policy, 1 the terms and conditions.
 */
class LinkClickListener(private val fragment: Fragment, private val link: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val url = fragment.getString(if (link == 0) R.string.url_privacy_policy else R.string.url_terms_conditions)
        // startActivity throws ActivityNotFoundException when no installed app can view the URL.
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
