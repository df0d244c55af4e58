/*
 * Binds nd_tasklist_item_loading, whose FrameLayout root has no children looked up, so the binding
 * exposes only that root.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class NdTasklistItemLoadingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private NdTasklistItemLoadingBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NdTasklistItemLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NdTasklistItemLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nd_tasklist_item_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NdTasklistItemLoadingBinding bind(@NonNull View rootView) {
        // This is the only check before wrapping, since there are no child views to verify.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast requires the layout's root to be a FrameLayout; any other root type throws
        // ClassCastException here rather than later in getRoot.
        return new NdTasklistItemLoadingBinding((FrameLayout) rootView);
    }
}
