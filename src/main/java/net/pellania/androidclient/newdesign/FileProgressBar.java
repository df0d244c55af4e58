/*
 * Draws a file's download state as one of two indicator sets, a large one and a compact one, both
 * inside a single inflated layout. init inflates the layout and caches every indicator view.
 * triggerSmallMode only stores which set to use, so it must be called before
 * initFromDownloadStatusEx, which reads that flag. Each initFromDownloadStatusEx call first hides
 * all indicators and then shows the ones that match the status, so repeated calls on a recycled
 * view leave no stale indicator behind.
 */
package net.pellania.androidclient.newdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.DownloadHelper;

public class FileProgressBar extends RelativeLayout {
    ProgressBar _pbBigMode;
    View _vRingBigMode;
    View _vSquareBigMode;

    ProgressBar _pbSmallMode;
    View _vRingSmallMode;
    View _vSquareSmallMode;
    View _vIconBgSmallMode;
    View _vIconDownload;
    View _vIconDownloaded;

    /**
     * Read only by initFromDownloadStatusEx; changing it does not redraw the view until that
     * method runs again.
     */
    boolean _isInSmallMode = false;

    public FileProgressBar(Context context) {
        super(context);
        init();
    }

    public FileProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FileProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor; the view lookups below only find anything because the layout
     * has been inflated into this view first.
     */
    private void init() {
        inflate(getContext(), R.layout.nd_file_progress_bar, this);

        _pbBigMode = findViewById(R.id.nd_fpb_progressbar_for_big_mode);
        _vRingBigMode = findViewById(R.id.nd_fpb_ring_for_big_mode);
        _vSquareBigMode = findViewById(R.id.nd_fpb_square_for_big_mode);

        _pbSmallMode = findViewById(R.id.nd_fpb_progressbar_for_small_mode);
        _vRingSmallMode = findViewById(R.id.nd_fpb_ring_for_small_mode);
        _vSquareSmallMode = findViewById(R.id.nd_fpb_square_for_small_mode);
        _vIconBgSmallMode = findViewById(R.id.nd_fpb_background_for_icons_in_small_mode);
        _vIconDownload = findViewById(R.id.nd_fpb_icon_download);
        _vIconDownloaded = findViewById(R.id.nd_fpb_icon_downloaded);
    }

    public void triggerSmallMode(boolean isInSmallMode) {
        _isInSmallMode = isInSmallMode;
    }

    public void initFromDownloadStatusEx(DownloadHelper.DownloadStatusEx status) {
        _pbBigMode.setVisibility(GONE);
        _vRingBigMode.setVisibility(GONE);
        _vSquareBigMode.setVisibility(GONE);

        _pbSmallMode.setVisibility(GONE);
        _vRingSmallMode.setVisibility(GONE);
        _vSquareSmallMode.setVisibility(GONE);
        _vIconBgSmallMode.setVisibility(GONE);
        _vIconDownload.setVisibility(GONE);
        _vIconDownloaded.setVisibility(GONE);

        // A null status, a reference or an upload leaves every indicator hidden in both modes.
        if (status == null
                || status.getDownloadStatus() == DownloadHelper.DownloadStatus.IsReference
                || status.getDownloadStatus() == DownloadHelper.DownloadStatus.Uploading)
            return;

        // Large mode shows something only while downloading; Remote and Downloaded leave it empty.
        if (!_isInSmallMode) {
            if (status.getDownloadStatus() == DownloadHelper.DownloadStatus.Downloading) {
                _pbBigMode.setVisibility(VISIBLE);
                _vRingBigMode.setVisibility(VISIBLE);
                _vSquareBigMode.setVisibility(VISIBLE);

                float progress = status.getDownloadProgressFraction();

                // The fraction is scaled to a 0..100 percentage and truncated, so 0.457 becomes
                // 45.
                _pbBigMode.setProgress((int) (progress * 100));
            }

        } else {
            // Small mode shows an icon over a shared background for files that are remote or
            // already downloaded, and the ring with progress while downloading.
            if (status.getDownloadStatus() == DownloadHelper.DownloadStatus.Remote) {
                _vIconBgSmallMode.setVisibility(VISIBLE);
                _vIconDownload.setVisibility(VISIBLE);
            } else if (status.getDownloadStatus() == DownloadHelper.DownloadStatus.Downloaded) {
                _vIconBgSmallMode.setVisibility(VISIBLE);
                _vIconDownloaded.setVisibility(VISIBLE);
            } else if (status.getDownloadStatus() == DownloadHelper.DownloadStatus.Downloading) {
                _pbSmallMode.setVisibility(VISIBLE);
                _vRingSmallMode.setVisibility(VISIBLE);
                _vSquareSmallMode.setVisibility(VISIBLE);

                float progress = status.getDownloadProgressFraction();

                _pbSmallMode.setProgress((int) (progress * 100));
            }
        }
    }
}
