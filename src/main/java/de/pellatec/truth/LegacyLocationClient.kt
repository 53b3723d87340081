/*
 * Meets the FusedLocationClient contract with tasks that are already complete. Every location
 * query yields null, and every update request or removal succeeds without registering anything.
 * Callers that await these tasks never block, and null is the only location they get.
 */
package de.pellatec.truth

import android.app.PendingIntent
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * The client of a device with no fused provider: LocationProvider serves it through the
 * LocationManager, and its own tasks complete at once with no location.
 */
class LegacyLocationClient : FusedLocationClient {

    /**
     * This is a getter, so each read returns a new completed Task.
     */
    override val lastLocation: Task<Location?> get() = Tasks.forResult(null)

    /**
     * The priority and cancellation token are ignored; the task is complete before the token could
     * fire.
     */
    override fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken): Task<Location?> =
        Tasks.forResult(null)

    override fun requestLocationUpdates(request: LocationRequestParams, pendingIntent: PendingIntent): Task<Void?> =
        Tasks.forResult(null)

    override fun requestLocationCallbackUpdates(request: LocationRequestParams, callback: LocationCallback, looper: Looper): Task<Void?> =
        Tasks.forResult(null)

    override fun removeLocationUpdates(pendingIntent: PendingIntent): Task<Void?> = Tasks.forResult(null)

    override fun removeLocationUpdates(callback: LocationCallback): Task<Void?> = Tasks.forResult(null)
}
