/*
 * Binds the status_edit_layout view tree, whose root ConstraintLayout is exposed both through
 * getRoot and through the ndPersonEditStatusRl field. inflate inflates the layout, optionally
 * attaches it, and then calls bind. bind looks up five child ids in a fixed order and takes the
 * root itself as ndPersonEditStatusRl, throwing with the name of the first child it cannot find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class StatusEditLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ndPersonEditStatusEmojiDropDownIv;

    @NonNull
    public final TextView ndPersonEditStatusEmojiTv;

    /**
     * Typed as the app's HideCursorEditText, so callers can use that class's own methods without
     * casting.
     */
    @NonNull
    public final HideCursorEditText ndPersonEditStatusEt;

    @NonNull
    public final ImageView ndPersonEditStatusRemoveIv;

    /**
     * This is the same object as rootView, not a separate child. Changes made through this field
     * and through getRoot affect one view.
     */
    @NonNull
    public final ConstraintLayout ndPersonEditStatusRl;

    @NonNull
    public final TextView textView;

    private StatusEditLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ndPersonEditStatusEmojiDropDownIv,
            @NonNull TextView ndPersonEditStatusEmojiTv,
            @NonNull HideCursorEditText ndPersonEditStatusEt,
            @NonNull ImageView ndPersonEditStatusRemoveIv,
            @NonNull ConstraintLayout ndPersonEditStatusRl, @NonNull TextView textView) {
        this.rootView = rootView;
        this.ndPersonEditStatusEmojiDropDownIv = ndPersonEditStatusEmojiDropDownIv;
        this.ndPersonEditStatusEmojiTv = ndPersonEditStatusEmojiTv;
        this.ndPersonEditStatusEt = ndPersonEditStatusEt;
        this.ndPersonEditStatusRemoveIv = ndPersonEditStatusRemoveIv;
        this.ndPersonEditStatusRl = ndPersonEditStatusRl;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatusEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StatusEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, because the root is added to it
        // after inflation.
        View root = inflater.inflate(R.layout.status_edit_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatusEditLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id always holds the id being searched when a break happens, so the error message names
        // the failed lookup. The direct cast further down is not covered by this and fails
        // differently.
        missingId: {
            id = R.id.nd_person_edit_status_emoji_drop_down_iv;
            ImageView ndPersonEditStatusEmojiDropDownIv = ViewBindings.findChildViewById(rootView, id);
            if (ndPersonEditStatusEmojiDropDownIv == null) {
                break missingId;
            }

            id = R.id.nd_person_edit_status_emoji_tv;
            TextView ndPersonEditStatusEmojiTv = ViewBindings.findChildViewById(rootView, id);
            if (ndPersonEditStatusEmojiTv == null) {
                break missingId;
            }

            id = R.id.nd_person_edit_status_et;
            // The found view is cast to HideCursorEditText on assignment. A view of another class
            // at this id throws ClassCastException rather than the missing-view error.
            HideCursorEditText ndPersonEditStatusEt = ViewBindings.findChildViewById(rootView, id);
            if (ndPersonEditStatusEt == null) {
                break missingId;
            }

            id = R.id.nd_person_edit_status_remove_iv;
            ImageView ndPersonEditStatusRemoveIv = ViewBindings.findChildViewById(rootView, id);
            if (ndPersonEditStatusRemoveIv == null) {
                break missingId;
            }

            // The root is taken directly rather than searched for, because findChildViewById only
            // looks below rootView. As a result, a root that is not a ConstraintLayout throws
            // ClassCastException here, even before the textView lookup has a chance to fail.
            ConstraintLayout ndPersonEditStatusRl = (ConstraintLayout) rootView;

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // rootView is cast a second time for the root field, giving the same object as
            // ndPersonEditStatusRl.
            return new StatusEditLayoutBinding((ConstraintLayout) rootView,
                    ndPersonEditStatusEmojiDropDownIv, ndPersonEditStatusEmojiTv, ndPersonEditStatusEt,
                    ndPersonEditStatusRemoveIv, ndPersonEditStatusRl, textView);
        }
        // Only reached through a break, so id is always one of the four child ids that were
        // searched and came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
