/*
 * Wraps a collapsed notification layout in typed fields: an author text, a message text, an avatar
 * image and a file image. Both inflate overloads inflate the layout and pass its root to bind.
 * bind checks the four children in a fixed order and throws, naming the first one missing, so
 * every field of a returned binding is non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NotificationCollapsedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView notificationCollapsedAuthorTv;

    /**
     * The two ImageView fields differ only by id, and bind checks nothing but id and type. Swapped
     * ids in the layout would still bind, with each image landing in the other field.
     */
    @NonNull
    public final ImageView notificationCollapsedAvatarIv;

    @NonNull
    public final ImageView notificationCollapsedFileIv;

    @NonNull
    public final TextView notificationCollapsedTextTv;

    private NotificationCollapsedBinding(@NonNull LinearLayout rootView,
            @NonNull TextView notificationCollapsedAuthorTv,
            @NonNull ImageView notificationCollapsedAvatarIv,
            @NonNull ImageView notificationCollapsedFileIv,
            @NonNull TextView notificationCollapsedTextTv) {
        this.rootView = rootView;
        this.notificationCollapsedAuthorTv = notificationCollapsedAuthorTv;
        this.notificationCollapsedAvatarIv = notificationCollapsedAvatarIv;
        this.notificationCollapsedFileIv = notificationCollapsedFileIv;
        this.notificationCollapsedTextTv = notificationCollapsedTextTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationCollapsedBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params stay unset until it is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationCollapsedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root that bind needs. The parent,
        // if present, shapes only the layout params.
        View root = inflater.inflate(R.layout.notification_collapsed, parent, false);
        if (attachToParent) {
            // Adding by hand here throws NullPointerException if parent is null while
            // attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationCollapsedBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id held in 'id'.
        int id;
        missingId: {
            id = R.id.notification_collapsed_author_tv;
            // Only the descendants of rootView are searched, so a non-ViewGroup root fails at this
            // first lookup. Where an id is repeated, the match under the earliest child is used.
            TextView notificationCollapsedAuthorTv = ViewBindings.findChildViewById(rootView, id);
            if (notificationCollapsedAuthorTv == null) {
                break missingId;
            }

            id = R.id.notification_collapsed_avatar_iv;
            ImageView notificationCollapsedAvatarIv = ViewBindings.findChildViewById(rootView, id);
            if (notificationCollapsedAvatarIv == null) {
                break missingId;
            }

            id = R.id.notification_collapsed_file_iv;
            ImageView notificationCollapsedFileIv = ViewBindings.findChildViewById(rootView, id);
            if (notificationCollapsedFileIv == null) {
                break missingId;
            }

            id = R.id.notification_collapsed_text_tv;
            TextView notificationCollapsedTextTv = ViewBindings.findChildViewById(rootView, id);
            if (notificationCollapsedTextTv == null) {
                break missingId;
            }

            // The cast to LinearLayout throws ClassCastException when bind receives a root of
            // another type.
            return new NotificationCollapsedBinding((LinearLayout) rootView,
                    notificationCollapsedAuthorTv, notificationCollapsedAvatarIv,
                    notificationCollapsedFileIv, notificationCollapsedTextTv);
        }
        // Example: if only the file image is missing, the author and avatar lookups succeed first
        // and the message names notification_collapsed_file_iv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
