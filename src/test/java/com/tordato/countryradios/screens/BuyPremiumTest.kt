/*
 * Robolectric tests for the premium purchase dialog: each one opens it through the settings row,
 * then checks its views, the purchases BillingClient records and the Crashlytics log. openDialog
 * must run first, because it sets activity, which dialog() and the intent checks read. Tests that
 * replace ServiceProvider's billing do it before openDialog, so the dialog is built against that
 * manager.
 */
package com.tordato.countryradios.screens

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.appgeneration.coreprovider.billing.BillingManager
import com.appgeneration.player.playlist.parser.ServiceProvider
import com.tordato.countryradios.idle
import com.tordato.countryradios.launchApp
import com.tordato.countryradios.row
import com.tordato.countryradios.screens.buypremium.BuyPremiumFragment
import com.tordato.countryradios.settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import radio.kenya.fm.stations.online.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BuyPremiumTest {

    private lateinit var activity: AppCompatActivity

    /** Opens the dialog from the settings screen's entry. */
    private fun openDialog(): View {
        activity = launchApp()
        activity.settings.row(R.string.pref_key_buy_premium).performClick()
        idle()
        return dialog()!!.requireView()
    }

    /**
     * This is null once the dialog is dismissed; singleOrNull also gives null if more than one
     * BuyPremiumFragment is attached.
     */
    private fun dialog() = activity.supportFragmentManager.fragments.filterIsInstance<BuyPremiumFragment>().singleOrNull()

    private fun visible(view: View, id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * FirebaseCrashlytics.recordException logs under this tag, so these entries are the recorded
     * exceptions, and an empty list means nothing was recorded.
     */
    private fun recorded() = ShadowLog.getLogsForTag("FirebaseCrashlytics")

    @Test
    fun showsLoadingThenThePricesOfTheStandInsList() {
        val view = openDialog()
        assertTrue(visible(view, R.id.pb_loading))
        assertFalse(visible(view, R.id.price_strikethrough_effect))

        // The loading bar stays up until the main looper is advanced. After one second, the prices
        // from the default billing_products.csv are shown, with the undiscounted price struck
        // through.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertFalse(visible(view, R.id.pb_loading))
        assertEquals("$4.99", view.findViewById<TextView>(R.id.tv_formatted_price).text.toString())
        assertEquals("$9.99", view.findViewById<TextView>(R.id.tv_formatted_price_without_discount).text.toString())
        assertTrue(visible(view, R.id.price_strikethrough_effect))
        assertFalse(visible(view, R.id.tv_error_message))
    }

    @Test
    fun productMissingFromTheListShowsTheErrorUnrecorded() {
        // A CSV with only its header row gives BillingClient no products, so the lookup finds
        // nothing; the dialog shows this as an error but does not record it.
        ServiceProvider.getInstance().billing = BillingManager(BillingClient("id,price,price_without_discount\n".byteInputStream()))
        val view = openDialog()
        assertTrue(visible(view, R.id.tv_error_message))
        assertFalse(visible(view, R.id.pb_loading))
        assertTrue(recorded().isEmpty())
    }

    @Test
    fun noBillingManagerIsRecordedThenShowsTheError() {
        // This is set before openDialog, so the dialog opens with no BillingManager at all.
        ServiceProvider.getInstance().billing = null
        val view = openDialog()
        assertTrue(visible(view, R.id.tv_error_message))
        assertEquals(1, recorded().size)
        assertTrue(recorded()[0].throwable is IllegalStateException)
    }

    @Test
    fun buyStartsAnUnpaidPurchaseAndCloses() {
        val client = BillingClient()
        ServiceProvider.getInstance().billing = BillingManager(client)
        openDialog().findViewById<View>(R.id.cv_buy_app).performClick()
        idle()
        // The dialog closes as soon as the purchase starts, without waiting for it to be paid.
        assertEquals(listOf(BillingClient.Purchase("pro_upgrade", paid = false)), client.purchases)
        assertNull(dialog())
    }

    @Test
    fun closeClosesTheDialog() {
        openDialog().findViewById<View>(R.id.btn_close).performClick()
        idle()
        assertNull(dialog())
    }

    @Test
    fun privacyAndTermsOpenTheirOwnUrls() {
        val view = openDialog()
        for ((button, url) in listOf(R.id.btn_privacy_policy to R.string.url_privacy_policy, R.id.btn_terms_conditions to R.string.url_terms_conditions)) {
            view.findViewById<View>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each pass of the loop checks
            // only the intent from its own click.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(activity.getString(url), intent.dataString)
        }
    }
}
