/*
 * Stand-in for the audio-controller library that the app uses for voice messages (not served by
 * any public registry): the members the app calls, written for this build.
 */
package com.zenviren.audiocontroller.record;

import java.io.File;

/**
 * Receives what a recording produces.
 */
public interface AudioRecordListener {

    /**
     * The finished recording.
     */
    void onAudioRecorded(File file);

    /**
     * The loudness of the last moments, for the level indicator.
     */
    void onRecordingProgressUpdated(short[] values);

    String getTag();
}
