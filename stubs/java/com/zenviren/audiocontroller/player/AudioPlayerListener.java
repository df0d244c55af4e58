/*
 * Stand-in for the audio-controller library that the app uses for voice messages (not served by
 * any public registry): the members the app calls, written for this build.
 */
package com.zenviren.audiocontroller.player;

import java.io.File;

/**
 * A view that shows the playback of one audio file; it receives the player's events for its own
 * file.
 */
public interface AudioPlayerListener {

    void onNewEvent(AudioPlayerEvent event);

    /**
     * Id of the audio this listener shows.
     */
    String getUid();

    File getFile();
}
