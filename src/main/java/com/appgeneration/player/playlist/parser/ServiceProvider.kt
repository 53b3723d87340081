/*
 * A process-wide holder, created eagerly with the companion object. billing stays null until
 * AppSingleton.onCreate assigns it, so code that reads it must handle null.
 */
package com.appgeneration.player.playlist.parser

import com.appgeneration.coreprovider.billing.BillingManager

/**
 * The app's services, set up by AppSingleton.
 */
class ServiceProvider private constructor() {

    var billing: BillingManager? = null

    companion object {
        private val instance = ServiceProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
