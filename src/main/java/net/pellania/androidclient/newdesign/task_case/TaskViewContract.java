/*
 * Defines the presenter and view that together run a task screen's bottom area: comment entry with
 * attachments and drafts, external comment sources, approval, audio recording, assignment,
 * following and script status. The presenter inherits the lifecycle, approve, audio, rich-text and
 * assign contracts and also listens for clicks on attach entries, so one object receives all of
 * these events. The view inherits the approve, audio, unsent-attachment and assign views and adds
 * the screen's own display and navigation calls.
 */
package net.pellania.androidclient.newdesign.task_case;

import android.os.Bundle;
import android.text.Editable;

import java.util.HashMap;
import java.util.List;

import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.ExternalSourceData;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.NoteDraft;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.LifecycleDependentPresenter;
import net.pellania.androidclient.newdesign.UnsentAttachmentContract;
import net.pellania.androidclient.newdesign.assign.AssignPresenterContract;
import net.pellania.androidclient.newdesign.assign.AssignView;
import net.pellania.androidclient.newdesign.audio.record.AudioRecordContract;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.task_approval.ApproveContract;
import net.pellania.androidclient.ui.view.FollowingContract;
import net.pellania.androidclient.ui.view.KeyboardTabs;
import net.pellania.common.ItemClickListener;

public interface TaskViewContract
{
    /**
     * Implementations must also cover every inherited contract method, including
     * onApproveTypeSelected and onLongPressedApproveTypeSelected from the approval contract.
     */
    interface Presenter extends LifecycleDependentPresenter, ApproveContract.Presenter,
            AudioRecordContract.Presenter, RichTextEditingContract.Presenter, ItemClickListener<MediaHelper.AttachEntry>, AssignPresenterContract
    {
        //Called when user clicks the button to add more participants.
        void onAddParticipantButtonClick();

        void onTaskUpdated();
        void onNoteAdded();
        void onNewFileForUpdate(String name, String filePath, Attach.Type type, int size);
        void onUpdateFormRequired(long formId);
        void onFormUpdated();
        boolean onSendButtonClicked();
        void onViewVisibilityChange(boolean isVisible);
        void onUnsentCommentChanged();
        void onFileCardClick(IAttachment attach);
        void onTaskClosingFromInfoRejected();
        void onWantToShowHasPendingScriptResult();
        void updateDefaultExternalSourceDraft(ExternalSource source);
        /**
         * Receives both the old and the newly picked comment source, so a switch can be handled
         * while the previous one is still known.
         */
        void onExternalCommentSourceSelected(ExternalSource previousSource, ExternalSource selectedSource);
        void currentCommentSourceChanged(ExternalSource externalSource);
        void onStayAssigneeInDialogClicked();
        void onRemoveAssigneeInDialogClicked();
        void onFilesButtonClick();

        void onOpenSuggestions();
        void onCloseSuggestions();
        void onCloseBottomTab();
        void onEndNoteEditing();
        /**
         * Because unsavedAttaches is a wildcard list, a list of any IAttachment subtype can be
         * passed.
         */
        void onStartNoteEditing(long noteId, String attachedFileName, List<? extends IAttachment> unsavedAttaches);
        boolean isEditingMentionsForbidden();

        void onCommentEnterFieldLostFocus();

        FollowingContract.Presenter getFollowingPresenter();
        HashMap<Integer, String[]>getCatalogFilters();
    }

    /**
     * Because this extends ApproveContract.View, the same view object can be handed to
     * ApprovePresenterImpl and must answer its approval calls.
     */
    interface View extends ApproveContract.View, AudioRecordContract.View, UnsentAttachmentContract.View, AssignView
    {
        ExternalSource.MailboxReference getCurrentMailboxReference();
        void setReturnToStepUiVisible(boolean isVisible);
        void setCommentToVisible(boolean toVisible);
        void setCommentToText(String commentText);
        void finish();
        void hideAndFinish();
        void removeAttaches();
        Editable getCommentText();
        List<Attach> getAttaches();
        /**
         * Returns the draft it builds, given the saved instance state and the selected comment
         * source.
         */
        NoteDraft setNoteDraft(Bundle savedInstanceState, ExternalSource selectedSource);
        void setCommentEt(String string);
        void setQuoteVisible(boolean isVisible);
        void setActionButtonsState(boolean reset);
        void setContentState(KeyboardTabs.ContentType state);
        void setSendButtonEnabled(boolean isEnabled);
        void setSendButtonText(CharSequence text);
        void setSendButtonBorderlessStyle(boolean isBorderless);
        void clearImagesSelection();
        void showKeyboard();
        void scrollToFormPosition(int position);
        void setState(int state);
        void setBottomBarColor(int colorId);
        void openSwitchNoteDialog(String newAttachedFileName);
        void setCommentSourceViewVisible(boolean isVisible);
        void updateAvailableCommentSources(ExternalSourceData currentCommentSourceData);
        void openGallery(IAttachment attach);
        ExternalSource getCurrentCommentSource();
        void openApproveDialog();
        /**
         * Takes two separate messages, one for the task name check and one for the form check.
         */
        void showValidationAlert(String taskNameValidationResult, String formValidationResult);

        void popBackStackToSource(ForwardInfo forwardInfo);
        void clearChanges();
        void updateScriptStatusView(int status);
        void showScriptProgressDialog();
        void setAttachFileEnabled(boolean isEnabled);
        void openApproveBlockedCryptoProDialog();
        void setParticipantMentionsEnabled(boolean isEnabled);
        void showQuote(long previousCommentId);

        /**
         * Counts the attachments from getAttaches and treats a null list as 0, so callers need no
         * null check; a list of three gives 3.
         */
        default int getAttachedFilesCount()
        {
            List<Attach> unsentAttaches = getAttaches();
            return  unsentAttaches != null ? unsentAttaches.size() : 0;
        }
    }
}
