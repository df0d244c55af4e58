/*
 * Binds the fragment_nd_lists layout, which has a ConstraintLayout root, to a
 * ContentLoadingProgressBar, a RecyclerView and a Toolbar held in final fields. Callers obtain an
 * instance through an inflate overload, which inflates the layout and then calls bind, or through
 * bind on an existing root. bind checks the three children in order and throws for the first
 * missing one, so a returned binding has every field set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * View binding for the {@code fragment_nd_lists} layout.
 */
public final class FragmentNdListsBinding implements ViewBinding {
    /**
     * Root of the layout, handed back by getRoot; bind casts it to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ContentLoadingProgressBar ndListsProgressbar;

    @NonNull
    public final RecyclerView ndListsRecyclerView;

    @NonNull
    public final Toolbar ndListsToolbar;

    private FragmentNdListsBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull ContentLoadingProgressBar ndListsProgressbar,
                                   @NonNull RecyclerView ndListsRecyclerView, @NonNull Toolbar ndListsToolbar) {
        this.rootView = rootView;
        this.ndListsProgressbar = ndListsProgressbar;
        this.ndListsRecyclerView = ndListsRecyclerView;
        this.ndListsToolbar = ndListsToolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNdListsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no container, so the root is detached and lacks parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNdListsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, is used only for layout params here; adding the root to it is
        // deferred to the check below.
        View root = inflater.inflate(R.layout.fragment_nd_lists, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNdListsBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // id is updated before each lookup, so breaking out leaves it at the first view not found.
        // If the progress bar and recycler view exist but the toolbar does not, id ends as
        // R.id.nd_lists_toolbar.
        missingId: {
            id = R.id.nd_lists_progressbar;
            ContentLoadingProgressBar ndListsProgressbar = ViewBindings.findChildViewById(rootView, id);
            if (ndListsProgressbar == null) {
                break missingId;
            }

            id = R.id.nd_lists_recyclerView;
            RecyclerView ndListsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (ndListsRecyclerView == null) {
                break missingId;
            }

            id = R.id.nd_lists_toolbar;
            Toolbar ndListsToolbar = ViewBindings.findChildViewById(rootView, id);
            if (ndListsToolbar == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root; any other view type throws
            // ClassCastException here.
            return new FragmentNdListsBinding((ConstraintLayout) rootView, ndListsProgressbar,
                    ndListsRecyclerView, ndListsToolbar);
        }
        // The resource name turns the numeric id into a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
