package com.appgeneration.coreprovider.ads.databinding

import android.view.View

/**
 * The views of the premium dialog (layout cr_fragment_buy_premium) that are used after creation.
 */
class BuyPremiumBinding {
    lateinit var btnClose: View
    lateinit var btnPrivacyPolicy: View
    lateinit var btnTermsConditions: View
    lateinit var cvBuyApp: View
    lateinit var flBuyAppBackground: View
    lateinit var pbLoading: View
    lateinit var priceStrikethroughEffect: View
    lateinit var tvErrorMessage: View
    lateinit var tvFormattedPrice: View
    lateinit var tvFormattedPriceWithoutDiscount: View
}
