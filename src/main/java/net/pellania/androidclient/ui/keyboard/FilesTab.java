/*
 * Shows a keyboard tab with a horizontal grid of the device's MediaStore images, optionally led by
 * a camera button and a file-picker button. init must run first, because it inflates the layout
 * and creates the grid and adapter that every other method uses. On each onResume the media
 * permission decides between a permission stub and the grid; with permission, a loader delivers a
 * newest-first image cursor into the adapter. Image clicks toggle a check mark and report the
 * image through OnNewAttachListener. The camera path is kept in saved state so onActivityResult
 * can report the photo, and the host keeps check marks in sync through the selection methods.
 */
package net.pellania.androidclient.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.helpers.ImageProviderRequest;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

public class FilesTab extends FrameLayout {
    private static final String TAG = "FilesTab";
    /**
     * Both span sizes are 2 out of the grid's 4 spans, so buttons and images get the same cell
     * size.
     */
    private static final int MIN_SPAN_SIZE = 2;
    private static final int MAX_SPAN_SIZE = 2;

    /**
     * When false, image clicks still report the attachment but leave the check mark unchanged.
     */
    private boolean enableAdapterUpdateOnClick = true;

    private Fragment mFragment;
    private OnNewAttachListener mOnNewAttachListener;
    private GridLayoutManager mLayoutManager;

    private RecyclerView mPhotosRv;
    private PhotosPreviewAdapter mAdapter;
    /**
     * When true, adapter positions 0 and 1 are the camera and files buttons and images start at
     * position 2.
     */
    private boolean mIsFileButtonsEnabled;
    private FrameLayout mStorageDeniedStub;

    /**
     * Path returned when the camera is started. It is saved with the view state so it survives
     * recreation while the camera runs, and onActivityResult reads it for request code 2.
     */
    private String mCapturedImagePath;
    /**
     * When set, this replaces the default files-provider intent in openFilePicker.
     */
    private Runnable mOnFileButtonClickListener = null;
    private AccountKey accountKey;

    public FilesTab(Context context) {
        super(context);
    }

    public FilesTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilesTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called once before onResume, the permission and result callbacks or the selection
     * methods. pm is used only by the allow button's permission request.
     */
    public void init(Fragment fragment, OnNewAttachListener eventListener, boolean enableFileButtons, AccountKey accountKey, PreferencesManager pm) {
        mFragment = fragment;
        mOnNewAttachListener = eventListener;
        mIsFileButtonsEnabled = enableFileButtons;
        this.accountKey = accountKey;

        // Inflating with this as the root attaches the layout's views directly to the tab.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.keyboard_tab_images, this);
        mStorageDeniedStub = view.findViewById(R.id.keyboard_tab_storage_denied_fl);
        mPhotosRv = view.findViewById(R.id.keyboard_tab_photos_photos_rv);
        // Without an item animator, notifyItemChanged after a selection toggle redraws the cell
        // immediately, with no cross-fade.
        mPhotosRv.setItemAnimator(null);
        view.findViewById(R.id.keyboard_tab_storage_allow_btn).setOnClickListener(v -> {
            // Request code 3 comes back through onPermissionGranted and just shows the gallery.
            PermissionHelper.requestPermission(mFragment, PermissionHelper.getMediaPermission(), 3, pm);
        });
        
        // Horizontal grid with 4 spans. Since every item spans 2, items are laid out in two rows.
        mLayoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.HORIZONTAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < getFirstImagePosition() ? MAX_SPAN_SIZE : MIN_SPAN_SIZE;
            }
        });
        mPhotosRv.setLayoutManager(mLayoutManager);
        mAdapter = new PhotosPreviewAdapter();
        // Stable ids come from getItemId, which uses the MediaStore _ID for images.
        mAdapter.setHasStableIds(true);
        mPhotosRv.setAdapter(mAdapter);
    }

    public void setOnFileButtonClickListener(Runnable listener) {
        mOnFileButtonClickListener = listener;
    }

    /**
     * Null until the loader delivers its first non-null cursor.
     */
    private Cursor getCursor() {
        return mAdapter.mCursor;
    }

    public void startTakingPhoto() {
        mCapturedImagePath = CompatibilityUtils.takePhoto(mFragment);
    }

    /**
     * A listener set through setOnFileButtonClickListener takes over completely, and no intent is
     * sent.
     */
    public void openFilePicker() {
        if (mOnFileButtonClickListener != null) {
            mOnFileButtonClickListener.run();
            return;
        }
        IntentHelper.sendShowFilesProviderIntent(mFragment, DiExtensionsKt.appComponent(this).pm());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.capturedImagePath = mCapturedImagePath;
        return savedState;
    }

    public void setEnableUpdateAdapterOnClick(boolean isEnable) {
        enableAdapterUpdateOnClick = isEnable;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that was not produced by onSaveInstanceState is passed to the superclass
        // unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCapturedImagePath = savedState.capturedImagePath;
    }

    /**
     * Permission is checked again on every resume, so the stub and the grid follow its current
     * state. The final notify rebinds existing cells in both branches.
     */
    public void onResume() {
        if (PermissionHelper.hasPermission(PermissionHelper.getMediaPermission()))
            onShowMediaGranted();
        else {
            mPhotosRv.setVisibility(GONE);
            mStorageDeniedStub.setVisibility(VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setCapturedImagePath(String path) {
        mCapturedImagePath = path;
    }

    /**
     * Request code 2 starts the camera and keeps its path. Code 3 shows the gallery. Code 4 shows
     * the gallery and then opens the files provider. Other codes are ignored.
     */
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 2)
            setCapturedImagePath(CompatibilityUtils.openCamera(mFragment));
        else if (requestCode == 4 || requestCode == 3)
            onStorageAccessReceived(requestCode);
    }

    private void onStorageAccessReceived(int requestCode) {
        if (requestCode == 3) {
            onShowMediaGranted();
        } else if (requestCode == 4) {
            onShowMediaGranted();
            IntentHelper.sendShowFilesProviderIntent(mFragment, DiExtensionsKt.appComponent(this).pm());
        }
    }

    /**
     * loadImages calls initLoader with id 0, so later calls reuse the existing loader. If that
     * loader already has data, the cursor is delivered again instead of running a new query.
     */
    private void onShowMediaGranted() {
        mPhotosRv.setVisibility(VISIBLE);
        mStorageDeniedStub.setVisibility(GONE);
        mAdapter.loadImages();
    }

    /**
     * Only a successful result for request code 2 is acted on. A missing fragment, activity or
     * listener, or a non-OK result, only logs. The file name comes from the captured path, and the
     * path itself is reported as the attachment URI.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFragment == null || mFragment.getActivity() == null) {
            _L.d(TAG, "onActivityResult, fragment or activity is null");
            return;
        }

        if (mOnNewAttachListener == null) {
            _L.d(TAG, "onActivityResult, listener is null");
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            _L.d(TAG, "onActivityResult, bed result");
            return;
        }

        if (requestCode == 2) {
            if (mCapturedImagePath == null) {
                _L.e(TAG, "onActivityResult, invalid captured image path");
                return;
            }
            _L.d(TAG, "onActivityResult, photo from camera, path: %s", mCapturedImagePath);
            mOnNewAttachListener.onNewAttach(MediaHelper.extractFileNameFrom(mCapturedImagePath), mCapturedImagePath, Attach.Type.File);
            return;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super is not called, so only the recycler's enabled state changes.
        ViewUtils.setRecyclerViewEnabled(mPhotosRv, enabled);
    }

    private enum ButtonType { Camera, Files }
    public View content;
    public Intent mSavedIntent;

    private class KbFilesHolder extends StaticButton {
        KbFilesHolder(ViewGroup parent) {
            super(parent, ButtonType.Files);
        }
    }

    private class KbMakePhotoHolder extends StaticButton {
        KbMakePhotoHolder(ViewGroup parent) {
            super(parent, ButtonType.Camera);
        }
    }

    /**
     * The icon is picked by type and tinted white, and a click starts either the camera or the
     * file picker.
     */
    private abstract class StaticButton extends BaseViewHolder {
        StaticButton(ViewGroup parent, ButtonType type) {
            super(parent, R.layout.item_static_gallery_button);
            int icon_id = 0;
            switch (type) {
                case Camera:
                    icon_id = net.pellania.resources.R.drawable.ic_camera_black;
                    break;
                case Files:
                    icon_id = net.pellania.resources.R.drawable.ic_folder;
                    break;
                default:
                    break;
            }
            ImageView icon = itemView.findViewById(R.id.icon);
            Drawable draw = ResourceUtils.getDrawable(icon_id);
            DrawableCompat.setTint(draw, Color.WHITE);
            icon.setImageDrawable(draw);
            itemView.setOnClickListener(v -> {
                switch (type) {
                    case Camera:
                        startTakingPhoto();
                        break;
                    case Files:
                        openFilePicker();
                        break;
                    default:
                        break;
                }
            });
        }
    }

    /**
     * The holder is its own click listener. onBindViewHolder attaches it only to images that are
     * not forwarded.
     */
    public class KbImageHolder extends BaseViewHolder {
        public ImageView check = itemView.findViewById(R.id.nd_keyboard_gallery_checked_icon);
        ImageView imageView = itemView.findViewById(R.id.nd_keyboard_gallery_image);

        KbImageHolder(ViewGroup parent) {
            super(parent, R.layout.item_nd_keyboard_gallery_image);
        }

        @Override
        public void onClick(View v) {
            int adapterPos = getAdapterPosition();
            Cursor cursor = getCursor();
            // Subtracting the button offset turns an adapter position into a cursor row. With
            // buttons shown, position 5 reads row 3.
            if (cursor.moveToPosition(adapterPos - getFirstImagePosition())) {
                String imageUri = getUri(cursor);
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                if (enableAdapterUpdateOnClick) {
                    mAdapter.onImageClick(adapterPos, imageUri);
                }
                if (mOnNewAttachListener != null) {
                    // Oversized files show a toast and are not reported to the listener.
                    if (MediaHelper.isMoreThanMaxSize(imagePath)) {
                        Toast.makeText(P.getApp(), net.pellania.resources.R.string.nd_file_size_limit_exceeded_toast, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The name comes from the filesystem path, while the reported URI is the
                    // content URI string.
                    mOnNewAttachListener.onNewAttach(MediaHelper.extractFileNameFrom(imagePath), imageUri, Attach.Type.File);
                }
            }
        }
    }

    /**
     * Positions before getFirstImagePosition() are static buttons, and every later position maps
     * to one cursor row.
     */
    public class PhotosPreviewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private static final String TAG = "PhotosPreviewAdapter";

        private final int MAKE_PHOTO_TYPE = 0;
        private final int OPEN_FILES_TYPE = 1;
        private final int IMAGE_TYPE = 3;

        private Cursor mCursor;
        /**
         * Filled by click toggles and by setImageSelection. Entries are compared as exact URI
         * strings, so they must match the format built in onBindViewHolder.
         */
        private final Set<String> mSelectedImageUris = new HashSet<>();
        /**
         * Set only by setImageSelection. These images show a check mark but get no click listener.
         */
        private final Set<String> mForwardedImageUris = new HashSet<>();

        /**
         * Queries external images, newest first by DATE_ADDED, through the fragment's
         * LoaderManager.
         */
        void loadImages() {
            final String[] IMAGES_PROJECTION = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED
            };

            mFragment.getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                @NonNull
                @Override
                public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                    return new CursorLoader(getContext(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGES_PROJECTION,
                            null,
                            null,
                            MediaStore.Images.Media.DATE_ADDED + " desc"
                    );
                }

                @Override
                public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor newCursor) {
                    _L.d(TAG, "onLoadFinished, loader: %s, newCursor: %s", loader, newCursor);
                    // A null cursor keeps the previous one, but every cell is still rebound.
                    if (newCursor != null) {
                        mCursor = newCursor;
                        // Cached here so getItemId does not look up the column for every row.
                        rowIdColumn = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onLoaderReset(@NonNull Loader<Cursor> loader) {
                    _L.d(TAG, "onLoaderReset, resetting loader %s", loader);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // With buttons enabled, 0 is camera, 1 is files and 2 onward are images. With buttons
            // disabled, every position is an image.
            if (position == 0)
                return mIsFileButtonsEnabled ? MAKE_PHOTO_TYPE : IMAGE_TYPE;
            if (position == 1 && mIsFileButtonsEnabled)
                return OPEN_FILES_TYPE;
            return IMAGE_TYPE;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case MAKE_PHOTO_TYPE:
                    return new KbMakePhotoHolder(parent);
                case OPEN_FILES_TYPE:
                    return new KbFilesHolder(parent);
                case IMAGE_TYPE:
                    return new KbImageHolder(parent);
                default:
                    throw new RuntimeException("No view holder for view type: " + viewType);
            }
        }

        private int rowIdColumn;

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // Button holders get all their content when they are created, so only images are bound
            // here.
            if (!(holder instanceof KbImageHolder))
                return;
            KbImageHolder imageHolder = (KbImageHolder) holder;

            if (mCursor.moveToPosition(position - getFirstImagePosition())) {
                // Same format as getUri: the content URI, a slash, then the row _ID. The
                // selection-set lookups below depend on this exact string.
                String imageUri = String.valueOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + "/" + mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                _L.d(TAG, "Image uri as string: %s", imageUri);
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                _L.d(TAG, "Image path: %s", path);

                boolean isForwardedImage = mForwardedImageUris.contains(imageUri);
                // Forwarded images are not clickable. A rebind with the opposite state restores or
                // removes the listener.
                imageHolder.itemView.setOnClickListener(isForwardedImage ? null : imageHolder);
                imageHolder.check.setVisibility(isForwardedImage || mSelectedImageUris.contains(imageUri) ? VISIBLE : View.GONE);

                // The image is loaded at the view's current size, center-cropped, with a color
                // shown on error.
                DiExtensionsKt.userComponent(FilesTab.this, accountKey).imageProvider().load(
                        ImageProviderRequest.imageSource(imageUri)
                                .resize(imageHolder.imageView.getWidth(), imageHolder.imageView.getHeight())
                                .centerCrop()
                                .error(net.pellania.resources.R.color.text_h0)
                                .into(imageHolder.imageView)
                                .build()
                );
            }
        }

        @Override
        public int getItemCount() {
            // Before a cursor arrives, only the buttons are counted. After that, it is buttons
            // plus cursor rows.
            return mCursor == null ? getFirstImagePosition() : getFirstImagePosition() + mCursor.getCount();
        }

        @Override
        public long getItemId(int position) {
            // Button positions, and any position with no matching row, get id 0.
            if (mCursor == null || !mCursor.moveToPosition(position - getFirstImagePosition()))
                return 0;
            return mCursor.getLong(rowIdColumn);
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {
            // Clearing the drawable keeps a reused cell from showing its previous image while the
            // new one loads.
            if (holder instanceof KbImageHolder)
                ((KbImageHolder)holder).imageView.setImageDrawable(null);
            else
                super.onViewRecycled(holder);
        }

        private void onImageClick(int adapterPosition, String imageUri) {
            // remove returns false when the URI was not selected, so the URI is added instead,
            // which toggles it.
            if (!mSelectedImageUris.remove(imageUri))
                mSelectedImageUris.add(imageUri);
            notifyItemChanged(adapterPosition);
        }

        /**
         * Replaces both sets from the entries. Only the visible range is refreshed, and off-screen
         * cells pick up the change when they are bound.
         */
        private void setImageSelection(List<MediaHelper.AttachEntry> entriesToMarkSelected) {
            mSelectedImageUris.clear();
            mForwardedImageUris.clear();
            for (MediaHelper.AttachEntry entry : entriesToMarkSelected) {
                (entry.isForwardedAttach ? mForwardedImageUris : mSelectedImageUris).add(entry.localUri);
            }
            int firstPos = mLayoutManager.findFirstVisibleItemPosition();
            // The count covers every position from the first to the last visible item inclusive.
            notifyItemRangeChanged(firstPos, mLayoutManager.findLastVisibleItemPosition() - firstPos + 1);
        }

        /**
         * Drops one URI from the selected set only. The forwarded set stays as it is.
         */
        private void removeImageSelection(String imageUriToRemoveSelection) {
            if (imageUriToRemoveSelection == null)
                return;

            // The scan below then finds the visible cell showing that URI and rebinds it.
            mSelectedImageUris.remove(imageUriToRemoveSelection);
            int pos = mLayoutManager.findFirstVisibleItemPosition();
            int lastPos = mLayoutManager.findLastVisibleItemPosition();
            if (mCursor == null)
                return;
            // cursor position of the first visible item; the loop walks adapter positions
            if (mCursor.moveToPosition(pos >= getFirstImagePosition() ? pos - getFirstImagePosition() : pos)) {
                // Buttons are skipped without advancing the cursor. With buttons shown and first
                // visible position 0, the cursor sits on row 0 while pos 0 and 1 pass, and row 0
                // is compared at pos 2.
                for (; pos <= lastPos; ++pos) {
                    if (getItemViewType(pos) == IMAGE_TYPE) {
                        // URIs are compared ignoring case. Only the first match is refreshed, and
                        // the scan stops at the end of the cursor.
                        if (getUri(mCursor).equalsIgnoreCase(imageUriToRemoveSelection)) {
                            notifyItemChanged(pos);
                            return;
                        } else if (!mCursor.moveToNext())
                            return;
                    }
                }
            }
        }

        /**
         * Clears both sets and rebinds every cell, including off-screen ones.
         */
        private void clearImageSelection() {
            mSelectedImageUris.clear();
            mForwardedImageUris.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Offset from adapter positions to cursor rows: 2 when the two buttons are shown, otherwise 0.
     */
    private int getFirstImagePosition()
    {
        return mIsFileButtonsEnabled ? 2 : 0;
    }

    /**
     * Needs a cursor positioned on a row that has the _ID column, and builds the same string that
     * onBindViewHolder uses.
     */
    public static String getUri(Cursor cursor) {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
    }

    public void setImageSelection(List<MediaHelper.AttachEntry> entriesToMarkSelected) {
        mAdapter.setImageSelection(entriesToMarkSelected);
    }

    public void removeImageSelection(String imageUriToRemoveSelection) {
        mAdapter.removeImageSelection(imageUriToRemoveSelection);
    }

    public void clearImageSelection() {
        mAdapter.clearImageSelection();
    }

    /**
     * Adds the captured photo path to the view's saved state. Fields are read back in the same
     * order they are written: superclass state first, then the path.
     */
    private static class SavedState extends BaseSavedState {
        String capturedImagePath;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            capturedImagePath = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(capturedImagePath);
        }
            @SuppressWarnings("unused")
            public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
                @Override
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
