/*
 * Checks the launcher screen's row titles and their order against the four expected labels.
 */
package com.tordato.countryradios

import android.widget.TextView
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @Test
    fun launcherShowsTheFourSettingsRows() {
        val rows = launchApp().settings.listView
        // Only rows attached to the list are children, so all four must fit on screen.
        val titles = rows.children.map { it.findViewById<TextView>(android.R.id.title).text.toString() }.toList()
        assertEquals(listOf("Alarm", "Sleep timer", "Sleep timer minutes", "Go premium"), titles)
    }
}
