package androidx.work.impl.model

/**
 * Holds the three views of the sleep-timer row: play/pause (c), duration (d_3) and the
 * "Stopping at" label (f).
 */
class u(@JvmField val c: Any, @JvmField val d_3: Any, @JvmField val f: Any, type: Int)
