package androidx.work.impl.model

/**
 * The type of SleepTimerPreference.workSpec, which nothing sets yet.
 */
class e
