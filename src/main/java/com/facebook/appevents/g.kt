/*
 * Filters a location by age against the wall clock. With maxAgeMs 60000, a fix taken 30 s ago is
 * kept and one taken 90 s ago is dropped.
 */
package com.facebook.appevents

import android.location.Location

object g {

    /** The location when it is no older than maxAgeMs, else null. */
    fun b(maxAgeMs: Long, location: Location): Location? =
        location.takeIf { System.currentTimeMillis() - it.time <= maxAgeMs }
}
