/*
 * Stand-in for the audio-controller library that the app uses for voice messages (not served by
 * any public registry): the members the app calls, written for this build, on Android's
 * MediaPlayer.
 */
package com.zenviren.audiocontroller.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one audio file at a time. togglePlayback starts a file, pauses it or resumes it; the
 * listeners whose uid matches the file get its events (loading, length known, playing with the
 * position every 200 ms, paused, stopped).
 */
public class AudioPlayerController {

    public enum AudioPlayerState {
        NOT_READY,
        DURATION_CALCULATED,
        PLAYING,
        PAUSED,
        STOPPED
    }

    private static final long PROGRESS_PERIOD_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AudioPlayerListener> listeners = new ArrayList<>();

    private MediaPlayer player;
    private String currentUid;
    private boolean prepared;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                AudioPlayerController.this.notify(AudioPlayerState.PLAYING);
                handler.postDelayed(this, PROGRESS_PERIOD_MS);
            }
        }
    };

    private AudioPlayerController() {
    }

    public static AudioPlayerController init() {
        return new AudioPlayerController();
    }

    public synchronized void addListener(AudioPlayerListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeListener(AudioPlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * The same uid pauses or resumes; another uid stops the current audio and starts this one.
     */
    public synchronized void togglePlayback(String uid, File file) {
        if (uid == null || file == null)
            return;

        if (uid.equals(currentUid) && player != null) {
            if (!prepared)
                return;
            if (player.isPlaying()) {
                player.pause();
                handler.removeCallbacks(progressTick);
                notify(AudioPlayerState.PAUSED);
            } else {
                player.start();
                handler.post(progressTick);
            }
            return;
        }

        stop();
        start(uid, file);
    }

    public synchronized void stopIfPlaying(String uid) {
        if (uid != null && uid.equals(currentUid))
            stop();
    }

    public synchronized void stop() {
        if (player == null)
            return;
        handler.removeCallbacks(progressTick);
        int duration = prepared ? player.getDuration() : 0;
        player.release();
        player = null;
        prepared = false;
        String uid = currentUid;
        currentUid = null;
        send(new AudioPlayerEvent(uid, AudioPlayerState.STOPPED, duration, 0));
    }

    private void start(final String uid, File file) {
        currentUid = uid;
        prepared = false;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        notify(AudioPlayerState.NOT_READY);
        try {
            mp.setDataSource(file.getAbsolutePath());
            mp.setOnPreparedListener(p -> {
                synchronized (AudioPlayerController.this) {
                    if (player != mp)
                        return;
                    prepared = true;
                    notify(AudioPlayerState.DURATION_CALCULATED);
                    mp.start();
                    handler.post(progressTick);
                }
            });
            mp.setOnCompletionListener(p -> {
                synchronized (AudioPlayerController.this) {
                    if (player == mp)
                        stop();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                synchronized (AudioPlayerController.this) {
                    if (player == mp)
                        stop();
                }
                return true;
            });
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            stop();
        }
    }

    private void notify(AudioPlayerState state) {
        MediaPlayer mp = player;
        int duration = mp != null && prepared ? mp.getDuration() : 0;
        int progress = mp != null && prepared ? mp.getCurrentPosition() : 0;
        send(new AudioPlayerEvent(currentUid, state, duration, progress));
    }

    private void send(AudioPlayerEvent event) {
        List<AudioPlayerListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (AudioPlayerListener listener : targets) {
            if (event.uid != null && event.uid.equals(listener.getUid()))
                listener.onNewEvent(event);
        }
    }
}
