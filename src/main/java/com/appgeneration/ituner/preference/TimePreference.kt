/*
 * Splits an "HH:mm" string at its first colon: "08:30" gives hour 8 and minute 30. A part with
 * non-digits throws NumberFormatException.
 */
package com.appgeneration.ituner.preference

/**
 * Reads a time stored as "HH:mm", such as "08:30".
 */
object TimePreference {

    fun parseHour(time: String) = time.substringBefore(':').toInt()

    fun parseMinute(time: String) = time.substringAfter(':').toInt()
}
