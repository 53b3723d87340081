/*
 * Wraps a no-argument lambda as a click listener; the clicked view is ignored.
 */
package com.tordato.countryradios.base.ui

import android.view.View

/**
 * A click runs the action.
 */
class FunctionClickListener(private val action: () -> Unit, type: Int) : View.OnClickListener {

    override fun onClick(view: View) = action()
}
