/*
 * Drives an audio player's widgets (a progress bar, a play/pause button and optional time labels)
 * from the player view calls. Every public call ends in updateView, which sets the button icon,
 * the bar's progress and the elapsed label together. setDuration sizes the bar to the track length
 * and fills its secondary progress. Play, pause and stop call it first, so their own progress is
 * applied after its reset to zero. The factory chosen decides whether the time labels are shown
 * once a duration is known.
 */
package net.pellania.androidclient.newdesign.audio.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

public class AudioPlayerDelegate implements AudioPlayerContract.View {
    private final View mRoot;
    private final ProgressBar mProgressBar;
    private final ImageView mPlay;
    private final View mTimeDivider;
    private final TextView mFullTime;
    private final TextView mElapsedTime;
    /**
     * Fixed by the factory used, and applied to the time labels each time setDuration runs rather
     * than at construction.
     */
    private final boolean mShowDuration;

    @NonNull
    public static AudioPlayerDelegate withoutDuration(View root,
                                                      ProgressBar progressBar,
                                                      ImageView play,
                                                      @Nullable View timeDivider,
                                                      @Nullable TextView fullTime,
                                                      @Nullable TextView elapsedTime) {
        return new AudioPlayerDelegate(root, progressBar, play, timeDivider, fullTime, elapsedTime, false);
    }

    @NonNull
    public static AudioPlayerDelegate withDuration(View root, ProgressBar progressBar, ImageView play,
                                                   @Nullable View timeDivider,
                                                   @Nullable TextView fullTime,
                                                   @Nullable TextView elapsedTime) {
        return new AudioPlayerDelegate(root, progressBar, play, timeDivider, fullTime, elapsedTime, true);
    }

    private AudioPlayerDelegate(View root, ProgressBar progressBar, ImageView play,
                                @Nullable View timeDivider,
                                @Nullable TextView fullTime,
                                @Nullable TextView elapsedTime,
                                boolean showDuration) {
        mShowDuration = showDuration;
        mRoot = root;
        mProgressBar = progressBar;
        mPlay = play;
        mTimeDivider = timeDivider;
        mFullTime = fullTime;
        mElapsedTime = elapsedTime;
    }

    @Override
    public void setAudioPlayerVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden player takes no layout space.
        mRoot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDownloadingProgress(float progress) {
        // The fraction is scaled against the current max, e.g. max 1000 and 0.4 give 400; the play
        // icon and zero elapsed time are shown while downloading.
        mProgressBar.setSecondaryProgress((int) (mProgressBar.getMax() * progress));
        updateView(R.drawable.ic_play_arrow_24dp, 0);
    }

    @Override
    public void stop(int audioDuration) {
        setDuration(audioDuration);
        updateView(R.drawable.ic_play_arrow_24dp, 0);
    }

    @Override
    public void play(int audioDuration, int duration) {
        setDuration(audioDuration);
        updateView(R.drawable.ic_pause, duration);
    }

    @Override
    public void pause(int audioDuration, int duration) {
        setDuration(audioDuration);
        updateView(R.drawable.ic_play_arrow_24dp, duration);
    }

    @Override
    public void setDuration(int audioDuration) {
        // Ends any indeterminate state set by loading.
        mProgressBar.setIndeterminate(false);
        setDurationTextVisibility(mShowDuration);
        mProgressBar.setMax(audioDuration);
        // Secondary progress is filled to the new max, showing the whole track as available; this
        // overrides any partial download value.
        mProgressBar.setSecondaryProgress(mProgressBar.getMax());
        if (mFullTime != null) {
            mFullTime.setText(getTimeString(audioDuration));
        }
        // Resets to the play icon and zero; play and pause overwrite this because they call
        // updateView after setDuration.
        updateView(R.drawable.ic_play_arrow_24dp, 0);
    }

    @Override
    public void loading() {
        // The bar stays indeterminate until setDuration is called.
        mProgressBar.setIndeterminate(true);
        updateView(R.drawable.ic_play_arrow_24dp, 0);
    }

    private void updateView(@DrawableRes int playButtonIconRes, int progress) {
        mPlay.setImageResource(playButtonIconRes);
        setProgress(progress);
    }

    private void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        if (mElapsedTime != null) {
            mElapsedTime.setText(getTimeString(progress));
        }
    }

    private void setDurationTextVisibility(boolean shouldBeVisible) {
        // The time views are optional; those not supplied are skipped.
        if (shouldBeVisible) {
            if (mFullTime != null) mFullTime.setVisibility(View.VISIBLE);
            if (mTimeDivider != null) mTimeDivider.setVisibility(View.VISIBLE);
            if (mElapsedTime != null) mElapsedTime.setVisibility(View.VISIBLE);
        } else {
            if (mFullTime != null) mFullTime.setVisibility(View.GONE);
            if (mTimeDivider != null) mTimeDivider.setVisibility(View.GONE);
            if (mElapsedTime != null) mElapsedTime.setVisibility(View.GONE);
        }
    }

    // Formats milliseconds as minutes and seconds.
    private String getTimeString(double progress) {
        // Whole minutes and the leftover whole seconds are passed to the format resource, e.g.
        // 125500 gives 2 and 5 (the remaining 5500 ms truncated to 5 s).
        return ResourceUtils.string(R.string.nd_audio_player_time, (long) (progress / 60000), (long) ((progress % 60000) / 1000));
    }
}
