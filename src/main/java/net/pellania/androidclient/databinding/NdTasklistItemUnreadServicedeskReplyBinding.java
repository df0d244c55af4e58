/*
 * Wraps a row layout that holds one icon and one text view in typed fields. Both inflate overloads
 * inflate the layout and pass its root to bind. bind finds each required child and throws, naming
 * the first one absent, so a returned binding never holds a null view.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdTasklistItemUnreadServicedeskReplyBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView unreadServiceDeskReplyIcon;

    @NonNull
    public final TextView unreadServiceDeskReplyLastComment;

    private NdTasklistItemUnreadServicedeskReplyBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView unreadServiceDeskReplyIcon,
            @NonNull TextView unreadServiceDeskReplyLastComment) {
        this.rootView = rootView;
        this.unreadServiceDeskReplyIcon = unreadServiceDeskReplyIcon;
        this.unreadServiceDeskReplyLastComment = unreadServiceDeskReplyLastComment;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NdTasklistItemUnreadServicedeskReplyBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With a null parent the inflater builds no layout params for the root, so they stay unset
        // until the root is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NdTasklistItemUnreadServicedeskReplyBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout root rather than the parent.
        // Passing the parent still lets the root get layout params of the parent's type.
        View root = inflater.inflate(R.layout.nd_tasklist_item_unread_servicedesk_reply, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this line throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NdTasklistItemUnreadServicedeskReplyBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id held in 'id'.
        int id;
        missingId: {
            id = R.id.unreadServiceDeskReplyIcon;
            ImageView unreadServiceDeskReplyIcon = ViewBindings.findChildViewById(rootView, id);
            if (unreadServiceDeskReplyIcon == null) {
                break missingId;
            }

            id = R.id.unreadServiceDeskReplyLastComment;
            TextView unreadServiceDeskReplyLastComment = ViewBindings.findChildViewById(rootView, id);
            if (unreadServiceDeskReplyLastComment == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a RelativeLayout, for example
            // when the root of a different layout is passed in.
            return new NdTasklistItemUnreadServicedeskReplyBinding((RelativeLayout) rootView,
                    unreadServiceDeskReplyIcon, unreadServiceDeskReplyLastComment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // If both children are absent, the lookups stop at the icon, so the message names only
        // unreadServiceDeskReplyIcon, in the package:type/entry form that getResourceName returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
