/*
 * Supplies device locations by combining an in-memory cache, the platform LocationManager and the
 * injected fused client. getLocationWithTimeout first looks for a stored fix that is recent
 * enough, and asks for a fresh one only if none is found, with the whole lookup bounded by a
 * timeout. Fresh fixes come from LocationManager when the client is a LegacyLocationClient, and
 * from the client otherwise. Fixes found along the way pass through updateLastLocation into the
 * shared volatile lastLocation field. getProviderForPriority maps a priority to the
 * LocationManager provider used by platform requests.
 */
package de.pellatec.truth

import android.app.PendingIntent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.function.Consumer

class LocationProvider(
    private val client: FusedLocationClient,
    private val manager: LocationManagerHolder
) : LocationDataSource {
    /**
     * Volatile so that coroutines on other threads see the latest write; it is only set in
     * updateLastLocation, which never replaces it with an older or equally old fix.
     */
    @Volatile
    private var lastLocation: Location? = null

    // Legacy clients are served through LocationManager directly
    private val isLegacyClient = client is LegacyLocationClient

    // Lazy initialized handlers for local providers
    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    /**
     * Looper on which listener and callback updates are delivered for the pre-R and pre-S request
     * paths.
     */
    private val mainLooper: Looper by lazy { Looper.getMainLooper() }

    /**
     * Any throwable from the platform removal is swallowed so the client removal still runs; the
     * try expression's value is discarded by let.
     */
    override fun removeUpdates(pendingIntent: PendingIntent) = try {
        manager.locationManager?.removeUpdates(pendingIntent)
    } catch (e: Throwable) {
    }.let { com.criteo.publisher.logging.c.b(client.removeLocationUpdates(pendingIntent)) }

    /**
     * Yields null when the timeout elapses first or when a SecurityException is thrown, such as
     * when a location permission is missing.
     */
    override suspend fun getLocationWithTimeout(
        maxLocationAgeMs: Long,
        priority: Int,
        timeoutMs: Long,
    ): Location? = withTimeoutOrNull(timeoutMs) {
        try {
            // A fresh request is made only when no stored fix within maxLocationAgeMs exists.
            getLastLocationWithinAge(maxLocationAgeMs)
                ?: getCurrentLocation(priority, maxLocationAgeMs)
        } catch (e: SecurityException) {
            null
        }
    }

    suspend fun getCurrentLocation(
        priority: Int,
        maxLocationAgeMs: Long?,
    ): Location? {
        val result = if (isLegacyClient) {
            fetchCurrentLocation(priority)
        } else {
            getCurrentLocationCompat(priority, maxLocationAgeMs)
        }

        // listOfNotNull turns a null result into an empty list, so the cache is left unchanged.
        updateLastLocation(listOfNotNull(result))
        return result
    }

    suspend fun fetchCurrentLocation(priority: Int): Location? {
        // With no matching provider, nothing is requested and the result is null.
        val provider = getProviderForPriority(priority) ?: return null
        val callback = CompletableDeferred<Location?>()
        val signal = CancellationSignal()
        signal.setOnCancelListener { callback.complete(null) }
        // Location request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later, the platform delivers a single result on the executor thread.
            val listener = Consumer<Location> { callback.complete(it) }
            val lm = manager.locationManager
            when {
                lm == null -> signal.cancel()
                else -> lm.getCurrentLocation(provider, signal, executor, listener)
            }
        } else {
            // Older platforms: take the first update delivered to a listener
            callbackFlow<Location?> {
                // Sending one update and then closing means first() below receives exactly this
                // element.
                val listener = LocationListener {
                    trySend(it)
                    close()
                }
                try {
                    manager.locationManager?.requestLocationUpdates(provider, 0L, 0f, listener, mainLooper)
                } catch (t: Throwable) {
                    // Closing with the throwable makes first() rethrow it to the caller.
                    close(t)
                }
                // Runs when the flow closes or its collector is cancelled, so the listener is
                // always unregistered.
                awaitClose {
                    try {
                        manager.locationManager?.removeUpdates(listener)
                    } catch (ignored: Throwable) {
                    }
                }
            }.let { callback.complete(it.first()) }
        }
        // A caller that gives up cancels the signal, so the system request stops too.
        return try {
            callback.await()
        } catch (e: CancellationException) {
            // Cancelling the signal also stops the platform request made at the R-and-later branch
            // before the cancellation propagates.
            signal.cancel()
            throw e
        }.also { updateLastLocation(listOfNotNull(it)) }
    }

    override fun requestLocationUpdates(
        request: LocationRequestParams,
        pendingIntent: PendingIntent,
        immediateLocation: Boolean,
    ): Deferred<Void?> {
        // Legacy clients register directly with LocationManager, and the returned Deferred is
        // already completed with null.
        if (isLegacyClient) {
            startLocationUpdates(request, pendingIntent)
            return CompletableDeferred<Void?>(value = null)
        } else {
            // immediateLocation adds a platform request alongside the client's request.
            if (immediateLocation) {
                startLocationUpdates(request, pendingIntent)
            }

            return com.criteo.publisher.logging.c.b(client.requestLocationUpdates(request, pendingIntent))
        }
    }

    /**
     * Walks from the most precise provider present to the least precise one. For example,
     * PRIORITY_HIGH_ACCURACY on a device with only network and passive providers gives
     * NETWORK_PROVIDER. Any unrecognized priority gives null.
     */
    fun getProviderForPriority(priority: Int) = when (priority) {
        Priority.PRIORITY_HIGH_ACCURACY -> {
            if (manager.hasProvider(LocationManager.FUSED_PROVIDER)) {
                LocationManager.FUSED_PROVIDER
            } else if (manager.hasProvider(LocationManager.GPS_PROVIDER)) {
                LocationManager.GPS_PROVIDER
            } else if (manager.hasProvider(LocationManager.NETWORK_PROVIDER)) {
                LocationManager.NETWORK_PROVIDER
            } else if (manager.hasProvider(LocationManager.PASSIVE_PROVIDER)) {
                LocationManager.PASSIVE_PROVIDER
            } else {
                null
            }
        }
        Priority.PRIORITY_BALANCED_POWER_ACCURACY, Priority.PRIORITY_LOW_POWER -> {
            if (manager.hasProvider(LocationManager.NETWORK_PROVIDER)) {
                LocationManager.NETWORK_PROVIDER
            } else if (manager.hasProvider(LocationManager.PASSIVE_PROVIDER)) {
                LocationManager.PASSIVE_PROVIDER
            } else {
                null
            }
        }
        Priority.PRIORITY_PASSIVE -> {
            if (manager.hasProvider(LocationManager.PASSIVE_PROVIDER)) {
                LocationManager.PASSIVE_PROVIDER
            } else {
                null
            }
        }
        else -> null
    }

    fun startLocationUpdates(request: LocationRequestParams, pendingIntent: PendingIntent) {
        // A null or blank provider, or a missing LocationManager, means no updates are registered.
        getProviderForPriority(request.priority)?.takeIf { it.isNotBlank() }
            ?.let { provider ->
                manager.locationManager?.requestLocationUpdates(
                    provider,
                    request.intervalMillis,
                    request.minDistanceMeters,
                    pendingIntent
                )
            }
    }

    fun updateLastLocation(locations: List<Location>) {
        // Picks the newest fix in the batch by time and returns on an empty list.
        val location = locations.maxByOrNull { it.time } ?: return // No location
        val currentLast = lastLocation
        // Uses a strict comparison, so a fix with the same time as the cached one is ignored.
        if (currentLast == null || location.time > currentLast.time) {
            lastLocation = location
        }
    }

    suspend fun getCurrentLocationCompat(
        priority: Int,
        maxLocationAgeMs: Long?,
    ): Location? {
        if (isLegacyClient) return null
        // On API 31 and later, a one-shot client request is made, and the token source's cancel is
        // handed along with the task.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                val tokenSource = CancellationTokenSource()
                client.getCurrentLocation(priority, tokenSource.token).let {
                    com.criteo.publisher.logging.c.d(
                        it,
                        tokenSource::cancel
                    )
                }
            } catch (se: SecurityException) {
                null
            }
        } else {
            // Below API 31, a request is built from the priority and maximum age and delivered
            // through a callback.
            val request = LocationRequestParams(0L, 0f, priority, 0L, 1, maxLocationAgeMs)
            val flow = if (isLegacyClient) emptyFlow<List<Location>?>() else callbackFlow<List<Location>?> {
                val callback = object : LocationCallback() {
                    override fun onLocationResult(result: LocationResult) {
                        trySend(result.locations)
                        close()
                    }
                }
                try {
                    client.requestLocationCallbackUpdates(request, callback, mainLooper).let {
                        com.criteo.publisher.logging.c.d(it, null)
                    }
                } catch (t: Throwable) {
                    close(t)
                }
                // Client updates are removed once the flow ends, whether it closed or was
                // cancelled.
                awaitClose { client.removeLocationUpdates(callback) }
            }
            // A null or empty batch results in null.
            flow.first()?.maxByOrNull { it.time }
        }
    }

    /**
     * Tiers are tried in order: in-memory cache, then the platform's last known fixes, then the
     * client's last location. The first fix that passes the age check wins.
     */
    suspend fun getLastLocationWithinAge(maxLocationAgeMs: Long): Location? {
        // Check internal cache
        val cached = lastLocation?.let { com.facebook.appevents.g.b(maxLocationAgeMs, it) }
        if (cached != null) return cached

        // Check the system manager's last known locations
        val systemBest = runCatching {
            // FUSED_PROVIDER is excluded, and each provider is queried inside its own runCatching
            // so that one failing provider does not discard the others.
            manager.locationManager?.allProviders
                .orEmpty()
                .minus(LocationManager.FUSED_PROVIDER)
                .mapNotNull {
                    runCatching {
                        manager.locationManager?.getLastKnownLocation(it)
                    }.getOrNull()
                }
        }.getOrNull()?.maxByOrNull { it.time }?.let { com.facebook.appevents.g.b(maxLocationAgeMs, it) }
        // A platform fix that passes is cached before it is returned, so the next call can stop at
        // the first tier.
        if (systemBest != null) {
            updateLastLocation(listOf(systemBest))
            return systemBest
        }

        // Check the client's last location
        return com.criteo.publisher.logging.c.c(client.lastLocation, maxLocationAgeMs) { null }.let {
            it?.let { loc ->
                com.facebook.appevents.g.b(maxLocationAgeMs, loc)?.also { updateLastLocation(listOf(it)) }
            }
        }
    }
}
