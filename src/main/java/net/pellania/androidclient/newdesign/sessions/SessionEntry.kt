/*
 * Turns a network session record into an immutable display row, marking it online when its last
 * action is within the past five minutes.
 */
package net.pellania.androidclient.newdesign.sessions

import java.util.Calendar
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.network.requests.person_details_get.SessionDTO

data class SessionEntry(val isCurrent: Boolean,
                        val isOnline: Boolean,
                        val displayedName: CharSequence,
                        val guid: CharSequence,
                        val lastAction: Calendar,
                        val displayedLocation: CharSequence) {
    companion object {
        @JvmStatic
        fun convertToSessionEntry(session: SessionDTO): SessionEntry {
            // If the timestamp can't be parsed, the current time is used, so that session is shown
            // as online.
            val sessionLastAction: Calendar = TimeHelper.strToCalendar(session.lastAction.toString(), false) ?: Calendar.getInstance()
            val fiveMinutesAgo = Calendar.getInstance().apply { add(Calendar.MINUTE, -5) }
            // Must be strictly later than the cutoff: a last action four minutes ago is online,
            // six minutes ago is not.
            val isOnlineSession = sessionLastAction.compareTo(fiveMinutesAgo) > 0
            // isCurrent is taken from the record's isActive flag.
            return SessionEntry(session.isActive,
                    isOnlineSession,
                    session.operatingSystem.toString() + ", " + session.browser,
                    session.guid,
                    sessionLastAction,
                    session.country.toString() + ", " + session.city)
        }
    }
}
