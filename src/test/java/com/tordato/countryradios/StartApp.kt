/*
 * A test with no assertions that only prints. It launches the app and prints each visible settings
 * row as its texts joined by " | ", for checking by eye.
 */
package com.tordato.countryradios

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.children
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric and prints its first screen, one line a settings row:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val activity = launchApp()
        println("${activity.javaClass.name}: ${activity.title}")
        val rows = activity.settings.listView
        // Only list children that are attached are visited, so rows off screen are not printed.
        for (i in 0 until rows.childCount) {
            println("  " + texts(rows.getChildAt(i)).joinToString(" | "))
        }
    }

    /**
     * Walks the views depth first. Hidden views are skipped along with their children.
     * CompoundButton is checked before TextView because it is a subclass of TextView.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // A switch with no text prints as "switch (on)" or "switch (off)".
        view is CompoundButton -> listOf(view.text.ifEmpty { "switch" }.toString() + if (view.isChecked) " (on)" else " (off)")
        // Empty texts are dropped rather than printed as blank entries.
        view is TextView -> listOfNotNull(view.text.toString().ifEmpty { null })
        view is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }
}
