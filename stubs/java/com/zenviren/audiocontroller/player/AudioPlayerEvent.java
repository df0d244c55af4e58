/*
 * Stand-in for the audio-controller library that the app uses for voice messages (not served by
 * any public registry): the members the app calls, written for this build.
 */
package com.zenviren.audiocontroller.player;

/**
 * One step of a playback: the state, the length of the audio and the position reached, both in
 * milliseconds.
 */
public class AudioPlayerEvent {

    public final String uid;
    public final AudioPlayerController.AudioPlayerState state;
    public final int duration;
    public final int progress;

    public AudioPlayerEvent(String uid, AudioPlayerController.AudioPlayerState state, int duration, int progress) {
        this.uid = uid;
        this.state = state;
        this.duration = duration;
        this.progress = progress;
    }
}
