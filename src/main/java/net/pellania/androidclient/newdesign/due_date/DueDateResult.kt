/*
 * A mutable due date value holding the chosen moment, whether its time of day counts, a duration,
 * and fixed screen options.
 */
package net.pellania.androidclient.newdesign.due_date

import java.util.Calendar
import java.util.TimeZone

data class DueDateResult @JvmOverloads constructor(
    val userId: Int,
    var date: Calendar,
    var isTimeSet: Boolean,
    var duration: Int,
    val launchMode: Int,
    val showRemoveButton: Boolean,
    var timeZone: TimeZone? = null)
