package androidx.work.impl.model

import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

/**
 * Holds the three views of the sleep-timer row: play/pause (c), duration (d_3) and the
 * "Stopping at" label (f).
 */
class u(@JvmField val c: ImageButton, @JvmField val d_3: Button, @JvmField val f: TextView, type: Int)
