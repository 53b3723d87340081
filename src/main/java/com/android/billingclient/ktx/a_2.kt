/*
 * A static helper that Java can call. The result is null when no view in root's hierarchy has the
 * id.
 */
package com.android.billingclient.ktx

import android.view.View

object a_2 {

    /**
     * The view with this id inside root, or null.
     */
    @JvmStatic
    fun h(id: Int, root: View): View? = root.findViewById(id)
}
