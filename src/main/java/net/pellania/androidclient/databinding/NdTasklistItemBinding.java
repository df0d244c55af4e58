/*
 * Binds the nd_tasklist_item row layout, a ConstraintLayout with a select checkbox, status icons,
 * two Flow helpers, a Barrier and text fields for a task's id, subject, project, step, due date
 * and comment. The inflate overloads build the tree and pass it to bind, which resolves every
 * required child by id and wraps them all in an immutable instance. NdTasklistItemPinnedBinding
 * also calls bind directly on its included sub-tree, so this class serves both standalone rows and
 * rows nested inside a pinned wrapper.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdTasklistItemBinding implements ViewBinding {
    /**
     * Same object as clTask, because bind casts one root view for both fields.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatCheckBox cbSelect;

    @NonNull
    public final ConstraintLayout clTask;

    /**
     * Flow and Barrier are ConstraintLayout helper views; they are looked up like the other
     * children, so removing one from the layout makes bind fail.
     */
    @NonNull
    public final Flow firstLineFlow;

    @NonNull
    public final ImageView ivAsap;

    @NonNull
    public final ImageView ivClock;

    @NonNull
    public final ImageView ivUnreadMark;

    @NonNull
    public final Flow secondLineFlow;

    @NonNull
    public final Barrier taskListBarrier;

    @NonNull
    public final TextView tvComment;

    @NonNull
    public final TextView tvDueDate;

    @NonNull
    public final TextView tvOtherProjects;

    @NonNull
    public final TextView tvProject;

    @NonNull
    public final TextView tvStep;

    @NonNull
    public final TextView tvSubject;

    @NonNull
    public final TextView tvTaskId;

    /**
     * Plain View references with no widget type required, so any view class carrying the vDivider
     * and vPopupAnchor ids satisfies bind.
     */
    @NonNull
    public final View vDivider;

    @NonNull
    public final View vPopupAnchor;

    /**
     * Private so that instances come only from bind, which has already checked that every argument
     * is non-null.
     */
    private NdTasklistItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatCheckBox cbSelect, @NonNull ConstraintLayout clTask,
            @NonNull Flow firstLineFlow, @NonNull ImageView ivAsap, @NonNull ImageView ivClock,
            @NonNull ImageView ivUnreadMark, @NonNull Flow secondLineFlow,
            @NonNull Barrier taskListBarrier, @NonNull TextView tvComment,
            @NonNull TextView tvDueDate, @NonNull TextView tvOtherProjects,
            @NonNull TextView tvProject, @NonNull TextView tvStep, @NonNull TextView tvSubject,
            @NonNull TextView tvTaskId, @NonNull View vDivider, @NonNull View vPopupAnchor) {
        this.rootView = rootView;
        this.cbSelect = cbSelect;
        this.clTask = clTask;
        this.firstLineFlow = firstLineFlow;
        this.ivAsap = ivAsap;
        this.ivClock = ivClock;
        this.ivUnreadMark = ivUnreadMark;
        this.secondLineFlow = secondLineFlow;
        this.taskListBarrier = taskListBarrier;
        this.tvComment = tvComment;
        this.tvDueDate = tvDueDate;
        this.tvOtherProjects = tvOtherProjects;
        this.tvProject = tvProject;
        this.tvStep = tvStep;
        this.tvSubject = tvSubject;
        this.tvTaskId = tvTaskId;
        this.vDivider = vDivider;
        this.vPopupAnchor = vPopupAnchor;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NdTasklistItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to LayoutInflater with attachToRoot false so the root's layout params come
     * from it, and the root is attached with addView only when asked; attachToParent true needs a
     * non-null parent.
     */
    @NonNull
    public static NdTasklistItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nd_tasklist_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NdTasklistItemBinding bind(@NonNull View rootView) {
        // On a missing view, break out with its id kept for the error message.
        int id;
        // The order here decides which id is reported: if both tvStep and tvSubject are absent, id
        // still holds tvStep when the block is left, so only tvStep is named.
        missingId: {
            id = R.id.cbSelect;
            AppCompatCheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
            if (cbSelect == null) {
                break missingId;
            }

            // The root is cast rather than searched for, because findChildViewById looks only
            // among descendants; the cast throws ClassCastException if bind receives a root that
            // is not a ConstraintLayout, including a root passed in by the pinned binding.
            ConstraintLayout clTask = (ConstraintLayout) rootView;

            id = R.id.firstLineFlow;
            Flow firstLineFlow = ViewBindings.findChildViewById(rootView, id);
            if (firstLineFlow == null) {
                break missingId;
            }

            id = R.id.ivAsap;
            ImageView ivAsap = ViewBindings.findChildViewById(rootView, id);
            if (ivAsap == null) {
                break missingId;
            }

            id = R.id.ivClock;
            ImageView ivClock = ViewBindings.findChildViewById(rootView, id);
            if (ivClock == null) {
                break missingId;
            }

            id = R.id.ivUnreadMark;
            ImageView ivUnreadMark = ViewBindings.findChildViewById(rootView, id);
            if (ivUnreadMark == null) {
                break missingId;
            }

            id = R.id.secondLineFlow;
            Flow secondLineFlow = ViewBindings.findChildViewById(rootView, id);
            if (secondLineFlow == null) {
                break missingId;
            }

            id = R.id.task_list_barrier;
            Barrier taskListBarrier = ViewBindings.findChildViewById(rootView, id);
            if (taskListBarrier == null) {
                break missingId;
            }

            id = R.id.tvComment;
            TextView tvComment = ViewBindings.findChildViewById(rootView, id);
            if (tvComment == null) {
                break missingId;
            }

            id = R.id.tvDueDate;
            TextView tvDueDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDueDate == null) {
                break missingId;
            }

            id = R.id.tvOtherProjects;
            TextView tvOtherProjects = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherProjects == null) {
                break missingId;
            }

            id = R.id.tvProject;
            TextView tvProject = ViewBindings.findChildViewById(rootView, id);
            if (tvProject == null) {
                break missingId;
            }

            id = R.id.tvStep;
            TextView tvStep = ViewBindings.findChildViewById(rootView, id);
            if (tvStep == null) {
                break missingId;
            }

            id = R.id.tvSubject;
            TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
            if (tvSubject == null) {
                break missingId;
            }

            id = R.id.tvTaskId;
            TextView tvTaskId = ViewBindings.findChildViewById(rootView, id);
            if (tvTaskId == null) {
                break missingId;
            }

            id = R.id.vDivider;
            View vDivider = ViewBindings.findChildViewById(rootView, id);
            if (vDivider == null) {
                break missingId;
            }

            id = R.id.vPopupAnchor;
            View vPopupAnchor = ViewBindings.findChildViewById(rootView, id);
            if (vPopupAnchor == null) {
                break missingId;
            }

            // Every reference passed here was checked non-null above, which the @NonNull fields
            // rely on.
            return new NdTasklistItemBinding((ConstraintLayout) rootView, cbSelect, clTask,
                    firstLineFlow, ivAsap, ivClock, ivUnreadMark, secondLineFlow, taskListBarrier,
                    tvComment, tvDueDate, tvOtherProjects, tvProject, tvStep, tvSubject, tvTaskId,
                    vDivider, vPopupAnchor);
        }
        // getResourceName gives the package-qualified name of the id left in id; for example,
        // "<package>:id/vPopupAnchor" when the popup anchor is the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
