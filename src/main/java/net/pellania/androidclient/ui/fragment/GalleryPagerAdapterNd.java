/*
 * Supplies ViewPager pages that each preview one attachment. instantiateItem creates a
 * FilePreviewPage for the attachment at a position, adds it to the container and initialises it
 * with the account key, and destroyItem detaches it again. The page view is itself the key object
 * handed back to the pager.
 */
package net.pellania.androidclient.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.newdesign.FilePreviewPage;
import net.pellania.common.core.account.AccountKey;

public class GalleryPagerAdapterNd extends PagerAdapter {
    private static final String TAG = "GalleryPagerAdapterNd";
    /**
     * Held by reference as passed in; getCount and instantiateItem read its current size on each
     * call.
     */
    private final List<? extends IAttachment> mAttachments;
    private final View.OnClickListener mImageClickListener;
    private final OnFileDownloadListener mOnFileDownloadListener;

    private final AccountKey accountKey;

    public GalleryPagerAdapterNd(List<? extends IAttachment> items,
                                 final OnFileDownloadListener onFileDownloadListener,
                                 final View.OnClickListener imageClickListener,
                                 final AccountKey accountKey) {
        mAttachments = items;
        mImageClickListener = imageClickListener;
        mOnFileDownloadListener = onFileDownloadListener;
        this.accountKey = accountKey;
    }

    public List<? extends IAttachment> getItems() {
        return mAttachments;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A null list or an out-of-range position creates no page; the log shows -1 as the size
        // when the list is missing.
        if (mAttachments != null && position >= 0 && position < mAttachments.size()) {
            IAttachment attachment = mAttachments.get(position);
            FilePreviewPage page = new FilePreviewPage(container.getContext(),
                    mOnFileDownloadListener,
                    mImageClickListener);
            // The page is added to the container before initFromAttachment runs, so it already has
            // a parent when it loads the attachment.
            container.addView(page);

            page.initFromAttachment(attachment, accountKey);
            return page;
        } else {
            _L.d(TAG, "instantiateItem, position value %s is incorrect. Attachments.length: %s",
                    position,
                    mAttachments == null ? -1 : mAttachments.size());
            return null;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        _L.d(TAG, "destroyItem, position: %s", position);
        // The object is the page returned by instantiateItem; its click listener is cleared before
        // it leaves the container.
        FilePreviewPage page = (FilePreviewPage) object;
        page.setOnClickListener(null);
        container.removeView(page);
        _L.d(TAG, "destroyItem finish");
    }

    @Override
    public int getCount() {
        return mAttachments.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A view matches only the exact page instance that instantiateItem returned.
        return view == object;
    }

    public interface OnFileDownloadListener {
        void startDownload(IAttachment attachment);

        void startDownloadPdfPreview(IAttachment attachment);
        void onFileDownloaded(IAttachment attachment);
    }

}
