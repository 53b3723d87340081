/*
 * Holds the premium dialog's views as lateinit fields. Each field must be assigned before it is
 * read, or access throws UninitializedPropertyAccessException.
 */
package com.appgeneration.coreprovider.ads.databinding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * The views of the premium dialog (layout cr_fragment_buy_premium) that are used after creation.
 */
class BuyPremiumBinding {
    lateinit var btnClose: ImageButton
    lateinit var btnPrivacyPolicy: Button
    lateinit var btnTermsConditions: Button
    lateinit var cvBuyApp: RelativeLayout
    lateinit var flBuyAppBackground: ImageView
    /**
     * The state renderer toggles pbLoading, tvErrorMessage and priceStrikethroughEffect, one per
     * State subtype. It writes the two price texts below only on Success.
     */
    lateinit var pbLoading: ProgressBar
    lateinit var priceStrikethroughEffect: FrameLayout
    lateinit var tvErrorMessage: TextView
    lateinit var tvFormattedPrice: TextView
    lateinit var tvFormattedPriceWithoutDiscount: TextView
}
