/*
 * Shows a list of attachments as full-screen pages that the user swipes through, with a toolbar
 * above them showing the file name, the size or date, a version label, and download or action
 * items. newInstance packs the start UID, the list as parcelables and a versions flag into the
 * arguments. onCreateView builds the pager adapter from that list and jumps to the matching page.
 * Page changes, download broadcasts and onResume refresh the toolbar and the page from the
 * attachment's download status. The current page is found by matching the pager's child views
 * against adapter items by reference. Playback of a file downloaded from here is tracked in
 * mPendingPlayableAttachment and cancelled on page switch, when another entry tops the back stack,
 * or on removal.
 */
package net.pellania.androidclient.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.Schedulers;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.IAttachmentParcelable;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.PrintHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.FilePreviewPage;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

/**
 * Serves as the adapter's download listener and as the toolbar's menu listener, so adapter
 * callbacks and toolbar taps both land here and act on the page currently shown.
 */
@LogUserOnScreen(screenName = "View File")
public class FileGalleryFragmentNd extends BaseFragmentNd implements
        GalleryPagerAdapterNd.OnFileDownloadListener,
        Toolbar.OnMenuItemClickListener {
    private static final String TAG = "FileGalleryFragmentNd";
    /**
     * The first three keys name fragment arguments written by newInstance. The last three name
     * saved-state entries, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String ATTACHMENT_UID_KEY = "ATTACHMENT_UID_KEY";
    private static final String ALL_ATTACHMENTS_KEY = "ALL_ATTACHMENTS_KEY";
    private static final String SHOW_AS_VERSIONS_KEY = "SHOW_AS_VERSIONS_KEY";
    private static final String TOOLBAR_VISIBILITY_VALUE = "TOOLBAR_VISIBILITY_VALUE";
    private static final String PENDING_PLAYABLE_ATTACHMENT_VALUE = "PENDING_PLAYABLE_ATTACHMENT_VALUE";
    private static final String ATTACHMENT_TO_SAVE_VALUE = "ATTACHMENT_TO_SAVE_VALUE";

    private ViewPager mPager;
    /**
     Items in the adapter are in the same order as the pages of the view pager.
     */
    private GalleryPagerAdapterNd mPagerAdapter;
    private Toolbar mToolbar;
    /**
     * True when the user has hidden the toolbar by tapping a page. It is kept across recreation
     * and applied by restoreToolbarVisibility in onResume; showToolbar alone does not change it.
     */
    private boolean mHidden = false;
    /**
     * Attachment whose download was started from this screen. When onFileDownloaded reports the
     * same UID, playback is toggled for its local file. cancelAudioPlaying clears it so that a
     * later completion starts nothing.
     */
    private IAttachmentParcelable mPendingPlayableAttachment;
    /**
     * Local file picked for Save, held between launching the document picker and onActivityResult,
     * and saved in state so it survives recreation while the picker is open.
     */
    private File mAttachmentPathToSave;
    private TextView mFileVersionTextView;
    private TextView mTvFileName;
    private TextView mTvFileSizeAndDate;
    /**
     * Lets the first onPageSelected call skip cancelling audio. Every later selection stops
     * playback.
     */
    private boolean mFirstOnPageSelected = true;
    /**
     * Once set, onFileDownloaded ignores every later call for the life of this instance. It is not
     * saved in state, so a recreated fragment starts over.
     */
    private boolean mOnFileDownloadedTriggeredOnce;
    /**
     * Set by the print-finished broadcast, because the pop cannot happen at once; onResume pops
     * the back stack when it is set.
     */
    private boolean mSchedulePop;

    public static FileGalleryFragmentNd newInstance(AccountKey accountKey,
                                                    String attachmentUid,
                                                    List<? extends IAttachment> all) {
        // Single-list form; the pages are not labelled as versions.
        return newInstance(accountKey, attachmentUid, all, false);
    }

    public static FileGalleryFragmentNd newInstance(AccountKey accountKey,
                                                    String attachmentUid,
                                                    List<? extends IAttachment> all,
                                                    boolean asVersions) {
        FileGalleryFragmentNd res = new FileGalleryFragmentNd();
        Bundle args = new Bundle();

        args.putString(ATTACHMENT_UID_KEY, attachmentUid);
        args.putBoolean(SHOW_AS_VERSIONS_KEY, asVersions);

        // A null list leaves the key unset. Null elements are skipped, so indexes can shift: [a,
        // null, b] is stored as [a, b], with b at index 1.
        if (all != null) {
            ArrayList<IAttachmentParcelable> parcelables = new ArrayList<>(all.size());
            for (IAttachment attachment : all) {
                if (attachment != null) {
                    parcelables.add(attachment.toParcelable());
                }
            }

            args.putParcelableArrayList(ALL_ATTACHMENTS_KEY, parcelables);
        }

        res.setArguments(args);
        res.setAccountKey(accountKey);
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        _L.d(TAG, "onCreate started");
        super.onCreate(savedInstanceState);
        _L.d(TAG, "onCreate finished");

        // Restored only on recreation; mHidden takes effect in onResume through
        // restoreToolbarVisibility.
        if (savedInstanceState != null) {
            mHidden = savedInstanceState.getBoolean(TOOLBAR_VISIBILITY_VALUE);
            mPendingPlayableAttachment = savedInstanceState.getParcelable(PENDING_PLAYABLE_ATTACHMENT_VALUE);
            mAttachmentPathToSave = (File) savedInstanceState.getSerializable(ATTACHMENT_TO_SAVE_VALUE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _L.d(TAG, "onCreateView started");
        // With no cache the view is null, so mPager and mToolbar stay null; onResume and
        // processRawIntent check for that before touching them.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        final View rootView = inflater.inflate(R.layout.fragment_nd_image_gallery, container, false);

        // Null when newInstance got a null list; the empty check below handles that.
        final ArrayList<IAttachmentParcelable> all = requireArguments().getParcelableArrayList(ALL_ATTACHMENTS_KEY);

        mToolbar = rootView.findViewById(R.id.nd_toolbar_files_gallery_fragment);
        mFileVersionTextView = rootView.findViewById(R.id.versionTextView);
        // Must follow the mToolbar assignment, since it inflates the menu into that toolbar.
        initMenu();
        mToolbar.findViewById(R.id.nd_toolbar_file_gallery_back).setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });
        mTvFileName = mToolbar.findViewById(R.id.nd_toolbar_file_gallery_file_name);
        mTvFileSizeAndDate = mToolbar.findViewById(R.id.nd_toolbar_file_gallery_file_size_and_date);

        mPager = rootView.findViewById(R.id.image_gallery_pager);

        _L.d(TAG, "onCreateView, mPager is initialized: %s", mPager);

        // This fragment is the adapter's download listener, and onClick is its tap handler, which
        // toggles the toolbar.
        mPagerAdapter = new GalleryPagerAdapterNd(all, this, this::onClick, getAccountKey());
        mPager.setAdapter(mPagerAdapter);
        // Keeps up to two pages on each side alive, so findPageForPosition can find the current
        // page among the pager's children.
        mPager.setOffscreenPageLimit(2);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe refreshes the label and the toolbar and forces the toolbar visible
                // again, without changing mHidden.
                updateVersionName(position);
                updateToolbar(mPagerAdapter.getItems().get(position));
                showToolbar();
                // cancel pending audio playing to avoid an audio after a page switch
                if (!mFirstOnPageSelected) {
                    cancelAudioPlaying();
                } else {
                    mFirstOnPageSelected = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // With no attachments the view is returned without choosing a start page or filling the
        // toolbar text.
        if (Utils.Collections.isEmpty(all)) {
            _L.d(TAG, "onCreateView, an attempt to open file preview fragment for a task without attachments");
            return rootView;
        }

        // Only on first creation; after recreation the ViewPager restores its own current item.
        if (savedInstanceState == null) {
            final String key = requireArguments().getString(ATTACHMENT_UID_KEY);
            if (key != null) {
                // The first page whose UID equals the requested one wins. If none matches, the
                // pager stays at page 0 and the toolbar is not filled here.
                for (int i = 0; i < all.size(); i++) {
                    final IAttachmentParcelable file = all.get(i);
                    if (file != null && file.getUID().equals(key)) {
                        // The jump is not animated. The label and toolbar are set directly rather
                        // than left to onPageSelected.
                        mPager.setCurrentItem(i, false);
                        updateVersionName(i);
                        updateToolbar(file);
                        break;
                    }
                }
            }
        }

        _L.d(TAG, "onCreateView finished");
        return rootView;
    }

    private void initMenu() {
        mToolbar.inflateMenu(net.pellania.resources.R.menu.nd_file_actions);

        // The spinning icon is set up once; updateToolbar only switches its visibility.
        ViewUtils.rotateDrawableInfinite(
                mToolbar
                        .getMenu()
                        .findItem(net.pellania.resources.R.id.nd_file_action_downloading)
                        .getIcon());
        mToolbar.setOnMenuItemClickListener(this);
    }

    private void createGalleryPopupMenu(View anchorView) {
        // The popup uses the dialog theme wrapper. It is shown only when the current page and its
        // attachment exist; otherwise the tap does nothing.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), net.pellania.resources.R.style.CommonAlertDialog);
        PopupMenu popupMenu = new PopupMenu(context, anchorView);
        popupMenu.inflate(net.pellania.resources.R.menu.nd_file_more_actions);
        FilePreviewPage currentPage = findPageForPosition(mPager.getCurrentItem());
        if(currentPage != null && currentPage.getAttachment() != null) {
            MenuItem openButton = popupMenu.getMenu().findItem(net.pellania.resources.R.id.nd_file_action_open);
            MenuItem saveButton = popupMenu.getMenu().findItem(net.pellania.resources.R.id.nd_file_action_save);
            MenuItem shareButton = popupMenu.getMenu().findItem(net.pellania.resources.R.id.nd_file_action_share);
            // Downloaded shows Open, except for APKs, plus Save and Share. A reference shows only
            // Open. Uploading, remote and downloading files hide all three.
            DownloadHelper.DownloadStatusEx status = currentPage.getAttachment().getDownloadStatus(DiExtensionsKt.userComponent(this).downloadHelper());
            switch (status.getDownloadStatus()) {
                case Downloaded:
                    openButton.setVisible(!MediaHelper.isApkAttachment(currentPage.getAttachment()));
                    saveButton.setVisible(true);
                    shareButton.setVisible(true);
                    break;
                case Uploading:
                case Remote:
                case Downloading:
                    openButton.setVisible(false);
                    saveButton.setVisible(false);
                    shareButton.setVisible(false);
                    break;
                case IsReference:
                    openButton.setVisible(true);
                    saveButton.setVisible(false);
                    shareButton.setVisible(false);
                    break;
            }
            popupMenu.setOnMenuItemClickListener(this::onMenuPopupItemClick);
            popupMenu.show();
        }
    }

    public boolean onMenuPopupItemClick(MenuItem item) {
        // Returns false, leaving the item unhandled, when no laid-out page or attachment matches
        // the current position.
        FilePreviewPage currentPage = findPageForPosition(mPager.getCurrentItem());
        if (currentPage == null) { return false; }

        IAttachment attachment = currentPage.getAttachment();
        if (attachment == null) { return false; }

        int itemId = item.getItemId();
        if (itemId == net.pellania.resources.R.id.nd_file_action_open) {
            // Open on an APK is consumed without action, matching the hidden Open item.
            if (MediaHelper.isApkAttachment(attachment)) {
                return true;
            }
            // A reference opens its URL through the link handler; any other attachment opens its
            // local file.
            if (attachment.isReference()) {
                LinkUtils.handleHttpLink(requireActivity(), attachment.getUrl());
            } else {
                IntentHelper.openFile(requireActivity(), attachment.getLocalFile(getAccountKey()));
            }
            return true;
        }
        if (itemId == net.pellania.resources.R.id.nd_file_action_save) {
            // Kept in the field because the copy happens only in onActivityResult after the user
            // picks a destination.
            mAttachmentPathToSave = attachment.getLocalFile(getAccountKey());
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The MIME type comes from the local path, and the attachment name is offered as the
            // default file name in the picker.
            intent.setType(MediaHelper.getMimeType(mAttachmentPathToSave.toString()));
            intent.putExtra(Intent.EXTRA_TITLE, attachment.getName());
            // If no app handles ACTION_CREATE_DOCUMENT, a toast is shown and no result arrives.
            if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                // The same request code is checked in onActivityResult.
                startActivityForResult(intent, 9);
            } else {
                Toast.makeText(requireActivity(), net.pellania.resources.R.string.unable_to_start_activity, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (itemId == net.pellania.resources.R.id.nd_file_action_share) {
            IntentHelper.shareFile(requireActivity(), attachment.getLocalFile(getAccountKey()));
            return true;
        }
        return false;
    }

    @Override
    public void startDownload(IAttachment attachment) {
        // Remembers the attachment so its completion can start playback. The cast throws
        // ClassCastException for an attachment that is not an IAttachmentParcelable.
        mPendingPlayableAttachment = (IAttachmentParcelable) attachment;
        attachment.startDownload(getAccountKey());
    }

    @Override
    public void startDownloadPdfPreview(IAttachment attachment) {
        // Requests only the preview download; it does not set the pending playback attachment.
        attachment.startDownloadPreview(getAccountKey());
    }

    @Override
    public void onFileDownloaded(IAttachment attachment) {
        // Only the first completion callback is handled for this instance; later ones return here.
        if (mOnFileDownloadedTriggeredOnce) {
            return;
        }

        mOnFileDownloadedTriggeredOnce = true;

        // Playback starts only when the completed UID matches the pending one. The pending
        // attachment is then cleared so the same file does not toggle again.
        if (mPendingPlayableAttachment != null && attachment.getUID().equals(mPendingPlayableAttachment.getUID())) {
            DiExtensionsKt.appComponent(this).audioPlayer()
                    .togglePlayback(mPendingPlayableAttachment.getUID(), mPendingPlayableAttachment.getLocalFile(getAccountKey()));

            mPendingPlayableAttachment = null;
        }
    }

    /**
     * Tap handler handed to the adapter; a tap on a page flips toolbar visibility.
     */
    public void onClick(View v) {
        toggleToolbarVisibility();
    }

    private void toggleToolbarVisibility() {
        mHidden = !mHidden;
        restoreToolbarVisibility();
    }

    /**
     * Applies mHidden to the view; this is also called from onResume after the toolbar exists.
     */
    private void restoreToolbarVisibility() {
        if (mHidden) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }

    private void showToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
    }

    private void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);

        // The three literal actions must match the strings that senders use exactly, or the
        // broadcasts are not received.
        intentFilter.addAction(PrintHelper.getPrintFinishedIntent().getAction());
        intentFilter.addAction("ACTION_DOWNLOAD_PROGRESS");
        intentFilter.addAction("ACTION_DOWNLOAD_COMPLETE");
        intentFilter.addAction("SBT_BACK_STACK_CHANGED");
    }

    @Override
    protected void processRawIntent(Intent intent) {
        super.processRawIntent(intent);

        // when printing has finished, the fragment is popped in onResume
        if (PrintHelper.isPrintFinishedIntent(intent) && Broadcaster.isIntendedRecipient(intent, getUid())) {
            mSchedulePop = true;
        } else if ("ACTION_DOWNLOAD_PROGRESS".equals(intent.getAction())
                   || "ACTION_DOWNLOAD_COMPLETE".equals(intent.getAction())) {
            // mPager is null when the view was never built, as with an uninitialized cache.
            final FilePreviewPage currentPage = mPager == null ? null : findPageForPosition(mPager.getCurrentItem());
            if (currentPage != null && currentPage.getAttachment() != null) {
                // A negative position from the adapter hides the version label.
                updateVersionName(mPagerAdapter.getItemPosition(currentPage.getAttachment()));
                updateToolbar(currentPage.getAttachment());
            }
        } else if ("SBT_BACK_STACK_CHANGED".equals(intent.getAction()) && !FragmentUtils.isAtTopOfBackStack(this)) {
                // cancel pending audio playing if a different view lies on the stack
                cancelAudioPlaying();
        }
    }

    private void cancelAudioPlaying() {
        // Clearing the pending attachment first means a download that finishes later will not
        // start playback.
        mPendingPlayableAttachment = null;
        DiExtensionsKt.appComponent(this).audioPlayer().stop();
    }

    private void updateVersionName(int position) {
        String nameToSet = null;
        // With the versions flag on and 3 items, positions 0 and 1 show "V1" and "V2", and
        // position 2 shows the current-version string. With the flag off or a negative position,
        // the label is hidden.
        if ((position >= 0) && requireArguments().getBoolean(SHOW_AS_VERSIONS_KEY)) {
            if (position >= mPagerAdapter.getItems().size() - 1) {
                nameToSet = ResourceUtils.string(net.pellania.resources.R.string.file_current_version);
            } else nameToSet = "V" + (position + 1);
        }
        if (nameToSet == null) {
            mFileVersionTextView.setVisibility(View.GONE);
        } else {
            mFileVersionTextView.setVisibility(View.VISIBLE);
            mFileVersionTextView.setText(nameToSet);
        }
    }

    private void updateToolbar(IAttachment attachment) {
        mTvFileName.setText(attachment.getName());
        // A reference has no local size, so only its task or note date is shown; other files show
        // size and date.
        if (attachment.isReference()) {
            mTvFileSizeAndDate.setText(getFileDateString(cc(), DiExtensionsKt.userComponent(this).taskCalculatorFactory(), attachment, false));
        } else {
            mTvFileSizeAndDate.setText(attachment.getSizeAndDate(cc(), DiExtensionsKt.userComponent(this).taskCalculatorFactory()));
        }

        // Each status sets which of download, spinner and actions menu is visible. Uploading hides
        // the first two and leaves the menu item as it was.
        MenuItem downloadItem = mToolbar.getMenu().findItem(net.pellania.resources.R.id.nd_file_action_download);
        MenuItem downloadingItem = mToolbar.getMenu().findItem(net.pellania.resources.R.id.nd_file_action_downloading);
        MenuItem menuItem = mToolbar.getMenu().findItem(net.pellania.resources.R.id.nd_file_action_menu);

        DownloadHelper.DownloadStatusEx status = attachment.getDownloadStatus(DiExtensionsKt.userComponent(this).downloadHelper());
        switch (status.getDownloadStatus()) {
            case Downloaded:
                downloadItem.setVisible(false);
                downloadingItem.setVisible(false);
                menuItem.setVisible(true);
                break;
            case Uploading:
                downloadItem.setVisible(false);
                downloadingItem.setVisible(false);
                break;
            case Remote:
                downloadItem.setVisible(true);
                downloadingItem.setVisible(false);
                menuItem.setVisible(false);
                break;
            case Downloading:
                downloadItem.setVisible(false);
                downloadingItem.setVisible(true);
                menuItem.setVisible(false);
                break;
            case IsReference:
                downloadItem.setVisible(false);
                downloadingItem.setVisible(false);
                menuItem.setVisible(true);
                break;
        }
    }

    /**
     * Returns the creation date of the task or note the file belongs to, or null when it is unknown.
     */
    public static String getFileDateString(CacheController cc, TaskCalculatorFactory taskCalculatorFactory, IAttachment file, boolean isFileSize) {
        if (file == null) {
            return null;
        }
        // A task id of 0 yields null, and so does a task for which isWithNotes is false.
        if (file.getTaskId() == 0L) {
            return null;
        }
        final long filenavaId = file.getTaskId();
        TaskCalculator entset = taskCalculatorFactory.create(filenavaId);
        if (!entset.isWithNotes(filenavaId)) {
            return null;
        }
        Calendar calendar;
        // A note id of 0 uses the task's create date. Otherwise the note is read from the cache,
        // and a missing note or date yields null.
        if (file.getNoteId() == 0L) {
            calendar = TimeHelper.toCurrentUserTimezone(entset.getCreateDate(filenavaId));
        } else {
            INote noteSubTransactionInfo = cc.getTaskNoteEx(file.getTaskId(), file.getNoteId(), true);
            if (noteSubTransactionInfo == null) {
                return null;
            }
            Calendar noteCreateDate = noteSubTransactionInfo.getNoteCreateDate();
            if (noteCreateDate == null) {
                return null;
            }
            calendar = TimeHelper.toCurrentUserTimezone(noteCreateDate);
        }
        // Both paths convert to the user's timezone first. isFileSize is passed through;
        // updateToolbar passes false.
        return TimeHelper.getDateString(calendar, isFileSize);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null pending attachment and null save path are stored as null and restore as null in
        // onCreate.
        outState.putBoolean(TOOLBAR_VISIBILITY_VALUE, mHidden);
        outState.putParcelable(PENDING_PLAYABLE_ATTACHMENT_VALUE, mPendingPlayableAttachment);
        outState.putSerializable(ATTACHMENT_TO_SAVE_VALUE, mAttachmentPathToSave);
    }

    @Override
    public void onResume() {
        _L.d(TAG, "onResume started, mPager: %s", mPager);
        super.onResume();

        // Carries out the pop requested by the print broadcast, now that the fragment is resumed.
        if (mSchedulePop) {
            getFragmentManager().popBackStack();
        }

        // No children exist before the first layout. Re-initializing the page picks up download
        // changes made while paused. If the current page is not among the children, the method
        // returns here, before the toolbar and status bar steps below.
        if (mPager != null && mPager.getChildCount() != 0) {
            final FilePreviewPage currentPage = findPageForPosition(mPager.getCurrentItem());
            if (currentPage == null) {
                return;
            }
            currentPage.initFromAttachment(currentPage.getAttachment(), getAccountKey());
        }
        _L.d(TAG, "onResume finished");
        if (mToolbar != null) {
            restoreToolbarVisibility();
        }
        // Black status bar; clearing the light flag gives light icons on the dark background.
        requireActivity().getWindow().setStatusBarColor(ResourceUtils.getColor(net.pellania.resources.R.color.black));
        int uiFlags = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
        uiFlags &= ~ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the app status bar colour. The light-icon flag is set back only when night mode
        // is off.
        requireActivity().getWindow().setStatusBarColor(ResourceUtils.getColor(net.pellania.resources.R.color.status_bar));
        int uiFlags = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
        if (!CompatibilityUtils.isNightModeOn(requireActivity())) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            requireActivity().getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Audio stops only when the fragment is being removed, not when it is destroyed for
        // recreation.
        if (isRemoving()) {
            cancelAudioPlaying();
        }
    }

    /**
     * Child order does not follow pager positions, so each child is checked by comparing its
     * attachment by reference with the adapter item. Every child is cast to FilePreviewPage. The
     * result is null when the page is not laid out.
     */
    private FilePreviewPage findPageForPosition(int position) {
        for (int i = 0; i < mPager.getChildCount(); i++) {
            FilePreviewPage childView = (FilePreviewPage)mPager.getChildAt(i);
            if (childView != null) {
                IAttachment childAttachment = childView.getAttachment();
                if (childAttachment != null) {
                    if (childAttachment == mPagerAdapter.getItems().get(position)) {
                        return childView;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false when no page matches, so neither action runs before the current page is
        // laid out.
        FilePreviewPage currentPage = findPageForPosition(mPager.getCurrentItem());
        if (currentPage == null) { return false; }

        IAttachment attachment = currentPage.getAttachment();
        if (attachment == null) { return false; }

        // The popup is anchored to the toolbar's menu view rather than to the tapped item.
        View anchorView = mToolbar.findViewById(R.id.nd_toolbar_file_gallery_menu);

        int itemId = item.getItemId();
        if (itemId == net.pellania.resources.R.id.nd_file_action_menu) {
            createGalleryPopupMenu(anchorView);
            return true;
        }
        if (itemId == net.pellania.resources.R.id.nd_file_action_download) {
            // Goes through startDownload so the file is remembered for playback when it finishes.
            startDownload(attachment);
            return true;
        }
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                // Copied to locals because the copy runs later on the background scheduler, after
                // the field below is cleared.
                final File attachmentPathToSave = mAttachmentPathToSave;
                final Context appContext = requireActivity().getApplicationContext();
                Schedulers.def().execute(() -> MediaHelper.saveFileToDownloads(
                        appContext, attachmentPathToSave, data.getData()));
            }
            // Cleared whether the user picked a destination or cancelled.
            mAttachmentPathToSave = null;
        }
    }
}
