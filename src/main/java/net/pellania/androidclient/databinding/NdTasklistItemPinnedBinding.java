/*
 * Binds nd_tasklist_item_pinned, a RelativeLayout that wraps a full task row under the id
 * taskLayout, plus a FrameLayout and an unread image. bind finds the wrapped row and hands it to
 * NdTasklistItemBinding.bind, so the row's fields are reached through taskLayout. The whole bind
 * fails if the inner row lacks any of its own required views.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdTasklistItemPinnedBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A nested binding rather than a view; its getRoot is the view found under the id taskLayout.
     */
    @NonNull
    public final NdTasklistItemBinding taskLayout;

    @NonNull
    public final FrameLayout taskListEntryPinned;

    @NonNull
    public final ImageView taskListEntryPinnedUnread;

    private NdTasklistItemPinnedBinding(@NonNull RelativeLayout rootView,
            @NonNull NdTasklistItemBinding taskLayout, @NonNull FrameLayout taskListEntryPinned,
            @NonNull ImageView taskListEntryPinnedUnread) {
        this.rootView = rootView;
        this.taskLayout = taskLayout;
        this.taskListEntryPinned = taskListEntryPinned;
        this.taskListEntryPinnedUnread = taskListEntryPinnedUnread;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NdTasklistItemPinnedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NdTasklistItemPinnedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nd_tasklist_item_pinned, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NdTasklistItemPinnedBinding bind(@NonNull View rootView) {
        // On a missing view, break out with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.taskLayout;
            // Found as a plain View because its type is checked by the nested bind, which casts it
            // to ConstraintLayout.
            View taskLayout = ViewBindings.findChildViewById(rootView, id);
            if (taskLayout == null) {
                break missingId;
            }
            // This runs before the two sibling lookups below, so a missing view inside the row
            // throws from the nested bind with that inner id, even if taskListEntryPinned is also
            // missing.
            NdTasklistItemBinding binding_taskLayout = NdTasklistItemBinding.bind(taskLayout);

            id = R.id.taskListEntryPinned;
            FrameLayout taskListEntryPinned = ViewBindings.findChildViewById(rootView, id);
            if (taskListEntryPinned == null) {
                break missingId;
            }

            id = R.id.taskListEntryPinnedUnread;
            ImageView taskListEntryPinnedUnread = ViewBindings.findChildViewById(rootView, id);
            if (taskListEntryPinnedUnread == null) {
                break missingId;
            }

            return new NdTasklistItemPinnedBinding((RelativeLayout) rootView, binding_taskLayout,
                    taskListEntryPinned, taskListEntryPinnedUnread);
        }
        // Reached only for the three ids of this layout; errors from inside the row are thrown by
        // the nested bind, not here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
