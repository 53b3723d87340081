/*
 * A coroutine-based location API. Registering and removing updates return Deferred handles, while
 * a single fix is awaited directly with an age limit and a timeout.
 */
package de.pellatec.truth

import android.app.PendingIntent
import android.location.Location
import kotlinx.coroutines.Deferred

/**
 * Answers locations and registers location updates sent to a PendingIntent.
 */
interface LocationDataSource {

    /**
     * To stop updates, pass the same PendingIntent that was given to requestLocationUpdates.
     */
    fun removeUpdates(pendingIntent: PendingIntent): Deferred<Void?>

    /**
     * A location no older than maxLocationAgeMs, or null when none comes within timeoutMs.
     */
    suspend fun getLocationWithTimeout(maxLocationAgeMs: Long, priority: Int, timeoutMs: Long): Location?

    fun requestLocationUpdates(
        request: LocationRequestParams,
        pendingIntent: PendingIntent,
        immediateLocation: Boolean,
    ): Deferred<Void?>
}
