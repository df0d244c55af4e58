/*
 * Wraps the fragment_nd_forms_list layout: a progress bar, a swipe-refresh container, a
 * RecyclerView, a toolbar and two included sub-layouts exposed as their own bindings. Either
 * inflate overload inflates the layout and hands the root to bind. bind looks up the six children
 * in a fixed order, wraps the two included views in nested bindings, and returns the finished
 * object. If any required view is absent, bind throws naming the first one it failed to find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

/**
 * View binding for the {@code fragment_nd_forms_list} layout.
 */
public final class FragmentNdFormsListBinding implements ViewBinding {
    @NonNull
    private final SlidingRelativeLayout rootView;

    @NonNull
    public final ContentLoadingProgressBar formListProgressBar;

    @NonNull
    public final SwipeRefreshLayout formListSwipeRefresh;

    /**
     * Nested binding over the included empty-view layout; its child views are reached through this
     * object rather than through fields here.
     */
    @NonNull
    public final FormsInfoLayoutBinding ndFormsListEmptyView;

    @NonNull
    public final RecyclerView ndFormsListRecyclerView;

    /**
     * Nested binding over the included tip layout, built in bind from the view found under
     * nd_forms_list_tip.
     */
    @NonNull
    public final FormsTipLayoutBinding ndFormsListTip;

    @NonNull
    public final Toolbar ndFormsListToolbar;

    private FragmentNdFormsListBinding(@NonNull SlidingRelativeLayout rootView,
                                       @NonNull ContentLoadingProgressBar formListProgressBar,
                                       @NonNull SwipeRefreshLayout formListSwipeRefresh,
                                       @NonNull FormsInfoLayoutBinding ndFormsListEmptyView,
                                       @NonNull RecyclerView ndFormsListRecyclerView,
                                       @NonNull FormsTipLayoutBinding ndFormsListTip, @NonNull Toolbar ndFormsListToolbar) {
        this.rootView = rootView;
        this.formListProgressBar = formListProgressBar;
        this.formListSwipeRefresh = formListSwipeRefresh;
        this.ndFormsListEmptyView = ndFormsListEmptyView;
        this.ndFormsListRecyclerView = ndFormsListRecyclerView;
        this.ndFormsListTip = ndFormsListTip;
        this.ndFormsListToolbar = ndFormsListToolbar;
    }

    @Override
    @NonNull
    public SlidingRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNdFormsListBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached root with no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNdFormsListBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attachToRoot false yields the root view itself, with
        // layout params suited to the parent. Attaching is then done by hand only when asked.
        View root = inflater.inflate(R.layout.fragment_nd_forms_list, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNdFormsListBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // Lookups run in the order progress bar, swipe refresh, empty view, recycler view, tip,
        // toolbar. id always holds the one being searched, so a break leaves the id of the first
        // missing view. For example, if only the tip is absent, the four earlier lookups succeed
        // and id ends as nd_forms_list_tip.
        missingId: {
            id = R.id.form_list_progress_bar;
            ContentLoadingProgressBar formListProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (formListProgressBar == null) {
                break missingId;
            }

            id = R.id.form_List_swipe_refresh;
            SwipeRefreshLayout formListSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (formListSwipeRefresh == null) {
                break missingId;
            }

            id = R.id.nd_forms_list_empty_view;
            // Found as a plain View because it is the root of an included layout, which is then
            // wrapped rather than used directly.
            View ndFormsListEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (ndFormsListEmptyView == null) {
                break missingId;
            }
            // The nested binding is built right away, before later ids are checked. Its own bind
            // therefore runs even when a view further down the list turns out to be missing.
            FormsInfoLayoutBinding binding_ndFormsListEmptyView = FormsInfoLayoutBinding.bind(ndFormsListEmptyView);

            id = R.id.nd_forms_list_recycler_view;
            RecyclerView ndFormsListRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (ndFormsListRecyclerView == null) {
                break missingId;
            }

            id = R.id.nd_forms_list_tip;
            View ndFormsListTip = ViewBindings.findChildViewById(rootView, id);
            if (ndFormsListTip == null) {
                break missingId;
            }
            // Same pattern as the empty view: the included tip root is wrapped in its own binding.
            FormsTipLayoutBinding binding_ndFormsListTip = FormsTipLayoutBinding.bind(ndFormsListTip);

            id = R.id.nd_forms_list_toolbar;
            Toolbar ndFormsListToolbar = ViewBindings.findChildViewById(rootView, id);
            if (ndFormsListToolbar == null) {
                break missingId;
            }

            // The cast assumes the root is a SlidingRelativeLayout; a view from another layout
            // fails here with ClassCastException.
            return new FragmentNdFormsListBinding((SlidingRelativeLayout) rootView,
                    formListProgressBar, formListSwipeRefresh, binding_ndFormsListEmptyView,
                    ndFormsListRecyclerView, binding_ndFormsListTip, ndFormsListToolbar);
        }
        // Resolves the numeric id to its full resource name so the message shows a readable name
        // instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
