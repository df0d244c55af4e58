/*
 * Declares the view calls an audio player exposes: showing or hiding it, download progress, a
 * loading state, and stop, play or pause with durations.
 */
package net.pellania.androidclient.newdesign.audio.player;

public interface AudioPlayerContract {

    interface View {
        void setAudioPlayerVisibility(boolean isVisible);
        void setDownloadingProgress(float progress);

        void stop(int audioDuration);
        void play(int audioDuration, int duration);
        void pause(int audioDuration, int duration);
        void setDuration(int audioDuration);
        void loading();
    }
}
