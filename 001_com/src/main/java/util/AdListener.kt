package util

import com.adjust.sdk.AdjustEvent

/** Describes an Adjust event for the log: its token, revenue and currency. */
object AdListener {
    fun describe(event: AdjustEvent): String = "${event.eventToken} ${event.revenue} ${event.currency}"
}
