package androidx.media3.exoplayer.analytics

/**
 * The type of AlarmPreference.analyticsCollector, which nothing sets yet.
 */
class c
