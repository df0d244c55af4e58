/*
 * Wraps an EventType as a log event, filling the Firebase parameter bundle from optional
 * CommonLogEventParams when present.
 */
package net.pellania.androidclient.data.RemoteLogEvent

import android.os.Bundle

class CommonLogEvent(eventType: EventType, private val mParams: CommonLogEventParams?)
    : LogEvent(eventType.typeName) {
    constructor(eventType: EventType) : this(eventType, null)

    override fun fillFirebaseParams(bundle: Bundle) {
        mParams?.fillBundleWithParams(bundle)
    }
}
