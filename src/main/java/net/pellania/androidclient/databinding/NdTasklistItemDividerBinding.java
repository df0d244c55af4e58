/*
 * Binds nd_tasklist_item_divider, a layout with no children to look up, so the binding holds only
 * its root view, of whatever View type the layout's top element is.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class NdTasklistItemDividerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private NdTasklistItemDividerBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NdTasklistItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NdTasklistItemDividerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nd_tasklist_item_divider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NdTasklistItemDividerBinding bind(@NonNull View rootView) {
        // With no child lookups that could fail, this explicit null check is the only check bind
        // makes before wrapping the view.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new NdTasklistItemDividerBinding(rootView);
    }
}
