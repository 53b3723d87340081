/*
 * Shows and controls a sleep timer as a settings row with a duration button, a play/pause button
 * and a "Stopping at" time. When attached, it loads the duration (default 15 minutes) and the
 * start timestamp from shared preferences, and a positive timestamp means running. On each bind it
 * finds the row's views and wraps them in a holder. It then refreshes the three displays and
 * installs click listeners. bindingInProgress stays raised meanwhile, so saveStartedTimestamp
 * writes nothing during that refresh. The view getters unwrap the holder with !!, so the update
 * methods need a completed bind first.
 */
package com.tordato.countryradios.preference.sleeptimer

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceViewHolder
import androidx.work.impl.model.e
import androidx.work.impl.model.u
import com.android.billingclient.ktx.a_2
import java.text.DateFormat
import java.util.Date
import radio.kenya.fm.stations.online.R

class SleepTimerPreference(
    context: Context,
    attrs: AttributeSet ) : Preference(context, attrs) {

    @JvmField var running: Boolean = false
    @JvmField var durationMinutes: Int = 0
    /**
     * Epoch milliseconds, because updateStoppingAt passes it with the duration to Date. Zero means
     * not started.
     */
    @JvmField var startedTimestamp : Long = 0
    @JvmField var workSpec: e? = null
    /**
     * Built in onBindViewHolder from the play/pause button, duration button and stopping-at text.
     * It stays null until the first successful bind.
     */
    @JvmField var binding: u? = null
    @JvmField var bindingInProgress = false

    init {
        layoutResource = R.layout.preference_sleep_timer
    }

    /**
     * Formats whole minutes as minutes alone below an hour, otherwise as hours plus zero-padded
     * minutes. For example, 45 gives 2700 s and "45m", 90 gives 5400 s with arguments 1, 90, 30
     * and "1h 30m", and 65 gives "1h 05m".
     */
    fun updateDurationText() {
        val durationSeconds = (durationMinutes * 60).toLong()
        val durationFormat =
            if (durationSeconds < 3600L)
                "%2\$dm"
            else
                "%1\$dh %3\$02dm"

        val buttonText = String.format(durationFormat, durationSeconds / 3600, durationSeconds / 60, durationSeconds / 60 % 60)
        durationButton.text = buttonText
    }

    /**
     * Stores the start time while running and 0 otherwise, and onAttachedToHierarchy reads 0 back
     * as stopped. It does nothing when no preference store is available.
     */
    fun saveStartedTimestamp() {
        if (bindingInProgress)
            return


        val preferences = sharedPreferences ?: return

        val storedTimestamp = if (running) startedTimestamp else 0L
        preferences.edit {
            putLong(context.getString(R.string.pref_key_sleep_timer_started_timestamp), storedTimestamp)
        }
    }

    /**
     * The duration button is disabled while running, so the length cannot be changed mid-run.
     */
    fun updatePlayPauseButton() {
        val imageResource = if (running)
            R.drawable.mytuner_vec_pause
        else
            R.drawable.mytuner_vec_play
        playPauseButton.setImageResource(imageResource)

        durationButton.isEnabled = !running
    }

    /**
     * INVISIBLE hides the text but keeps its space in the layout.
     */
    fun updateStoppingAt() {
        if (!running) {
            stoppingAtTextView.visibility = View.INVISIBLE
            return
        }

        // MINUTE_IN_MILLIS is a Long, so the product is computed in Long. For example, a start at
        // 22:10 with 45 minutes gives 22:55 in the default locale's short time format.
        val durationMillis = durationMinutes * DateUtils.MINUTE_IN_MILLIS
        val stopsAtTimestamp = startedTimestamp + durationMillis
        val stopsAt = Date(stopsAtTimestamp)
        val dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
        val stoppingAtDate = dateFormat.format(stopsAt)

        stoppingAtTextView.visibility = View.VISIBLE

        stoppingAtTextView.text =
            "Stopping at $stoppingAtDate"
    }

    /**
     * sharedPreferences!! throws if this preference has no backing store.
     */
    override fun onAttachedToHierarchy(preferenceManager: PreferenceManager) {
        super.onAttachedToHierarchy(preferenceManager)

        val preferences = sharedPreferences!!
        durationMinutes = preferences.getInt(context.getString(R.string.pref_key_sleep_timer_duration), 15)
        startedTimestamp = preferences.getLong(context.getString(R.string.pref_key_sleep_timer_started_timestamp), 0
        )

        running = startedTimestamp > 0
    }

    /**
     * The title view must exist but is not kept. A root that is not a ConstraintLayout fails the
     * cast.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val itemView = holder.itemView

        // Looks up each view in turn; the ID being looked up is reported when a view is missing.
        var missingId = R.id.play_pause_button
        val playPause = a_2.h(R.id.play_pause_button, itemView) as ImageButton?
        if (playPause != null) {
            missingId = R.id.sleep_timer_duration
            val duration = a_2.h(R.id.sleep_timer_duration, itemView) as Button?
            if (duration != null) {
                missingId = R.id.stopping_at
                val stoppingAt = a_2.h(R.id.stopping_at, itemView) as TextView?
                if (stoppingAt != null) {
                    missingId = android.R.id.title
                    if ((a_2.h(android.R.id.title, itemView) as TextView?) != null) {
                        itemView as ConstraintLayout
                        binding = u(playPause, duration, stoppingAt, 14)
                        // Raised only after the holder exists and lowered after the listeners are
                        // set, so the refresh calls below cannot trigger a save.
                        bindingInProgress = true

                        updateDurationText()
                        updatePlayPauseButton()
                        updateStoppingAt()

                        durationButton.setOnClickListener(SleepTimerClickListener(this, 0))

                        playPauseButton.setOnClickListener(SleepTimerClickListener(this, 1))

                        bindingInProgress = false
                        return
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
    }

    /**
     * These throw if called before onBindViewHolder has set binding.
     */
    private val playPauseButton get() = binding!!.c
    private val durationButton get() = binding!!.d_3
    private val stoppingAtTextView get() = binding!!.f
}
