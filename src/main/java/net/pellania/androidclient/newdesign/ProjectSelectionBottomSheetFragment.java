package net.pellania.androidclient.newdesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import kotlin.Unit;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetBuilder;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.common.core.account.AccountKey;

/**
 * Shows project selection as a bottom sheet on top of the base selection fragment, which inflates
 * the layout named by getViewId. After the view is created, a bottom sheet behavior is attached to
 * the root view and expanded. The fragment is popped when the sheet collapses or hides.
 * newInstance reuses the base class's argument bundle.
 */
public class ProjectSelectionBottomSheetFragment extends ProjectSelectionFragmentNd {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // If the base fragment returns no view, no bottom sheet is set up.
        if (root == null)
            return null;

        BottomSheetBehavior bs = new BottomSheetBuilder<>(root.findViewById(R.id.root))
                .setInterceptId(R.id.nd_selection_fragment_items_rv)
                .setOnStateChangedCallback((view, integer) -> {
                    // Collapsed is not a resting state here, so either collapsing or hiding the
                    // sheet closes the fragment.
                    if (integer == BottomSheetBehavior.STATE_COLLAPSED || integer == BottomSheetBehavior.STATE_HIDDEN)
                        FragmentUtils.pop(ProjectSelectionBottomSheetFragment.this);

                    // The callback is a Kotlin function type, so it has to return Unit.
                    return Unit.INSTANCE;
                })
                .build();

        // Posted so the state change runs on a later pass of the main thread, after the root view
        // has been attached, rather than during view creation.
        root.post(() -> bs.setState(BottomSheetBehavior.STATE_EXPANDED));
        return root;
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_nd_selection_bottom_sheet;
    }

    @Override
    protected void onImeInsetsChanged(int size, boolean isVisible) {
        // Ignores the inset size and visibility and only sets the list's bottom margin to 0. It
        // assumes the view exists and that the list sits in a LinearLayout, or the cast fails.
        View root = getView();
        View rv = root.findViewById(R.id.nd_selection_fragment_items_rv);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rv.getLayoutParams();
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 0);
        rv.setLayoutParams(lp);
    }

    public static ProjectSelectionBottomSheetFragment newInstance(AccountKey accountKey, ArrayList<Integer> dataSource, String resultRecipientId) {
        // The base instance is built only so its arguments bundle can be reused, which gives both
        // classes the same argument keys.
        ProjectSelectionFragmentNd psfNd = ProjectSelectionFragmentNd.newInstance(accountKey, dataSource, resultRecipientId);
        ProjectSelectionBottomSheetFragment f = new ProjectSelectionBottomSheetFragment();
        f.setArguments(psfNd.getArguments());

        return f;
    }
}
