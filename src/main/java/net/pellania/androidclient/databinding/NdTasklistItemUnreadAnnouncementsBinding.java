/*
 * Binds nd_tasklist_item_unread_announcements, a RelativeLayout with an icon and two text views
 * for a title and authors. inflate builds the tree, bind resolves each child by id, and the
 * resulting immutable instance lets callers fill the row without further lookups.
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

public final class NdTasklistItemUnreadAnnouncementsBinding implements ViewBinding {
    /**
     * Root of the tree, typed as RelativeLayout so callers of getRoot need no cast.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView unreadAnnouncementsAuthors;

    @NonNull
    public final ImageView unreadAnnouncementsIcon;

    @NonNull
    public final TextView unreadAnnouncementsTitle;

    private NdTasklistItemUnreadAnnouncementsBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView unreadAnnouncementsAuthors, @NonNull ImageView unreadAnnouncementsIcon,
            @NonNull TextView unreadAnnouncementsTitle) {
        this.rootView = rootView;
        this.unreadAnnouncementsAuthors = unreadAnnouncementsAuthors;
        this.unreadAnnouncementsIcon = unreadAnnouncementsIcon;
        this.unreadAnnouncementsTitle = unreadAnnouncementsTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * The one-argument form inflates with no parent, so layout attributes that depend on a
     * container are not applied to the root.
     */
    @NonNull
    public static NdTasklistItemUnreadAnnouncementsBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the parent with attachToRoot false lets the inflater build layout params from it,
     * while addView below does the attaching; attachToParent true needs a non-null parent.
     */
    @NonNull
    public static NdTasklistItemUnreadAnnouncementsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nd_tasklist_item_unread_announcements, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NdTasklistItemUnreadAnnouncementsBinding bind(@NonNull View rootView) {
        // On a missing view, break out with its id kept for the error message.
        int id;
        // Lookups run in the order authors, icon, title; the first absent one leaves its id in id
        // and skips the rest.
        missingId: {
            id = R.id.unreadAnnouncementsAuthors;
            TextView unreadAnnouncementsAuthors = ViewBindings.findChildViewById(rootView, id);
            if (unreadAnnouncementsAuthors == null) {
                break missingId;
            }

            id = R.id.unreadAnnouncementsIcon;
            ImageView unreadAnnouncementsIcon = ViewBindings.findChildViewById(rootView, id);
            if (unreadAnnouncementsIcon == null) {
                break missingId;
            }

            id = R.id.unreadAnnouncementsTitle;
            TextView unreadAnnouncementsTitle = ViewBindings.findChildViewById(rootView, id);
            if (unreadAnnouncementsTitle == null) {
                break missingId;
            }

            // The RelativeLayout cast comes last, after all three children were found, and throws
            // ClassCastException for any other root type.
            return new NdTasklistItemUnreadAnnouncementsBinding((RelativeLayout) rootView,
                    unreadAnnouncementsAuthors, unreadAnnouncementsIcon, unreadAnnouncementsTitle);
        }
        // For example, a missing title gives "Missing required view with ID:
        // <package>:id/unreadAnnouncementsTitle".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
