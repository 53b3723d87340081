/*
 * hasProvider is false both when there is no manager and when the manager lacks the named
 * provider, such as "gps".
 */
package de.pellatec.truth

import android.location.LocationManager

/**
 * Holds the system LocationManager, or null on a device without one.
 */
class LocationManagerHolder(val locationManager: LocationManager?) {

    fun hasProvider(provider: String) = locationManager?.allProviders?.contains(provider) == true
}
