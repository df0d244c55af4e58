/*
 * Binds nd_tasklist_item_friendship_request, a ConstraintLayout row with four image views and
 * three text views. inflate builds the tree, then bind resolves each of the seven children by id
 * in turn and throws on the first one that is absent. The result holds fixed references into that
 * single tree for the caller to fill and wire up.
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

public final class NdTasklistItemFriendshipRequestBinding implements ViewBinding {
    /**
     * Root of the tree; getRoot returns it already typed as ConstraintLayout, so callers need no
     * cast.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivAccept;

    @NonNull
    public final ImageView ivDecline;

    @NonNull
    public final ImageView ivFriendshipRequestIcon;

    @NonNull
    public final ImageView ivHourglass;

    @NonNull
    public final TextView tvFriendshipAccepted;

    @NonNull
    public final TextView tvFriendshipHide;

    @NonNull
    public final TextView tvRequestFrom;

    private NdTasklistItemFriendshipRequestBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivAccept, @NonNull ImageView ivDecline,
            @NonNull ImageView ivFriendshipRequestIcon, @NonNull ImageView ivHourglass,
            @NonNull TextView tvFriendshipAccepted, @NonNull TextView tvFriendshipHide,
            @NonNull TextView tvRequestFrom) {
        this.rootView = rootView;
        this.ivAccept = ivAccept;
        this.ivDecline = ivDecline;
        this.ivFriendshipRequestIcon = ivFriendshipRequestIcon;
        this.ivHourglass = ivHourglass;
        this.tvFriendshipAccepted = tvFriendshipAccepted;
        this.tvFriendshipHide = tvFriendshipHide;
        this.tvRequestFrom = tvRequestFrom;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NdTasklistItemFriendshipRequestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only guides the layout params during inflation; the view is added to it
     * afterwards with addView when attachToParent is true, which needs a non-null parent.
     */
    @NonNull
    public static NdTasklistItemFriendshipRequestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nd_tasklist_item_friendship_request, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NdTasklistItemFriendshipRequestBinding bind(@NonNull View rootView) {
        // On a missing view, break out with its id kept for the error message.
        int id;
        // Unlike the task row, no field here refers to the root itself, so every field comes from
        // a child lookup and the root is used only in the final cast.
        missingId: {
            id = R.id.ivAccept;
            ImageView ivAccept = ViewBindings.findChildViewById(rootView, id);
            if (ivAccept == null) {
                break missingId;
            }

            id = R.id.ivDecline;
            ImageView ivDecline = ViewBindings.findChildViewById(rootView, id);
            if (ivDecline == null) {
                break missingId;
            }

            id = R.id.ivFriendshipRequestIcon;
            ImageView ivFriendshipRequestIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivFriendshipRequestIcon == null) {
                break missingId;
            }

            id = R.id.ivHourglass;
            ImageView ivHourglass = ViewBindings.findChildViewById(rootView, id);
            if (ivHourglass == null) {
                break missingId;
            }

            id = R.id.tvFriendshipAccepted;
            TextView tvFriendshipAccepted = ViewBindings.findChildViewById(rootView, id);
            if (tvFriendshipAccepted == null) {
                break missingId;
            }

            id = R.id.tvFriendshipHide;
            TextView tvFriendshipHide = ViewBindings.findChildViewById(rootView, id);
            if (tvFriendshipHide == null) {
                break missingId;
            }

            id = R.id.tvRequestFrom;
            TextView tvRequestFrom = ViewBindings.findChildViewById(rootView, id);
            if (tvRequestFrom == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the view given to bind is not a
            // ConstraintLayout, and it does so only after all seven lookups have passed.
            return new NdTasklistItemFriendshipRequestBinding((ConstraintLayout) rootView, ivAccept,
                    ivDecline, ivFriendshipRequestIcon, ivHourglass, tvFriendshipAccepted,
                    tvFriendshipHide, tvRequestFrom);
        }
        // id still holds the lookup that failed; for example, a missing decline icon gives
        // "Missing required view with ID: <package>:id/ivDecline".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
