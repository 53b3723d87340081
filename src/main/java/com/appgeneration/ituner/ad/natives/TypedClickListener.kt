/*
 * Binds a purchase launch to a click and then runs a follow-up action supplied by the caller.
 */
package com.appgeneration.ituner.ad.natives

import android.view.View
import com.tordato.countryradios.screens.buypremium.BuyPremiumFragment

/**
 * The buy card: starts the purchase of the premium upgrade, then runs the action.
 */
class TypedClickListener(type: Int, private val action: () -> Unit, private val fragment: BuyPremiumFragment) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // The ?. skips the purchase when no BillingManager is installed. The action still runs in
        // both cases.
        fragment.billingLazy.value?.launchPurchase("pro_upgrade")
        action()
    }
}
