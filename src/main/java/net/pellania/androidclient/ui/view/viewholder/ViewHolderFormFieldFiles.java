/*
 * Renders a form field that holds file attachments. Saved attachments are laid out as cards in a
 * flexbox, and attachments not yet sent are listed in a horizontal RecyclerView. bind creates a
 * fresh adapter for the unsent list, fills both areas, and enables the gallery, file and photo
 * buttons only when the user may edit the form. While the view is attached to a window, a
 * broadcast receiver passes file download progress to both areas. Button clicks and removals of
 * unsent files are reported as edit-form actions through onFieldContentClicked.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.newdesign.FileCard;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.ui.entry.form.FormFieldFilesEntry;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;

public class ViewHolderFormFieldFiles extends ViewHolderFormFieldBase<FormFieldFilesEntry> {
    private static final String TAG = "ViewHolderFormFieldFiles";

    private final DownloadHelper downloadHelper;

    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow; the null check on attach
     * keeps a second attach from registering a second receiver.
     */
    private BroadcastReceiver fileDownloadProgressReceiver;

    /**
     * Container for the saved-attachment cards; FileCard fills it in bind and updates it when
     * download progress arrives.
     */
    private final FlexboxLayout mContent;
    private RecyclerView mUnsavedFilesRv;
    /**
     * Runs when a file is removed from the unsent list: it recomputes the field's validity, then
     * reports a remove-file action. The field counts as valid when saved files remain, when it is
     * not required on the current step, or when unsent files are still listed. For example, a
     * required field with no saved files whose last unsent file was just removed reports false.
     */
    private final AttachedFilesAdapterNd.OnAttachRemovedListener mAttachRemovedListener = (attach) -> {

        mEntry.getAdapter()
                .getFormFieldValidityChangedListener(mEntry.formField.id, -1)
                .onFormFieldValidityChangedByInput(containsSavedFiles() || !mEntry.containsFieldRequiredOnCurrentStep()
                        || mUnsavedFilesRv.getAdapter().getItemCount() > 0);

        onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_REMOVE_FILE);
    };
    protected TextView mDescriptionTv;

    /**
     * Looks up the title, description, saved-file and unsent-file views by id in the given layout,
     * and lays the unsent files out in a single horizontal row.
     */
    public ViewHolderFormFieldFiles(ViewGroup parent, int layoutId, DownloadHelper downloadHelper) {
        super(parent, layoutId);
        this.downloadHelper = downloadHelper;

        mTitleTv = itemView.findViewById(R.id.ff_files_title);
        mDescriptionTv = itemView.findViewById(R.id.ff_files_description_tv);
        mContent = itemView.findViewById(R.id.ff_files_layout);
        mUnsavedFilesRv = itemView.findViewById(R.id.ff_unsaved_files_rv);
        mUnsavedFilesRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    private ImageView mGalleryBtn;
    private ImageView mAttachBtn;
    private ImageView mPhotoBtn;


    /**
     * Uses the standard files-field layout, routes clicks on the three action buttons to onClick,
     * and tints the buttons with the theme's accent color.
     */
    public ViewHolderFormFieldFiles(ViewGroup parent, DownloadHelper downloadHelper) {
        super(parent, R.layout.item_nd_form_field_files);
        this.downloadHelper = downloadHelper;

        mGalleryBtn = itemView.findViewById(R.id.ff_files_gallery_btn);
        mGalleryBtn.setOnClickListener(this);

        mAttachBtn = itemView.findViewById(R.id.ff_files_attach_btn);
        mAttachBtn.setOnClickListener(this);

        mPhotoBtn = itemView.findViewById(R.id.ff_files_photo_btn);
        mPhotoBtn.setOnClickListener(this);

        mTitleTv = itemView.findViewById(R.id.ff_files_title);
        mDescriptionTv = itemView.findViewById(R.id.ff_files_description_tv);
        mContent = itemView.findViewById(R.id.ff_files_layout);
        mUnsavedFilesRv = itemView.findViewById(R.id.ff_unsaved_files_rv);
        mUnsavedFilesRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        final int colorAccent = ResourceUtils.getColorByAttr(parent.getContext(), android.R.attr.colorAccent);
        ViewUtils.setImageViewIconColor(mGalleryBtn, colorAccent);
        ViewUtils.setImageViewIconColor(mAttachBtn, colorAccent);
        ViewUtils.setImageViewIconColor(mPhotoBtn, colorAccent);
    }

    @Override
    public void bind(FormFieldFilesEntry entry) {
        super.bind(entry);

        _L.d(TAG, "bindViewHolder, entry: %s", mEntry);

        // A new adapter is built on every bind. This ties the unsent list and its removal listener
        // to the entry being bound now, not to whatever a recycled holder showed before.
        AttachedFilesAdapterNd adapter = new AttachedFilesAdapterNd(
                DiExtensionsKt.appComponent(getView()).broadcaster(),
                DiExtensionsKt.appComponent(getView()).dirManagerTemp(),
                DiExtensionsKt.appComponent(getView()).audioPlayer());
        adapter.setImageProvider(DiExtensionsKt.userComponent(getView(), entry.getAdapter().getAccountKey()).imageProvider());
        adapter.setCurrentAccountKey(entry.getAdapter().getAccountKey());
        adapter.setOnFileRemovedListener(mAttachRemovedListener);
        mUnsavedFilesRv.setAdapter(adapter);

        FormFieldFilesEntry fileEntry = (FormFieldFilesEntry) mEntry;
        List savedFiles = fileEntry.getAttachments();
        FileCard.fillFilesLayout(
                mContent,
                savedFiles,
                mEntry.getAdapter(),
                true,
                null
        );

        // Unsent files are loaded only while the form is being edited; otherwise the fresh adapter
        // stays empty.
        if (mEntry.getAdapter().isEditingForm()) {
            adapter.setItemsList(fileEntry.getUnsentAttaches(), mEntry.getAdapter().getImageProvider());
        }

        mDescriptionTv.setText(mEntry.formField.tooltip);
        // The description row is hidden when the tooltip is null or empty, so no blank line is
        // shown.
        mDescriptionTv.setVisibility(TextUtils.isEmpty(mEntry.formField.tooltip) ? View.GONE : View.VISIBLE);

        // One editability check drives all three buttons, so they are enabled or disabled
        // together.
        boolean userCanEdit = mEntry.getAdapter().userCanEditForm();
        ViewUtils.setEnabledState(mAttachBtn, userCanEdit);

        ViewUtils.setEnabledState(mPhotoBtn, userCanEdit);
        ViewUtils.setEnabledState(mGalleryBtn, userCanEdit);
    }

    /**
     * Saved files are those already present in the field data under either of its two lists; null
     * field data means there are none.
     */
    private boolean containsSavedFiles() {
        return mEntry.fieldData != null
                && (!Utils.Collections.isEmpty(mEntry.fieldData.att) || !Utils.Collections.isEmpty(mEntry.fieldData.attachments));
    }

    @Override
    public void onAttachedToWindow() {
        // The receiver is created and registered only when none exists, so an attach that repeats
        // without a detach in between does not register twice.
        if (fileDownloadProgressReceiver == null) {
            fileDownloadProgressReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onIntentReceived(intent);
                }
            };
            DiExtensionsKt.appComponent(getView()).broadcaster().registerFileDownloadProgressReceiver(fileDownloadProgressReceiver);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering and then clearing the field lets the next attach register a fresh
        // receiver.
        DiExtensionsKt.appComponent(getView()).broadcaster().unregisterReceiver(fileDownloadProgressReceiver);
        fileDownloadProgressReceiver = null;
    }

    /**
     * Each download-progress intent goes to the saved-file cards (together with the download
     * helper and account key) and to the unsent-file list, so progress can show in either area.
     */
    private void onIntentReceived(Intent intent) {
        FileCard.onFileDownloadIntentReceived(intent, mContent, downloadHelper, mEntry.getAdapter().getAccountKey());
        AttachedFilesAdapterNd.processRawIntent(mUnsavedFilesRv, intent);
    }

    @Override
    public void onClick(View v) {
        // Maps each action button to its edit-form action; clicks on any other view are ignored.
        if (v.getId() == R.id.ff_files_gallery_btn)
            onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_OPEN_GALLERY);
        else if (v.getId() == R.id.ff_files_attach_btn)
            onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_OPEN_FILES);
        else if (v.getId() == R.id.ff_files_photo_btn)
            onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_TAKE_PHOTO);
    }

    @Override
    protected void setAlphaForContent(float value) {
        mTitleTv.setAlpha(value);
        mDescriptionTv.setAlpha(value);

        // Title and description take the given alpha. The buttons are forced to 0.3 when a bound
        // entry's form is not editable: a call with 1.0 on a read-only form leaves the text opaque
        // and dims the buttons to 0.3.
        if (mEntry != null && !mEntry.getAdapter().userCanEditForm()) {
            value = 0.3f;
        }

        mGalleryBtn.setAlpha(value);
        mAttachBtn.setAlpha(value);
        mPhotoBtn.setAlpha(value);
    }
}
