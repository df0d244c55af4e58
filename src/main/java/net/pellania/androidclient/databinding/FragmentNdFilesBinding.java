/*
 * Wraps the fragment_nd_files layout so callers reach its RecyclerView and Toolbar through final
 * fields instead of repeated lookups. Both inflate overloads inflate the layout and pass the root
 * to bind. bind resolves each required child by id and builds the instance, and can also be called
 * directly on a view already inflated from this layout.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

/**
 * View binding for the {@code fragment_nd_files} layout.
 */
public final class FragmentNdFilesBinding implements ViewBinding {
    @NonNull
    private final SlidingRelativeLayout rootView;

    @NonNull
    public final RecyclerView ndFragmentFilesRv;

    @NonNull
    public final Toolbar ndFragmentFilesRvToolbar;

    private FragmentNdFilesBinding(@NonNull SlidingRelativeLayout rootView, @NonNull RecyclerView ndFragmentFilesRv,
                                   @NonNull Toolbar ndFragmentFilesRvToolbar) {
        this.rootView = rootView;
        this.ndFragmentFilesRv = ndFragmentFilesRv;
        this.ndFragmentFilesRvToolbar = ndFragmentFilesRvToolbar;
    }

    @Override
    @NonNull
    public SlidingRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNdFilesBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNdFilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout params are built for it; attaching
        // happens separately so that inflate returns the root rather than the parent.
        View root = inflater.inflate(R.layout.fragment_nd_files, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, because addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNdFilesBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // Each lookup sets id before searching, so the first null breaks out with that view's id
        // still held and the exception names exactly that view. When both views are found the
        // block returns and the throw is never reached.
        missingId: {
            id = R.id.nd_fragment_files_rv;
            RecyclerView ndFragmentFilesRv = ViewBindings.findChildViewById(rootView, id);
            if (ndFragmentFilesRv == null) {
                break missingId;
            }

            id = R.id.nd_fragment_files_rv_toolbar;
            Toolbar ndFragmentFilesRvToolbar = ViewBindings.findChildViewById(rootView, id);
            if (ndFragmentFilesRvToolbar == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a SlidingRelativeLayout, as when bind
            // is handed a view from another layout.
            return new FragmentNdFilesBinding((SlidingRelativeLayout) rootView, ndFragmentFilesRv,
                    ndFragmentFilesRvToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
