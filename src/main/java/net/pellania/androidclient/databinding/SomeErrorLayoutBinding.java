/*
 * Gives callers typed access to the three required children of the some_error_layout view tree.
 * inflate builds the tree, optionally attaches it to a parent, and then calls bind. bind looks up
 * errorText, loadingImage and tryAgainButton in that order, and throws naming the first id it
 * cannot find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class SomeErrorLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final ImageView loadingImage;

    @NonNull
    public final AppCompatButton tryAgainButton;

    /**
     * Private, so only bind creates instances, and only after all three lookups have returned
     * non-null views.
     */
    private SomeErrorLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errorText,
            @NonNull ImageView loadingImage, @NonNull AppCompatButton tryAgainButton) {
        this.rootView = rootView;
        this.errorText = errorText;
        this.loadingImage = loadingImage;
        this.tryAgainButton = tryAgainButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SomeErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SomeErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root LayoutParams that match the
        // parent. The root is then added by hand only when asked, so parent must be non-null in
        // that case.
        View root = inflater.inflate(R.layout.some_error_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SomeErrorLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // A break leaves this block with id set to the lookup that failed. For example, if
        // loadingImage is absent, the exception names loadingImage and tryAgainButton is never
        // searched for.
        missingId: {
            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.loadingImage;
            ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
            if (loadingImage == null) {
                break missingId;
            }

            id = R.id.tryAgainButton;
            // The lookup result is assigned as AppCompatButton. A plain view of another class at
            // this id would fail with ClassCastException instead of the missing-view error.
            AppCompatButton tryAgainButton = ViewBindings.findChildViewById(rootView, id);
            if (tryAgainButton == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, and this cast only runs after all three
            // children have been found.
            return new SomeErrorLayoutBinding((ConstraintLayout) rootView, errorText, loadingImage,
                    tryAgainButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
