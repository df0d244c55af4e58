package net.pellania.androidclient.newdesign.task.main;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.dialogs.ForwardFilesDialogNd;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.newdesign.TaskInfoFragmentNd;
import net.pellania.androidclient.newdesign.associated_tasks.AssociatedTaskListFragmentNd;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFragment;
import net.pellania.androidclient.newdesign.edit_tasks.AssignPersonBottomSheetFragment;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.task_case.TaskToolbarDelegate;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.task_case.details.CommentDetailsFragment;
import net.pellania.androidclient.newdesign.task_menu.ButtonsBottomSheetFragment;
import net.pellania.androidclient.newdesign.task_menu.TaskMenuModalFragment;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.keyboard.CommentSourceTab;
import net.pellania.androidclient.ui.view.KeyboardTabs;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.StartAction;
import net.pellania.common.core.account.AccountKeyExtKt;

@LogScreenViewParam(screenView = "Task Feed")
@LogUserOnScreen(screenName = "Task")
public class TaskFragmentNd
        extends AbstractSearchFragmentNd
        implements
        View.OnClickListener,
        TaskViewContract.View,
        Toolbar.OnMenuItemClickListener,
        AssociatedTaskListContract.View<SmallerTaskEntryBase>,
        AssociatedTaskCreationContract.View,
        RichTextEditingContract.View,
        ExternalFilesView,
        MentionSuggestionView,
        TaskStateProvider
{
    private static final int TAB_FILES = R.id.nd_task_imagesTab;

    private long mTaskId;
    private ForwardInfo mForwardInfo;

    private ImeTabBehavior mImeTabBehavior;
    private TaskAdapterNd mCommentsAdapter;
    private FormTaskAdapter mFormAdapter;

    private TaskViewContract.Presenter mPresenter;
    private TaskToolbarDelegate mToolbar;

    private int getTaskRequestId;

    private SelectionListeningEditView mCommentEt;
    private View mAttachFile;
    private CommentSourceTab mCommentSourceTab;

    private boolean mShowAllChanges;

    private BottomPanelState bottomPanelState;
    private MotionLayout mRootMotionLayout;
    private Chip assigneeChip;

    @Override
    public void onClick(View v) {
        // Any pending mic-button touch is cancelled before handling the click, even if the click
        // is then ignored because state is already saved.
        cancelMicButtonTouch();

        // Fragment transactions after onSaveInstanceState throw IllegalStateException, so every
        // click is dropped once state is saved.
        if (isStateSaved()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.nd_toolbar_task_btn_back) {
            finish();
        } else if (viewId == R.id.nd_task_send_btn) {
            mPresenter.onSendButtonClicked();

            // After a send from the expanded comment editor, the motion layout animates back to
            // its start (collapsed) constraint set.
            if (isCommentExpandState()) {
                mRootMotionLayout.transitionToStart();
            }
        }
        else if (viewId == R.id.nd_toolbar_task_title_ll) {
            // While the screen is in state 3 the title opens nothing and only shows a toast. Retry
            // also enters state 3 before reloading.
            if (getState() == 3) {
                Toast.makeText(
                        getActivity(),
                        ResourceUtils.string(net.pellania.resources.R.string.nd_forward_files_pls_finish_forwarding_files_toast),
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            // The info screen needs the task in the cache. A miss is only logged, and nothing
            // opens.
            if (getTaskCalculator().hasTask(mTaskId)) {
                ViewUtils.hideKeyboard(this);

                // When this is null there is no form error, and both script and message stay null.
                // The boolean passed on is true only when a pair was returned.
                Pair<String, String> firstRichErrorByScript = mFormAdapter.getFirstRichErrorByScript(
                        false, false, false, true);

                String firstRichErrorScript = null;
                String firstRichErrorMessage = null;

                if (firstRichErrorByScript != null) {
                    firstRichErrorScript = firstRichErrorByScript.getFirst();
                    firstRichErrorMessage = firstRichErrorByScript.getSecond();
                }

                FragmentUtils.openFragment(
                        TaskInfoFragmentNd.newInstance(getAccountKey(), mTaskId, mShowAllChanges, getUid(),
                                firstRichErrorByScript != null, firstRichErrorScript, firstRichErrorMessage),
                        getParentFragmentManager(),
                        net.pellania.resources.R.animator.nd_slide_in_from_right,
                        net.pellania.resources.R.animator.nd_slide_out_from_left);
            } else {
                _L.w("TaskFragmentNd", "This task wasn't found in the cache when trying to open taskInfo , taskId: %s", mTaskId);
            }
        } else if (viewId == R.id.nd_task_load_error_retry || viewId == R.id.nd_task_no_internet_connection_retry ||
                viewId == R.id.nd_task_access_denied_refresh) {
            // A non-zero id means a load is still in flight, so repeated retry taps don't start
            // parallel requests.
            if (getTaskRequestId != 0 /* Previous request is still running */) {
                return;
            }

            // The state changes before loadTask so the screen already shows the loading state when
            // the request starts.
            changeState(3);
            loadTask();

        } else if (viewId == R.id.nd_task_access_denied_add_account) {
            DiExtensionsKt.appComponent(this).appInteractor().selectAccount(new StartAction.User.OpenTaskByLink(null, getTaskId(), null));
        } else if (viewId == R.id.nd_task_scroll_down_button) {
            scrollToBottom();
            sendDelayedHideScrollButtonsEvent();
        } else if (viewId == R.id.nd_task_scroll_up_button) {
            scrollToTop();
            sendDelayedHideScrollButtonsEvent();
        } else if (viewId == R.id.nd_task_assign_to) {
            mImeTabBehavior.closeTab();

            RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_ASSIGN_TO));

            openSelectAssignDialog(false);
        } else if (viewId == R.id.nd_task_menu) {
            mImeTabBehavior.closeTab();

            RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_TASK_MENU));

            BaseFragmentNd menuTaskFragment = TaskMenuModalFragment.newInstance(getAccountKey(), getTaskId(), mShowAllChanges, getUid());
            // 97 is the request code the menu fragment reports back with through
            // setTargetFragment.
            menuTaskFragment.setTargetFragment(this, 97);
            FragmentUtils.openFragment(menuTaskFragment, getParentFragmentManager(),
                    net.pellania.resources.R.anim.fade_in, net.pellania.resources.R.anim.fade_out);
            ViewUtils.hideKeyboard(this);
        } else if (viewId == R.id.nd_task_canned_response_left ||
                viewId == R.id.nd_task_canned_response) {

            FragmentUtils.openFragment(CannedResponseFragment.Companion.newInstance(getAccountKey(), getTaskId()),
                    getParentFragmentManager(),
                    net.pellania.resources.R.anim.fade_in, net.pellania.resources.R.anim.fade_out);
        } else if (viewId == R.id.nd_task_attach_file) {
            RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_ATTACH_FILE));
            mPresenter.onFilesButtonClick();
        } else if (viewId == R.id.nd_toolbar_task_btn_cancel_selection) {
            // Files selection is checked first; if both flags were set, only files selection would
            // be finished by this button.
            if (isSelectingFiles()) {
                onFinishSelectingFiles();
            } else if (isSelectingNote()) {
                onFinishSelectingNote(false);
            }
        } else if (viewId == R.id.nd_toolbar_task_forward_btn) {
            // Forwarding opens only in state 2; in any other state the button does nothing.
            if (getState() == 2) {
                ForwardFilesDialogNd.newInstance(getAccountKey(), mForwardInfo)
                        .show(getParentFragmentManager(), ForwardFilesDialogNd.generateTagStatic());
            }
        } else if (viewId == R.id.nd_associated_task_list_show_more_layout ||
                viewId == R.id.nd_associated_tasks_list_header) {
            ViewUtils.hideKeyboard(this);
            FragmentUtils.openFragment(AssociatedTaskListFragmentNd.newInstance(getAccountKey(), mTaskId), getParentFragmentManager(),
                    net.pellania.resources.R.animator.nd_slide_in_from_right,
                    net.pellania.resources.R.animator.nd_slide_out_from_left);
        }
    }

    @Override
    public void openSelectAssignDialog(boolean shouldApproveChoice) {
        mImeTabBehavior.closeTab();
        // The assign sheet reports back to this fragment with request code 10. When
        // shouldApproveChoice is true, the choice goes through approval.
        AssignPersonBottomSheetFragment.show(getAccountKey(), getTaskId(), this, 10, shouldApproveChoice);
    }

    @Override
    public void setAssignChip(String name) {
        // Only the assignee-chip flag changes; the other five flags are copied unchanged. A null
        // name hides the chip, and any non-null name, including an empty one, shows it.
        bottomPanelState =
                bottomPanelState.copy(
                        bottomPanelState.getBottomPanelIsVisible(),
                        bottomPanelState.getCommentToTextIsVisible(),
                        bottomPanelState.getQuoteViewIsVisible(),
                        name != null,
                        bottomPanelState.getUnsavedFilesIsVisible(),
                        bottomPanelState.getTaskButtonsIsVisible()
                );


        // The new visibility is applied before the chip text is set, so the chip shows the new
        // name as soon as it is visible.
        applyBottomPanelState();
        assigneeChip.setText(name);
    }

    @Override
    public void openApproveDialog() {
        // Capacity matches the four buttons added below.
        List<ButtonsBottomSheetFragment.BottomSheetButton> buttonList = new ArrayList<>(4);
        buttonList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.change_assignee_bold, net.pellania.resources.R.string.change_assignee_bold));
        buttonList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.stay_assignee, net.pellania.resources.R.string.stay_assignee));
        buttonList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.remove_assignee, net.pellania.resources.R.string.remove_assignee));
        buttonList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.al_cancel, net.pellania.resources.R.string.al_cancel));

        // The tag includes getUid() so dialogs from different fragment instances don't share a
        // tag.
        ButtonsBottomSheetFragment.show(
                this,
                getUid() + "APPROVE_DIALOG",
                ResourceUtils.string(net.pellania.resources.R.string.attention),
                ResourceUtils.string(net.pellania.resources.R.string.you_are_assignee_dialog_description),
                buttonList,
                buttonId -> {
                    // Each button's id is its own string resource, so the callback compares the
                    // result against string ids. Cancel has no branch and only closes the sheet.
                    if (buttonId == net.pellania.resources.R.string.change_assignee_bold) {
                        openSelectAssignDialog(true);
                    } else if (buttonId == net.pellania.resources.R.string.stay_assignee) {
                        mPresenter.onStayAssigneeInDialogClicked();
                    } else if (buttonId == net.pellania.resources.R.string.remove_assignee) {
                        mPresenter.onRemoveAssigneeInDialogClicked();
                    }
                }
        );
    }

    @Override
    public void openApproveBlockedCryptoProDialog() {
        DialogUtils.showOkDialog(
                getContext(),
                net.pellania.resources.R.string.form_integration_disabled_title,
                net.pellania.resources.R.string.form_integration_disabled_text,
                net.pellania.resources.R.string.ok,
                (dialog, which) -> {
                    dialog.dismiss();
                }
        );
    }

    @Override
    public void openSwitchNoteDialog(String assigneeName) {
        List<ButtonsBottomSheetFragment.BottomSheetButton> notesList = new ArrayList<>(3);
        notesList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.post_note, net.pellania.resources.R.string.post_note));
        notesList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.post_comment, net.pellania.resources.R.string.post_comment));
        notesList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.al_cancel, net.pellania.resources.R.string.al_cancel));

        // The description's format string takes two arguments: the current user's display name
        // first, then the assignee's name.
        String title = ResourceUtils.string(net.pellania.resources.R.string.no_access_external_source_bold);

        String description = String.format(
                ResourceUtils.string(net.pellania.resources.R.string.person_wont_see_external_source), cc().getPerson(getAccountKey().getUserId()).name(
                        getAccountKey(), DiExtensionsKt.appComponent(this).ac()), assigneeName);

        ButtonsBottomSheetFragment.show(
                this,
                getUid() + "SWITCH_NOTE",
                title,
                description,
                notesList,
                buttonId -> {
                    // post_comment switches the comment source to external. Any other result
                    // except cancel, which here means post_note, keeps the assignee.
                    if (buttonId == net.pellania.resources.R.string.post_comment) {
                        mCommentSourceTab.setCurrentCommentSource(new ExternalSource());
                    } else if (buttonId == net.pellania.resources.R.string.al_cancel) {
                        // Just close the dialog
                    } else {
                        mPresenter.onStayAssigneeInDialogClicked();
                    }
                }
        );
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // This has the same mic cancel and saved-state guard as onClick, because menu actions also
        // open fragments.
        cancelMicButtonTouch();

        if (isStateSaved()) {
            return false;
        }

        int itemId = item.getItemId();

        if (itemId == net.pellania.resources.R.id.nd_task_actions_share) {
            ViewUtils.hideKeyboard(this);

            String shareString;

            long selectedNoteId = mCommentsAdapter.getSelectedNoteId();
            // -1 means no note is selected. In that case the shared link points to the task
            // instead of the note.
            if (selectedNoteId != -1L) {
                shareString = Utils.createLinkToTask(getTaskId(), selectedNoteId, AccountKeyExtKt.baseUrl(getAccountKey()));
            } else {
                shareString = Utils.createLinkToTask(
                        getTaskId(),
                        AccountKeyExtKt.baseUrl(getAccountKey()));
            }
            IntentHelper.sendTextIntent(requireActivity(), shareString, ResourceUtils.string(net.pellania.resources.R.string.task));

            return true;
        } else if (itemId == net.pellania.resources.R.id.task_comment_actions_original_html) {
            IAttachment attachment = getTaskCalculator().getOriginalHtml(mTaskId);
            // Without an original HTML attachment, the item is still consumed and nothing opens.
            if (attachment != null) {
                mPresenter.onFileCardClick(attachment);
            }
            return true;
        } else if (itemId == net.pellania.resources.R.id.task_comment_actions_copy) {
            String text = mCommentsAdapter.getTextFromSelectedNote();
            if (text != null) {
                ClipboardManager clipboard = (ClipboardManager)
                        P.getApp().getSystemService(Context.CLIPBOARD_SERVICE);

                // getSystemService may return null. Returning here leaves note selection active,
                // because onFinishSelectingNote is skipped.
                if (clipboard == null) {
                    return false;
                }

                //noinspection ConstantConditions
                ClipData clip = ClipData.newPlainText(ResourceUtils.string(net.pellania.resources.R.string.nd_copied), text);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getActivity(), net.pellania.resources.R.string.nd_copied, Toast.LENGTH_SHORT).show();
            }
            // Selection ends even when the note had no text to copy.
            onFinishSelectingNote(false);
            return true;
        } else if (itemId == net.pellania.resources.R.id.task_comment_actions_reply) {
            // true ends the selection as a reply. Every other action passes false.
            onFinishSelectingNote(true);
            return true;
        } else if (itemId == net.pellania.resources.R.id.task_comment_actions_details) {
            long noteId = mCommentsAdapter.getSelectedNoteId();
            if (noteId != -1L) {
                // The keyboard and focus are dropped before the details sheet slides in over the
                // editor.
                if (mCommentEt.hasFocus()) {
                    ViewUtils.hideKeyboard2(mCommentEt);
                    mCommentEt.clearFocus();
                }

                FragmentUtils.openFragment(CommentDetailsFragment.newInstance(getAccountKey(), mTaskId, noteId), getParentFragmentManager(),
                        net.pellania.resources.R.anim.slide_in_bottom, net.pellania.resources.R.anim.slide_out_bottom);
            }

            onFinishSelectingNote(false);
            return true;
        }
        else if (itemId == net.pellania.resources.R.id.task_comment_actions_edit) {
            // The entry is read before selection ends. Keep this order so editing uses the entry
            // that was selected.
            CommentEntry entry = mCommentsAdapter.selectedEntry();
            onFinishSelectingNote(false);

            if (entry != null) {
                Quote quote = Quote.fromCommentEntry(cc(), entry, DiExtensionsKt.appComponent(this).ac());

                // A null quote returns false, and by this point selection has already ended.
                if (quote == null) {
                    return false;
                }

                showQuote(quote);

                TextSpanner spanner = new TextSpanner();
                // Stored markup is converted back to spans so the editor shows the comment as
                // formatted text.
                mCommentEt.setText(spanner.markupToSpans(quote.getText(), null));

                mCommentEt.requestFocus();
                // The cursor goes to the end of the loaded text.
                mCommentEt.setSelection(mCommentEt.length());

                AttachedFilesAdapterNd attachedFilesAdapterNd = getFilesAdapter();
                if (attachedFilesAdapterNd != null) {
                    // Pending attachments are replaced by the note's own attachments. Items that
                    // are not Attachment are logged and skipped.
                    attachedFilesAdapterNd.clear();

                    for (IAttachment attachment : entry.getAttachments()) {
                        if (attachment instanceof Attachment) {
                            attachedFilesAdapterNd.addItem(
                                    MediaHelper.AttachEntry.createEditEntry(
                                            (Attachment) attachment, DiExtensionsKt.userComponent(this).imageProvider()));
                        } else {
                            _L.e("TaskFragmentNd", "onMenuItemClick. IAttachment is not Attachment.");
                        }
                    }

                    // The unsaved-files row shows only if at least one attachment was added.
                    setUnsavedFilesVisible(!attachedFilesAdapterNd.getAttaches().isEmpty());
                }

                // The presenter receives the full attachment list, including items skipped above.
                mPresenter.onStartNoteEditing(entry.note.getNoteId(), quote.getText(), entry.getAttachments());
            }

            return true;
        }

        return false;
    }

    @Override
    public void setContentState(KeyboardTabs.ContentType state) {
        if (state == KeyboardTabs.ContentType.Files) {
            mImeTabBehavior.openTab(TAB_FILES);
            // The toolbar is hidden on a phone in landscape to leave room for the files tab.
            mToolbar.setVisibility(!ResourceUtils.isPhoneInLandscape());
        } else if (state == KeyboardTabs.ContentType.Undefined) {
            mImeTabBehavior.closeTab();
            setSuggestionVisibility(false);
        } else if (state == KeyboardTabs.ContentType.Participants) {
            mImeTabBehavior.closeTab();
            mToolbar.setVisibility(!ResourceUtils.isPhoneInLandscape());
        }

        // Only the attach button can show as selected, and only while the Files content is open.
        View selectedView = state == KeyboardTabs.ContentType.Files ? mAttachFile : null;
        for (View v : new View[]{
                mAttachFile,
        }) {
            v.setSelected(v == selectedView);
        }
    }

    private void onAddSuggestionByMention() {
        _L.d("TaskFragmentNd", "onAddSuggestionByMention");
        Character mentionChar = MentionHelper.getCharFromMode(MentionHelper.Mode.StartWithAt);
        // When the mode has no mention char, the text is left as is and the keyboard is not shown.
        if (mentionChar == null) {
            return;
        }

        Editable text = mCommentEt.getText();
        int selectionStart = mCommentEt.getSelectionStart();
        int selectionEnd = mCommentEt.getSelectionEnd();

        // Empty text just gets the char at the cursor, e.g. "" becomes "@".
        if (text.length() == 0) {
            text.insert(selectionStart, mentionChar.toString());
        } else {
            if (selectionStart > 0) {
                int previousIndex = selectionStart - 1;
                // The mention char is already right before the cursor: reuse it
                if (text.charAt(previousIndex) == mentionChar) {
                    // Any selection is replaced together with the existing char, e.g. "hi @" with
                    // the cursor at 4 stays "hi @", and the cursor moves to selectionEnd.
                    text.replace(previousIndex, selectionEnd, mentionChar.toString());
                    onCursorMoved(selectionEnd);
                    showKeyboard();
                    return;
                }
            }

            if (selectionStart > 0) {
                int previousIndex = selectionStart - 1;
                // Separate the mention from the preceding word
                if (text.charAt(previousIndex) != ' ' && text.charAt(previousIndex) != '\n') {
                    // After a non-space, non-newline char, a space and the mention char are
                    // inserted at the cursor, e.g. "hi" becomes "hi @".
                    text.insert(selectionStart, " " + mentionChar.toString());
                } else {
                    // After a space or newline, the selection is replaced by just the mention
                    // char.
                    text.replace(selectionStart, selectionEnd, mentionChar.toString());
                }
            } else {
                // At position 0 no separator is needed, so the selection is replaced directly.
                text.replace(selectionStart, selectionEnd, mentionChar.toString());
            }
        }

        showKeyboard();
    }

}
