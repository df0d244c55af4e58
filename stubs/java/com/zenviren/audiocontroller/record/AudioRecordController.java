/*
 * Stand-in for the audio-controller library that the app uses for voice messages (not served by
 * any public registry): the members the app calls, written for this build, on Android's
 * MediaRecorder.
 */
package com.zenviren.audiocontroller.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewConfiguration;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice message at a time into the given folder (Opus in an .opus file, what the app plays as a voice message; API 29+) and hands the
 * file to the listener when the recording stops. A recording stopped sooner than a long press is a tap on the mic (the app stops the recording on
 * every release and only shows a tooltip for a tap): it is dropped.
 */
public class AudioRecordController {

    private static final long LEVEL_PERIOD_MS = 100;

    private final File directory;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AudioRecordListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    private final Runnable levelTick = new Runnable() {
        @Override
        public void run() {
            MediaRecorder r = recorder;
            AudioRecordListener l = listener;
            if (r == null)
                return;
            if (l != null) {
                int amplitude;
                try {
                    amplitude = r.getMaxAmplitude();
                } catch (IllegalStateException e) {
                    amplitude = 0;
                }
                l.onRecordingProgressUpdated(new short[]{(short) Math.min(amplitude, Short.MAX_VALUE)});
            }
            handler.postDelayed(this, LEVEL_PERIOD_MS);
        }
    };

    private AudioRecordController(File directory) {
        this.directory = directory;
    }

    public static AudioRecordController init(File directory) {
        return new AudioRecordController(directory);
    }

    public synchronized void setListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    public synchronized void removeListener() {
        this.listener = null;
    }

    public synchronized void startRecord() {
        if (recorder != null)
            return;
        directory.mkdirs();
        file = new File(directory, "audio_" + System.currentTimeMillis() + ".opus");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.OGG);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.OPUS);
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
            r.start();
            recorder = r;
            startTime = SystemClock.uptimeMillis();
            handler.post(levelTick);
        } catch (IOException | RuntimeException e) {
            r.release();
            file.delete();
            file = null;
        }
    }

    public synchronized void stopRecord() {
        MediaRecorder r = recorder;
        if (r == null)
            return;
        recorder = null;
        handler.removeCallbacks(levelTick);
        File recorded = file;
        file = null;
        boolean ok;
        try {
            r.stop();
            ok = true;
        } catch (RuntimeException e) {
            // Stopped right after starting: nothing was recorded.
            ok = false;
        }
        r.release();
        boolean tap = SystemClock.uptimeMillis() - startTime < ViewConfiguration.getLongPressTimeout();
        if (ok && !tap && recorded != null && recorded.length() > 0) {
            if (listener != null)
                listener.onAudioRecorded(recorded);
        } else if (recorded != null) {
            recorded.delete();
        }
    }
}
