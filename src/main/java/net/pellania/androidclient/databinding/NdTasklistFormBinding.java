/*
 * Inflates the nd_tasklist_form layout and keeps direct references to its checkbox, two image
 * views and three text views, so callers can skip repeated lookups. Both inflate overloads end in
 * bind. bind looks up each required child by id in a fixed order and fails on the first one that
 * is absent. Once built, the instance never changes, and every reference points into the one view
 * tree under rootView.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdTasklistFormBinding implements ViewBinding {
    /**
     * Root of the inflated tree; it is the same object as taskListFormLayout, because bind passes
     * the one cast root to both fields.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatCheckBox formGroupCheckBox;

    @NonNull
    public final TextView taskListFormCount;

    @NonNull
    public final ImageView taskListFormIcon;

    @NonNull
    public final LinearLayout taskListFormLayout;

    @NonNull
    public final TextView taskListFormTitle;

    @NonNull
    public final ImageView taskListFormUnread;

    @NonNull
    public final TextView taskListGroupDescription;

    private NdTasklistFormBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatCheckBox formGroupCheckBox, @NonNull TextView taskListFormCount,
            @NonNull ImageView taskListFormIcon, @NonNull LinearLayout taskListFormLayout,
            @NonNull TextView taskListFormTitle, @NonNull ImageView taskListFormUnread,
            @NonNull TextView taskListGroupDescription) {
        this.rootView = rootView;
        this.formGroupCheckBox = formGroupCheckBox;
        this.taskListFormCount = taskListFormCount;
        this.taskListFormIcon = taskListFormIcon;
        this.taskListFormLayout = taskListFormLayout;
        this.taskListFormTitle = taskListFormTitle;
        this.taskListFormUnread = taskListFormUnread;
        this.taskListGroupDescription = taskListGroupDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout attributes on the root that depend on a container are not
     * applied; use the three-argument overload when the view will go into a known ViewGroup.
     */
    @NonNull
    public static NdTasklistFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is still handed to LayoutInflater so the root's layout params are built against
     * it, but attaching happens here through addView; passing attachToParent true therefore needs
     * a non-null parent.
     */
    @NonNull
    public static NdTasklistFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nd_tasklist_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are looked up in the order written, and the first missing one ends the search, so
     * the error names only that id even if others are missing too.
     */
    @NonNull
    public static NdTasklistFormBinding bind(@NonNull View rootView) {
        // On a missing view, break out with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.formGroupCheckBox;
            AppCompatCheckBox formGroupCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (formGroupCheckBox == null) {
                break missingId;
            }

            id = R.id.taskList_form_count;
            TextView taskListFormCount = ViewBindings.findChildViewById(rootView, id);
            if (taskListFormCount == null) {
                break missingId;
            }

            id = R.id.taskList_form_icon;
            ImageView taskListFormIcon = ViewBindings.findChildViewById(rootView, id);
            if (taskListFormIcon == null) {
                break missingId;
            }

            // The root itself is cast rather than searched for, because findChildViewById looks
            // only among the root's descendants; a root that is not a LinearLayout throws
            // ClassCastException here.
            LinearLayout taskListFormLayout = (LinearLayout) rootView;

            id = R.id.taskList_form_title;
            TextView taskListFormTitle = ViewBindings.findChildViewById(rootView, id);
            if (taskListFormTitle == null) {
                break missingId;
            }

            id = R.id.taskList_form_unread;
            ImageView taskListFormUnread = ViewBindings.findChildViewById(rootView, id);
            if (taskListFormUnread == null) {
                break missingId;
            }

            id = R.id.taskList_group_description;
            TextView taskListGroupDescription = ViewBindings.findChildViewById(rootView, id);
            if (taskListGroupDescription == null) {
                break missingId;
            }

            return new NdTasklistFormBinding((LinearLayout) rootView, formGroupCheckBox,
                    taskListFormCount, taskListFormIcon, taskListFormLayout, taskListFormTitle,
                    taskListFormUnread, taskListGroupDescription);
        }
        // Turns the last id tried into its full resource name; for example, a missing
        // taskList_form_count gives "Missing required view with ID:
        // <package>:id/taskList_form_count".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
