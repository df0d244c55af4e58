package net.pellania.androidclient.newdesign.due_date.timezone

data class TimeZoneEntry(
    val timeZoneName: String,
    val gmt: String
){
    // Not part of equals/hashCode; defaults to the display name
    var timeZoneId: String = timeZoneName

    /**
     * Secondary constructor keeps a separate zone id while equality still looks only at name and
     * offset text.
     */
    constructor(timeZoneName: String, timeZoneId: String, gmt: String) : this(timeZoneName, gmt) {
        this.timeZoneId = timeZoneId
    }
}
