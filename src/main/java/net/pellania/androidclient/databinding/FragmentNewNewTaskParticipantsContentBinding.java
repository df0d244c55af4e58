/*
 * Wraps the participant-picking screen layout so callers get every child view as a typed, non-null
 * field instead of repeated findViewById calls. One inflate overload feeds the other, which
 * inflates the layout and then hands the resulting tree to bind. bind looks up twenty views in a
 * fixed order and builds the object only when all of them are present. If any lookup fails, bind
 * throws instead of returning, so a caller never holds a partly filled binding. Once built, the
 * binding only holds references and has no other state.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.fragment.TaskParticipantsEditText;

public final class FragmentNewNewTaskParticipantsContentBinding implements ViewBinding {
    /**
     * Same object as the public root field; kept private so that getRoot is the ViewBinding way to
     * reach the top of the tree.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatButton addTeammateButton;

    @NonNull
    public final ImageButton addTeammateTipCloseButton;

    @NonNull
    public final LinearLayout addTeammateTipLayout;

    @NonNull
    public final TextView addTeammateTipTv;

    @NonNull
    public final AppCompatButton applyEditParticipants;

    @NonNull
    public final View bottomStub;

    @NonNull
    public final FrameLayout bottomStubWrap;

    @NonNull
    public final FrameLayout buttonsPanel;

    @NonNull
    public final AppCompatButton cancelEditParticipants;

    @NonNull
    public final Barrier mainButtonsBarrier;

    @NonNull
    public final ConstraintLayout mainContent;

    @NonNull
    public final Guideline mainContentTopGuideline;

    @NonNull
    public final View participantsBotDivider;

    @NonNull
    public final ConstraintLayout participantsContent;

    @NonNull
    public final View participantsTopDivider;

    /**
     * Not found by id lookup: bind casts the root view itself into this field, so it and rootView
     * always refer to one FrameLayout.
     */
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final TextView selectParticipantsHint;

    @NonNull
    public final ContentLoadingProgressBar selectParticipantsProgressBar;

    @NonNull
    public final RecyclerView selectParticipantsRecyclerView;

    /**
     * An app-specific widget type. If the view with this id is of another class, bind fails with a
     * ClassCastException at assignment rather than the missing-view exception.
     */
    @NonNull
    public final TaskParticipantsEditText selectedParticipantsEditText;

    @NonNull
    public final AppCompatButton splitIntoStepButton;

    private FragmentNewNewTaskParticipantsContentBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatButton addTeammateButton, @NonNull ImageButton addTeammateTipCloseButton,
            @NonNull LinearLayout addTeammateTipLayout, @NonNull TextView addTeammateTipTv,
            @NonNull AppCompatButton applyEditParticipants, @NonNull View bottomStub,
            @NonNull FrameLayout bottomStubWrap, @NonNull FrameLayout buttonsPanel,
            @NonNull AppCompatButton cancelEditParticipants, @NonNull Barrier mainButtonsBarrier,
            @NonNull ConstraintLayout mainContent, @NonNull Guideline mainContentTopGuideline,
            @NonNull View participantsBotDivider, @NonNull ConstraintLayout participantsContent,
            @NonNull View participantsTopDivider, @NonNull FrameLayout root,
            @NonNull TextView selectParticipantsHint,
            @NonNull ContentLoadingProgressBar selectParticipantsProgressBar,
            @NonNull RecyclerView selectParticipantsRecyclerView,
            @NonNull TaskParticipantsEditText selectedParticipantsEditText,
            @NonNull AppCompatButton splitIntoStepButton) {
        this.rootView = rootView;
        this.addTeammateButton = addTeammateButton;
        this.addTeammateTipCloseButton = addTeammateTipCloseButton;
        this.addTeammateTipLayout = addTeammateTipLayout;
        this.addTeammateTipTv = addTeammateTipTv;
        this.applyEditParticipants = applyEditParticipants;
        this.bottomStub = bottomStub;
        this.bottomStubWrap = bottomStubWrap;
        this.buttonsPanel = buttonsPanel;
        this.cancelEditParticipants = cancelEditParticipants;
        this.mainButtonsBarrier = mainButtonsBarrier;
        this.mainContent = mainContent;
        this.mainContentTopGuideline = mainContentTopGuideline;
        this.participantsBotDivider = participantsBotDivider;
        this.participantsContent = participantsContent;
        this.participantsTopDivider = participantsTopDivider;
        this.root = root;
        this.selectParticipantsHint = selectParticipantsHint;
        this.selectParticipantsProgressBar = selectParticipantsProgressBar;
        this.selectParticipantsRecyclerView = selectParticipantsRecyclerView;
        this.selectedParticipantsEditText = selectedParticipantsEditText;
        this.splitIntoStepButton = splitIntoStepButton;
    }

    /**
     * Returns the top FrameLayout, the view a fragment would hand back as its content view.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the inflater has no parent from which to create layout params for the
     * root view, and the root is left unattached.
     */
    @NonNull
    public static FragmentNewNewTaskParticipantsContentBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewNewTaskParticipantsContentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is always deferred here (false) and done by hand below. Passing a non-null
        // parent still lets the inflater build the root's layout params from that parent.
        View root = inflater.inflate(R.layout.fragment_new_new_task_participants_content, parent, false);
        // Precondition: parent must be non-null when attachToParent is true, otherwise addView
        // throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Validation happens in bind, so a layout missing a required id fails at inflation time
        // rather than later at first use.
        return bind(root);
    }

    /**
     * ViewBindings.findChildViewById searches the descendants of rootView and skips rootView
     * itself. That is why the root is taken by casting instead of by lookup.
     */
    @NonNull
    public static FragmentNewNewTaskParticipantsContentBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        // A null result breaks out of this labeled block, which skips the return statement and
        // falls through to the throw below. At that point id still holds the id that failed.
        missingId: {
            // The order of lookups decides which id gets reported. For example, if both
            // addTeammateButton and splitIntoStepButton are absent, the first check breaks out, so
            // the message names addTeammateButton only.
            id = R.id.addTeammateButton;
            // findChildViewById is generic, so the result is cast to the declared variable type on
            // assignment. A view of an unexpected class fails here with ClassCastException.
            AppCompatButton addTeammateButton = ViewBindings.findChildViewById(rootView, id);
            if (addTeammateButton == null) {
                break missingId;
            }

            id = R.id.addTeammateTipCloseButton;
            ImageButton addTeammateTipCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (addTeammateTipCloseButton == null) {
                break missingId;
            }

            id = R.id.addTeammateTipLayout;
            LinearLayout addTeammateTipLayout = ViewBindings.findChildViewById(rootView, id);
            if (addTeammateTipLayout == null) {
                break missingId;
            }

            id = R.id.addTeammateTipTv;
            TextView addTeammateTipTv = ViewBindings.findChildViewById(rootView, id);
            if (addTeammateTipTv == null) {
                break missingId;
            }

            id = R.id.applyEditParticipants;
            AppCompatButton applyEditParticipants = ViewBindings.findChildViewById(rootView, id);
            if (applyEditParticipants == null) {
                break missingId;
            }

            id = R.id.bottomStub;
            View bottomStub = ViewBindings.findChildViewById(rootView, id);
            if (bottomStub == null) {
                break missingId;
            }

            id = R.id.bottomStubWrap;
            FrameLayout bottomStubWrap = ViewBindings.findChildViewById(rootView, id);
            if (bottomStubWrap == null) {
                break missingId;
            }

            id = R.id.buttonsPanel;
            FrameLayout buttonsPanel = ViewBindings.findChildViewById(rootView, id);
            if (buttonsPanel == null) {
                break missingId;
            }

            id = R.id.cancelEditParticipants;
            AppCompatButton cancelEditParticipants = ViewBindings.findChildViewById(rootView, id);
            if (cancelEditParticipants == null) {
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

            id = R.id.participantsBotDivider;
            View participantsBotDivider = ViewBindings.findChildViewById(rootView, id);
            if (participantsBotDivider == null) {
                break missingId;
            }

            id = R.id.participantsContent;
            ConstraintLayout participantsContent = ViewBindings.findChildViewById(rootView, id);
            if (participantsContent == null) {
                break missingId;
            }

            id = R.id.participantsTopDivider;
            View participantsTopDivider = ViewBindings.findChildViewById(rootView, id);
            if (participantsTopDivider == null) {
                break missingId;
            }

            // A cast, not a lookup, so it can never trigger the missing-id path. It throws
            // ClassCastException if rootView is not a FrameLayout.
            FrameLayout root = (FrameLayout) rootView;

            id = R.id.selectParticipantsHint;
            TextView selectParticipantsHint = ViewBindings.findChildViewById(rootView, id);
            if (selectParticipantsHint == null) {
                break missingId;
            }

            id = R.id.selectParticipantsProgressBar;
            ContentLoadingProgressBar selectParticipantsProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (selectParticipantsProgressBar == null) {
                break missingId;
            }

            id = R.id.selectParticipantsRecyclerView;
            RecyclerView selectParticipantsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (selectParticipantsRecyclerView == null) {
                break missingId;
            }

            id = R.id.selectedParticipantsEditText;
            TaskParticipantsEditText selectedParticipantsEditText = ViewBindings.findChildViewById(rootView, id);
            if (selectedParticipantsEditText == null) {
                break missingId;
            }

            id = R.id.splitIntoStepButton;
            AppCompatButton splitIntoStepButton = ViewBindings.findChildViewById(rootView, id);
            if (splitIntoStepButton == null) {
                break missingId;
            }

            // The same root view is passed twice, once as the private rootView and once as the
            // public root field.
            return new FragmentNewNewTaskParticipantsContentBinding((FrameLayout) rootView,
                    addTeammateButton, addTeammateTipCloseButton, addTeammateTipLayout,
                    addTeammateTipTv, applyEditParticipants, bottomStub, bottomStubWrap,
                    buttonsPanel, cancelEditParticipants, mainButtonsBarrier, mainContent,
                    mainContentTopGuideline, participantsBotDivider, participantsContent,
                    participantsTopDivider, root, selectParticipantsHint,
                    selectParticipantsProgressBar, selectParticipantsRecyclerView,
                    selectedParticipantsEditText, splitIntoStepButton);
        }
        // getResourceName turns the numeric id into its "package:type/entry" name, such as an
        // entry ending in id/bottomStub, so the message points at the layout id rather than a bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException signals that a required view was absent. No binding object exists
        // at this point.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
