/*
 * Robolectric tests for LocationProvider, mostly over LegacyLocationClient and the shadowed
 * LocationManager, with one test that gives it an inline FusedLocationClient instead. They cover
 * reuse of last-known fixes by their age, waiting for a current fix until a timeout, routing
 * update PendingIntents to a provider chosen by priority, and the order providers fall back in as
 * they are removed. Fixes come from location(), which backdates time by the given age but stamps
 * elapsedRealtimeNanos with the current clock.
 */
package de.pellatec.truth

import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocationProviderTest {

    private val context = RuntimeEnvironment.getApplication()
    private val lm = context.getSystemService(LocationManager::class.java)
    private val pendingIntent = PendingIntent.getBroadcast(context, 0, Intent("location"), PendingIntent.FLAG_IMMUTABLE)
    private val legacy = LocationProvider(LegacyLocationClient(), LocationManagerHolder(lm))

    /**
     * time is wall-clock time minus ageMs, so location(GPS, 120_000) is two minutes old by its
     * time, while elapsedRealtimeNanos is always the present.
     */
    private fun location(provider: String, ageMs: Long) = Location(provider).apply {
        time = System.currentTimeMillis() - ageMs
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun freshSystemFixIsReturnedAndCached() = runBlocking {
        val fix = location(LocationManager.GPS_PROVIDER, 1_000)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        // A fix one second old passes the 60_000 limit and comes back as the same object.
        assertSame(fix, legacy.getLocationWithTimeout(60_000, Priority.PRIORITY_HIGH_ACCURACY, 1_000))
        // With the system fix cleared, the second call still returns it, so the provider must have
        // kept it from the first call.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        assertSame(fix, legacy.getLocationWithTimeout(60_000, Priority.PRIORITY_HIGH_ACCURACY, 1_000))
    }

    @Test
    fun staleFixIsSkippedForACurrentFix() = runBlocking {
        // This fix is 120_000 ms old by its time, past the 60_000 limit, so it must not be
        // returned.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 120_000))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20))
        val current = location(LocationManager.GPS_PROVIDER, 0)
        // async only schedules the call; yield lets it run up to its wait for an update. Without
        // the yield, simulateLocation could deliver the fix before the request is registered.
        val result = async { legacy.getLocationWithTimeout(60_000, Priority.PRIORITY_HIGH_ACCURACY, 5_000) }
        yield()
        shadowOf(lm).simulateLocation(current)
        assertEquals(current.time, result.await()!!.time)
    }

    @Test
    fun noFixWithinTheTimeoutGivesNull() = runBlocking {
        // No fix is set and none is simulated, so the call waits out the 200 ms timeout and gives
        // null.
        assertNull(legacy.getLocationWithTimeout(60_000, Priority.PRIORITY_HIGH_ACCURACY, 200))
    }

    @Test
    fun updatesGoToThePriorityProviderUntilRemoved() = runBlocking {
        val request = LocationRequestParams(1_000L, 5f, Priority.PRIORITY_BALANCED_POWER_ACCURACY, 0L, 1, null)
        // Balanced power priority maps to NETWORK_PROVIDER, so the PendingIntent is registered
        // there, and the returned value is already complete.
        assertTrue(legacy.requestLocationUpdates(request, pendingIntent, false).isCompleted)
        assertEquals(listOf(pendingIntent), shadowOf(lm).getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER))
        legacy.removeUpdates(pendingIntent).await()
        assertTrue(shadowOf(lm).locationUpdatePendingIntents.isEmpty())
    }

    @Test
    fun fusedClientServesRequestsAndCurrentFixes() = runBlocking {
        val current = location("fused", 0)
        val requests = mutableListOf<LocationRequestParams>()
        // lastLocation is null here, so the current fix can only come from getCurrentLocation;
        // update requests are only collected into requests.
        val client = object : FusedLocationClient {
            override val lastLocation: Task<Location?> get() = Tasks.forResult(null)
            override fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken) = Tasks.forResult<Location?>(current)
            override fun requestLocationUpdates(request: LocationRequestParams, pendingIntent: PendingIntent): Task<Void?> {
                requests += request
                return Tasks.forResult(null)
            }
            override fun requestLocationCallbackUpdates(request: LocationRequestParams, callback: LocationCallback, looper: Looper) = Tasks.forResult<Void?>(null)
            override fun removeLocationUpdates(pendingIntent: PendingIntent) = Tasks.forResult<Void?>(null)
            override fun removeLocationUpdates(callback: LocationCallback) = Tasks.forResult<Void?>(null)
        }
        val fused = LocationProvider(client, LocationManagerHolder(lm))
        val request = LocationRequestParams(1_000L, 0f, Priority.PRIORITY_HIGH_ACCURACY, 0L, 1, null)
        fused.requestLocationUpdates(request, pendingIntent, false).await()
        assertEquals(listOf(request), requests)
        // With a fused client, the request goes only to that client and no PendingIntent reaches
        // LocationManager.
        assertTrue(shadowOf(lm).locationUpdatePendingIntents.isEmpty())
        assertSame(current, fused.getLocationWithTimeout(60_000, Priority.PRIORITY_HIGH_ACCURACY, 1_000))
    }

    @Test
    fun providerFallsBackByPriority() {
        val high = Priority.PRIORITY_HIGH_ACCURACY
        val low = Priority.PRIORITY_LOW_POWER
        // With the providers the shadow starts with, high accuracy gives GPS, low power gives
        // network, passive gives passive, and an unknown priority value gives null.
        assertEquals(LocationManager.GPS_PROVIDER, legacy.getProviderForPriority(high))
        assertEquals(LocationManager.NETWORK_PROVIDER, legacy.getProviderForPriority(low))
        assertEquals(LocationManager.PASSIVE_PROVIDER, legacy.getProviderForPriority(Priority.PRIORITY_PASSIVE))
        assertNull(legacy.getProviderForPriority(12345))
        // Once the fused provider is enabled, it is preferred over GPS for high accuracy.
        shadowOf(lm).setProviderEnabled(LocationManager.FUSED_PROVIDER, true)
        assertEquals(LocationManager.FUSED_PROVIDER, legacy.getProviderForPriority(high))
        shadowOf(lm).removeProvider(LocationManager.FUSED_PROVIDER)
        shadowOf(lm).removeProvider(LocationManager.GPS_PROVIDER)
        // Removing providers one by one shows the chain for high accuracy: fused, GPS, network,
        // passive, then null once none remain. Low power falls from network to passive.
        assertEquals(LocationManager.NETWORK_PROVIDER, legacy.getProviderForPriority(high))
        shadowOf(lm).removeProvider(LocationManager.NETWORK_PROVIDER)
        assertEquals(LocationManager.PASSIVE_PROVIDER, legacy.getProviderForPriority(high))
        assertEquals(LocationManager.PASSIVE_PROVIDER, legacy.getProviderForPriority(low))
        shadowOf(lm).removeProvider(LocationManager.PASSIVE_PROVIDER)
        assertNull(legacy.getProviderForPriority(high))
        assertNull(legacy.getProviderForPriority(low))
        assertNull(legacy.getProviderForPriority(Priority.PRIORITY_PASSIVE))
    }
}
