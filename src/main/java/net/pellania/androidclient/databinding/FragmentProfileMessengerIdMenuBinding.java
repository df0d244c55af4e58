/*
 * Binds a bottom-sheet style menu layout whose CoordinatorLayout root holds a background
 * FrameLayout and an included content layout. bind looks up both ids. It then passes the content
 * view to FragmentProfileMessengerIdMenuContentBinding.bind, so the nested layout's own views are
 * resolved in a second step. This binding is constructed only after both lookups and the nested
 * bind return.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentProfileMessengerIdMenuBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout backgroundView;

    /**
     * A nested binding rather than a View, so callers reach the included layout's children through
     * content.
     */
    @NonNull
    public final FragmentProfileMessengerIdMenuContentBinding content;

    private FragmentProfileMessengerIdMenuBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FrameLayout backgroundView,
            @NonNull FragmentProfileMessengerIdMenuContentBinding content) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.content = content;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProfileMessengerIdMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProfileMessengerIdMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_profile_messenger_id_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProfileMessengerIdMenuBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.backgroundView;
            FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.content;
            // Looked up as a plain View, because its typed fields come from the nested binding
            // built next.
            View content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            // Any exception thrown by the nested bind is not caught here and propagates out of
            // this bind unchanged, so a failure inside the included layout does not produce this
            // file's missing-id message.
            FragmentProfileMessengerIdMenuContentBinding binding_content = FragmentProfileMessengerIdMenuContentBinding.bind(content);

            // The cast to CoordinatorLayout happens only here, so a root of another type throws
            // ClassCastException after both lookups have succeeded.
            return new FragmentProfileMessengerIdMenuBinding((CoordinatorLayout) rootView,
                    backgroundView, binding_content);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
