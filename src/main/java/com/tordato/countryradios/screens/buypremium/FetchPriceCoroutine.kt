package com.tordato.countryradios.screens.buypremium

import com.tordato.countryradios.base.viewmodel.Error
import com.tordato.countryradios.base.viewmodel.Loading
import com.tordato.countryradios.base.viewmodel.Success
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Emits Loading first, then exactly one Success or Error, unless the scope is cancelled first.
 */
internal suspend fun BuyPremiumViewModel.fetchPriceCoroutine() {
    _liveData.postState(Loading)
    try {
        val productData = billing.getPriceData("pro_upgrade")
        // A null result becomes an Error but is not recorded in Crashlytics.
        if (productData == null) {
            _liveData.postState(Error(RuntimeException("getPriceData() returned null")))
            return
        }

        @Suppress("MagicNumber")
        delay(1000)

        _liveData.postState(Success(productData))
    } catch (exception: CancellationException) {
        // A cancelled scope stops the coroutine; it is neither recorded nor emitted.
        throw exception
    } catch (exception: Throwable) {
        // Every other thrown failure, including errors, is recorded before being emitted as Error.
        FirebaseCrashlytics.getInstance().recordException(exception)
        _liveData.postState(Error(exception))
    }
}
