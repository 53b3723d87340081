package de.pellatec.truth

/**
 * A location request: interval, minimum distance, priority, maximum update delay, maximum number
 * of updates and maximum location age.
 */
data class LocationRequestParams(
    val intervalMillis: Long,
    val minDistanceMeters: Float,
    val priority: Int,
    val maxUpdateDelayMillis: Long,
    val maxUpdates: Int,
    val maxUpdateAgeMillis: Long?,
)
