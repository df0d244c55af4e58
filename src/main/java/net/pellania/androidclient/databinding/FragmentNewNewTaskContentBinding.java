/*
 * Holds typed, non-null references to the views of the fragment_new_new_task_content layout, so
 * callers reach each child through a field instead of repeated ID lookups. Both inflate overloads
 * inflate that layout and pass the new root to bind. bind finds every required child by ID beneath
 * that root and only then calls the private constructor, so every instance has all fields set. A
 * missing child stops binding with a NullPointerException that names that child's resource, and a
 * root that is not a FrameLayout fails on a cast. The instance keeps no state beyond these
 * references into the inflated hierarchy.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.view.record.RecordIndicationView;

/**
 * Implements ViewBinding, whose only contract is getRoot; everything else is reached through the
 * public final fields, which are fixed once bind succeeds.
 */
public final class FragmentNewNewTaskContentBinding implements ViewBinding {
  /**
   * The view given to bind, cast to FrameLayout; the public root field refers to this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A ConstraintLayout Barrier takes its position from the outermost edge of the views it
   * references, so resizing or hiding those views moves anything constrained to it.
   */
  @NonNull
  public final Barrier actionButtonsBarrier;

  /**
   * Setting visibility or elevation on a ConstraintLayout Group applies it to every view the group
   * references in the layout, overriding the visibility set on those views one by one.
   */
  @NonNull
  public final Group actionButtonsGroup;

  @NonNull
  public final AppCompatImageButton addAttachButton;

  @NonNull
  public final AppCompatImageButton addAudioRecordButton;

  @NonNull
  public final AppCompatImageButton addDueDateButton;

  @NonNull
  public final AppCompatImageButton addParticipantsButton;

  @NonNull
  public final ImageButton addParticipantsTipCloseButton;

  @NonNull
  public final LinearLayout addParticipantsTipLayout;

  @NonNull
  public final AppCompatImageButton addRecurringTaskButton;

  @NonNull
  public final TextView addRecurringTextView;

  @NonNull
  public final AppCompatImageButton addRemindButton;

  @NonNull
  public final ImageView assigneeAvatarImageView;

  @NonNull
  public final TextView attachesCounter;

  @NonNull
  public final RecyclerView attachesRecyclerView;

  @NonNull
  public final FrameLayout bottomTab;

  @NonNull
  public final ConstraintLayout bottomTabContent;

  @NonNull
  public final FrameLayout buttonsPanel;

  @NonNull
  public final AppCompatButton clearDraftButton;

  @NonNull
  public final AppCompatButton createAndNewButton;

  @NonNull
  public final TextView dueDateTextView;

  @NonNull
  public final AppCompatImageButton extendActionButton;

  @NonNull
  public final FilesTab filesTab;

  @NonNull
  public final TextView innerParticipantsCounter;

  @NonNull
  public final NestedScrollView inputTab;

  /**
   * Another ConstraintLayout Group; whenever the layout updates, its visibility replaces the
   * individual visibility of each view it references.
   */
  @NonNull
  public final Group inputTabGroup;

  /**
   * A second Barrier, so views constrained to it follow the edge of whichever referenced view
   * extends furthest.
   */
  @NonNull
  public final Barrier mainButtonsBarrier;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final Guideline mainContentTopGuideline;

  @NonNull
  public final TextView participantText;

  @NonNull
  public final LinearLayout participantTextLinearLayout;

  @NonNull
  public final TextView participantsCounter;

  @NonNull
  public final RecordIndicationView recordWaves;

  @NonNull
  public final TextView remindButtonText;

  /**
   * Not found by ID: bind assigns it the root view itself, so it is the same object that getRoot
   * returns and not a separate child.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final AppCompatImageButton selectProjectsButton;

  @NonNull
  public final TextView selectedProjectsCounter;

  @NonNull
  public final AppCompatButton sendButton;

  @NonNull
  public final FrameLayout suggestionGroup;

  /**
   * ContentLoadingProgressBar waits briefly before show takes effect and stays visible for a
   * minimum time after it appears, so very short loads do not cause a flash.
   */
  @NonNull
  public final ContentLoadingProgressBar suggestionProgressBar;

  @NonNull
  public final RecyclerView suggestionRecyclerView;

  @NonNull
  public final SelectionListeningEditView taskDescriptionEditText;

  @NonNull
  public final FixedKeyboardEditText taskTitleEditText;

  @NonNull
  public final TextView tvParentTask;

  /**
   * Private, so instances come only from bind; it stores each argument unchanged and does no
   * lookups or checks of its own.
   */
  private FragmentNewNewTaskContentBinding(@NonNull FrameLayout rootView,
      @NonNull Barrier actionButtonsBarrier, @NonNull Group actionButtonsGroup,
      @NonNull AppCompatImageButton addAttachButton,
      @NonNull AppCompatImageButton addAudioRecordButton,
      @NonNull AppCompatImageButton addDueDateButton,
      @NonNull AppCompatImageButton addParticipantsButton,
      @NonNull ImageButton addParticipantsTipCloseButton,
      @NonNull LinearLayout addParticipantsTipLayout,
      @NonNull AppCompatImageButton addRecurringTaskButton,
      @NonNull TextView addRecurringTextView, @NonNull AppCompatImageButton addRemindButton,
      @NonNull ImageView assigneeAvatarImageView, @NonNull TextView attachesCounter,
      @NonNull RecyclerView attachesRecyclerView, @NonNull FrameLayout bottomTab,
      @NonNull ConstraintLayout bottomTabContent, @NonNull FrameLayout buttonsPanel,
      @NonNull AppCompatButton clearDraftButton, @NonNull AppCompatButton createAndNewButton,
      @NonNull TextView dueDateTextView, @NonNull AppCompatImageButton extendActionButton,
      @NonNull FilesTab filesTab, @NonNull TextView innerParticipantsCounter,
      @NonNull NestedScrollView inputTab, @NonNull Group inputTabGroup,
      @NonNull Barrier mainButtonsBarrier, @NonNull ConstraintLayout mainContent,
      @NonNull Guideline mainContentTopGuideline, @NonNull TextView participantText,
      @NonNull LinearLayout participantTextLinearLayout, @NonNull TextView participantsCounter,
      @NonNull RecordIndicationView recordWaves, @NonNull TextView remindButtonText,
      @NonNull FrameLayout root, @NonNull AppCompatImageButton selectProjectsButton,
      @NonNull TextView selectedProjectsCounter, @NonNull AppCompatButton sendButton,
      @NonNull FrameLayout suggestionGroup,
      @NonNull ContentLoadingProgressBar suggestionProgressBar,
      @NonNull RecyclerView suggestionRecyclerView,
      @NonNull SelectionListeningEditView taskDescriptionEditText,
      @NonNull FixedKeyboardEditText taskTitleEditText, @NonNull TextView tvParentTask) {
    this.rootView = rootView;
    this.actionButtonsBarrier = actionButtonsBarrier;
    this.actionButtonsGroup = actionButtonsGroup;
    this.addAttachButton = addAttachButton;
    this.addAudioRecordButton = addAudioRecordButton;
    this.addDueDateButton = addDueDateButton;
    this.addParticipantsButton = addParticipantsButton;
    this.addParticipantsTipCloseButton = addParticipantsTipCloseButton;
    this.addParticipantsTipLayout = addParticipantsTipLayout;
    this.addRecurringTaskButton = addRecurringTaskButton;
    this.addRecurringTextView = addRecurringTextView;
    this.addRemindButton = addRemindButton;
    this.assigneeAvatarImageView = assigneeAvatarImageView;
    this.attachesCounter = attachesCounter;
    this.attachesRecyclerView = attachesRecyclerView;
    this.bottomTab = bottomTab;
    this.bottomTabContent = bottomTabContent;
    this.buttonsPanel = buttonsPanel;
    this.clearDraftButton = clearDraftButton;
    this.createAndNewButton = createAndNewButton;
    this.dueDateTextView = dueDateTextView;
    this.extendActionButton = extendActionButton;
    this.filesTab = filesTab;
    this.innerParticipantsCounter = innerParticipantsCounter;
    this.inputTab = inputTab;
    this.inputTabGroup = inputTabGroup;
    this.mainButtonsBarrier = mainButtonsBarrier;
    this.mainContent = mainContent;
    this.mainContentTopGuideline = mainContentTopGuideline;
    this.participantText = participantText;
    this.participantTextLinearLayout = participantTextLinearLayout;
    this.participantsCounter = participantsCounter;
    this.recordWaves = recordWaves;
    this.remindButtonText = remindButtonText;
    this.root = root;
    this.selectProjectsButton = selectProjectsButton;
    this.selectedProjectsCounter = selectedProjectsCounter;
    this.sendButton = sendButton;
    this.suggestionGroup = suggestionGroup;
    this.suggestionProgressBar = suggestionProgressBar;
    this.suggestionRecyclerView = suggestionRecyclerView;
    this.taskDescriptionEditText = taskDescriptionEditText;
    this.taskTitleEditText = taskTitleEditText;
    this.tvParentTask = tvParentTask;
  }

  /**
   * The covariant return narrows ViewBinding's View to FrameLayout, so callers get the concrete
   * root type without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout's root gets no LayoutParams from a container and is not attached
   * anywhere; the caller must add it to a parent.
   */
  @NonNull
  public static FragmentNewNewTaskContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewNewTaskContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become LayoutParams for that parent,
    // but attachment is always false here; inflating with attach true would return the parent, and
    // bind must receive the layout's own root instead.
    View root = inflater.inflate(R.layout.fragment_new_new_task_content, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every listed view must exist beneath rootView and have its field's type, and rootView itself
   * must be a FrameLayout; a view of the wrong type fails with ClassCastException on assignment,
   * not with the missing-view message.
   */
  @NonNull
  public static FragmentNewNewTaskContentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A break missingId skips the return and falls through to the throw, so the throw runs only
    // when a lookup returned null; views already found are dropped. For example, if
    // addDueDateButton is absent, the first four lookups succeed, id is R.id.addDueDateButton when
    // the break runs, and the message names that resource.
    missingId: {
      id = R.id.actionButtonsBarrier;
      // findChildViewById searches beneath rootView and returns null when nothing there has this
      // ID; its generic result is cast to the local variable's type.
      Barrier actionButtonsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsBarrier == null) {
        break missingId;
      }

      id = R.id.actionButtonsGroup;
      Group actionButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsGroup == null) {
        break missingId;
      }

      id = R.id.addAttachButton;
      AppCompatImageButton addAttachButton = ViewBindings.findChildViewById(rootView, id);
      if (addAttachButton == null) {
        break missingId;
      }

      id = R.id.addAudioRecordButton;
      AppCompatImageButton addAudioRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (addAudioRecordButton == null) {
        break missingId;
      }

      id = R.id.addDueDateButton;
      AppCompatImageButton addDueDateButton = ViewBindings.findChildViewById(rootView, id);
      if (addDueDateButton == null) {
        break missingId;
      }

      id = R.id.addParticipantsButton;
      AppCompatImageButton addParticipantsButton = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantsButton == null) {
        break missingId;
      }

      id = R.id.addParticipantsTipCloseButton;
      ImageButton addParticipantsTipCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantsTipCloseButton == null) {
        break missingId;
      }

      id = R.id.addParticipantsTipLayout;
      LinearLayout addParticipantsTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantsTipLayout == null) {
        break missingId;
      }

      id = R.id.addRecurringTaskButton;
      AppCompatImageButton addRecurringTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (addRecurringTaskButton == null) {
        break missingId;
      }

      id = R.id.addRecurringTextView;
      TextView addRecurringTextView = ViewBindings.findChildViewById(rootView, id);
      if (addRecurringTextView == null) {
        break missingId;
      }

      id = R.id.addRemindButton;
      AppCompatImageButton addRemindButton = ViewBindings.findChildViewById(rootView, id);
      if (addRemindButton == null) {
        break missingId;
      }

      id = R.id.assigneeAvatarImageView;
      ImageView assigneeAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (assigneeAvatarImageView == null) {
        break missingId;
      }

      id = R.id.attachesCounter;
      TextView attachesCounter = ViewBindings.findChildViewById(rootView, id);
      if (attachesCounter == null) {
        break missingId;
      }

      id = R.id.attachesRecyclerView;
      RecyclerView attachesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (attachesRecyclerView == null) {
        break missingId;
      }

      id = R.id.bottomTab;
      FrameLayout bottomTab = ViewBindings.findChildViewById(rootView, id);
      if (bottomTab == null) {
        break missingId;
      }

      id = R.id.bottomTabContent;
      ConstraintLayout bottomTabContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabContent == null) {
        break missingId;
      }

      id = R.id.buttonsPanel;
      FrameLayout buttonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanel == null) {
        break missingId;
      }

      id = R.id.clearDraftButton;
      AppCompatButton clearDraftButton = ViewBindings.findChildViewById(rootView, id);
      if (clearDraftButton == null) {
        break missingId;
      }

      id = R.id.createAndNewButton;
      AppCompatButton createAndNewButton = ViewBindings.findChildViewById(rootView, id);
      if (createAndNewButton == null) {
        break missingId;
      }

      id = R.id.dueDateTextView;
      TextView dueDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dueDateTextView == null) {
        break missingId;
      }

      id = R.id.extendActionButton;
      AppCompatImageButton extendActionButton = ViewBindings.findChildViewById(rootView, id);
      if (extendActionButton == null) {
        break missingId;
      }

      id = R.id.filesTab;
      FilesTab filesTab = ViewBindings.findChildViewById(rootView, id);
      if (filesTab == null) {
        break missingId;
      }

      id = R.id.innerParticipantsCounter;
      TextView innerParticipantsCounter = ViewBindings.findChildViewById(rootView, id);
      if (innerParticipantsCounter == null) {
        break missingId;
      }

      // NestedScrollView scrolls a single child and can take part in nested scrolling with a
      // parent that supports it.
      id = R.id.inputTab;
      NestedScrollView inputTab = ViewBindings.findChildViewById(rootView, id);
      if (inputTab == null) {
        break missingId;
      }

      id = R.id.inputTabGroup;
      Group inputTabGroup = ViewBindings.findChildViewById(rootView, id);
      if (inputTabGroup == null) {
        break missingId;
      }

      id = R.id.mainButtonsBarrier;
      Barrier mainButtonsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (mainButtonsBarrier == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.mainContentTopGuideline;
      Guideline mainContentTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (mainContentTopGuideline == null) {
        break missingId;
      }

      id = R.id.participantText;
      TextView participantText = ViewBindings.findChildViewById(rootView, id);
      if (participantText == null) {
        break missingId;
      }

      id = R.id.participantTextLinearLayout;
      LinearLayout participantTextLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (participantTextLinearLayout == null) {
        break missingId;
      }

      id = R.id.participantsCounter;
      TextView participantsCounter = ViewBindings.findChildViewById(rootView, id);
      if (participantsCounter == null) {
        break missingId;
      }

      id = R.id.recordWaves;
      RecordIndicationView recordWaves = ViewBindings.findChildViewById(rootView, id);
      if (recordWaves == null) {
        break missingId;
      }

      id = R.id.remindButtonText;
      TextView remindButtonText = ViewBindings.findChildViewById(rootView, id);
      if (remindButtonText == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and id is left unchanged, so this step never leads
      // to the missing-view path; a rootView that is not a FrameLayout throws ClassCastException
      // here instead.
      FrameLayout root = (FrameLayout) rootView;

      // Lookups continue after the cast in alphabetical order of field name; this order decides
      // which ID gets reported when several views are missing, since only the first one found
      // missing is named.
      id = R.id.selectProjectsButton;
      AppCompatImageButton selectProjectsButton = ViewBindings.findChildViewById(rootView, id);
      if (selectProjectsButton == null) {
        break missingId;
      }

      id = R.id.selectedProjectsCounter;
      TextView selectedProjectsCounter = ViewBindings.findChildViewById(rootView, id);
      if (selectedProjectsCounter == null) {
        break missingId;
      }

      id = R.id.sendButton;
      AppCompatButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.suggestionGroup;
      FrameLayout suggestionGroup = ViewBindings.findChildViewById(rootView, id);
      if (suggestionGroup == null) {
        break missingId;
      }

      id = R.id.suggestionProgressBar;
      ContentLoadingProgressBar suggestionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (suggestionProgressBar == null) {
        break missingId;
      }

      id = R.id.suggestionRecyclerView;
      RecyclerView suggestionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (suggestionRecyclerView == null) {
        break missingId;
      }

      id = R.id.taskDescriptionEditText;
      SelectionListeningEditView taskDescriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (taskDescriptionEditText == null) {
        break missingId;
      }

      id = R.id.taskTitleEditText;
      FixedKeyboardEditText taskTitleEditText = ViewBindings.findChildViewById(rootView, id);
      if (taskTitleEditText == null) {
        break missingId;
      }

      // Last required lookup; an instance is built only after every lookup above has succeeded.
      id = R.id.tvParentTask;
      TextView tvParentTask = ViewBindings.findChildViewById(rootView, id);
      if (tvParentTask == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order exactly; many neighbouring
      // parameters share a type such as TextView or AppCompatImageButton, so a swap would still
      // compile but would wire the wrong view to a field.
      return new FragmentNewNewTaskContentBinding((FrameLayout) rootView, actionButtonsBarrier,
          actionButtonsGroup, addAttachButton, addAudioRecordButton, addDueDateButton,
          addParticipantsButton, addParticipantsTipCloseButton, addParticipantsTipLayout,
          addRecurringTaskButton, addRecurringTextView, addRemindButton, assigneeAvatarImageView,
          attachesCounter, attachesRecyclerView, bottomTab, bottomTabContent, buttonsPanel,
          clearDraftButton, createAndNewButton, dueDateTextView, extendActionButton, filesTab,
          innerParticipantsCounter, inputTab, inputTabGroup, mainButtonsBarrier, mainContent,
          mainContentTopGuideline, participantText, participantTextLinearLayout,
          participantsCounter, recordWaves, remindButtonText, root, selectProjectsButton,
          selectedProjectsCounter, sendButton, suggestionGroup, suggestionProgressBar,
          suggestionRecyclerView, taskDescriptionEditText, taskTitleEditText, tvParentTask);
    }
    // getResourceName gives the full name of the failed ID in the form package:id/entry, which
    // makes the message readable without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's @NonNull result guaranteed; a caller that wants to tolerate a missing
    // view has to catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
