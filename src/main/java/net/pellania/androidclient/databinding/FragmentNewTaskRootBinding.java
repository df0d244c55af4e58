/*
 * Binds the task-creation root layout, whose single named view is the root FrameLayout itself,
 * used as a container for child fragments. bind therefore does no id lookups: it casts the root
 * and stores it twice.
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

public final class FragmentNewTaskRootBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout newTaskFragmentContainer;

    private FragmentNewTaskRootBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout newTaskFragmentContainer) {
        this.rootView = rootView;
        this.newTaskFragmentContainer = newTaskFragmentContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewTaskRootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewTaskRootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_new_task_root, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewTaskRootBinding bind(@NonNull View rootView) {
        // An explicit null check stands in for the per-id checks the other bindings use, since
        // there is nothing to look up here.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The container is the root itself, so newTaskFragmentContainer and getRoot return the
        // same FrameLayout. A non-FrameLayout root fails with ClassCastException.
        FrameLayout newTaskFragmentContainer = (FrameLayout) rootView;

        return new FragmentNewTaskRootBinding((FrameLayout) rootView, newTaskFragmentContainer);
    }
}
