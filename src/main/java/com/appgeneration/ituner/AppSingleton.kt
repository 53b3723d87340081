/*
 * The Application subclass. When the process starts, it installs a BillingManager into the
 * ServiceProvider singleton before any activity runs, so later lookups find it.
 */
package com.appgeneration.ituner

import android.app.Application
import com.android.billingclient.api.BillingClient
import com.appgeneration.coreprovider.billing.BillingManager
import com.appgeneration.player.playlist.parser.ServiceProvider

class AppSingleton : Application() {

    override fun onCreate() {
        super.onCreate()
        ServiceProvider.getInstance().billing = BillingManager(BillingClient())
    }
}
