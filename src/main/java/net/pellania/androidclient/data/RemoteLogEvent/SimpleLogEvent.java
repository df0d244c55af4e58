/*
 * Parameterless analytics event whose title is the enum constant's name, so Type.WidgetClicked
 * logs as WidgetClicked.
 */
package net.pellania.androidclient.data.RemoteLogEvent;

import android.os.Bundle;

public class SimpleLogEvent extends LogEvent{

    public SimpleLogEvent(SimpleLogEvent.Type eventType) {
        super(eventType.name());
    }

    @Override
    public void fillFirebaseParams(Bundle params) { }

    /**
     * Renaming a constant changes the logged event name.
     */
    public enum Type {
        AudioMessageRecorded,
        AudioMessagePlayed,
        WidgetEnabled,
        WidgetClicked
    }
}
