/*
 * Puts the location client behind play-services Task results, so LegacyLocationClient can stand in
 * for a fused client. Updates go either to a PendingIntent or to a LocationCallback on a Looper.
 * Each route has its own removeLocationUpdates overload, which takes the same object.
 */
package de.pellatec.truth

import android.app.PendingIntent
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task

/**
 * The fused location client that a LocationProvider calls; its caller hands it in.
 */
interface FusedLocationClient {

    /**
     * The result is nullable because the device may have no recent fix.
     */
    val lastLocation: Task<Location?>

    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken): Task<Location?>

    fun requestLocationUpdates(request: LocationRequestParams, pendingIntent: PendingIntent): Task<Void?>

    fun requestLocationCallbackUpdates(request: LocationRequestParams, callback: LocationCallback, looper: Looper): Task<Void?>

    fun removeLocationUpdates(pendingIntent: PendingIntent): Task<Void?>

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?>
}
