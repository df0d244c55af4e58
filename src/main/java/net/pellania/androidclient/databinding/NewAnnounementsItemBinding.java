/*
 * Wraps a ConstraintLayout item that holds an image, a text and two plain views in typed fields.
 * Both inflate overloads inflate the layout and pass its root to bind. bind requires all four
 * children and throws on the first absent one, so a returned binding has every field set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NewAnnounementsItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final TextView textView3;

    /**
     * Typed as View, so a widget of any class under this id passes the lookup; only its absence
     * makes bind fail.
     */
    @NonNull
    public final View view4;

    @NonNull
    public final View view5;

    private NewAnnounementsItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageView2, @NonNull TextView textView3, @NonNull View view4,
            @NonNull View view5) {
        this.rootView = rootView;
        this.imageView2 = imageView2;
        this.textView3 = textView3;
        this.view4 = view4;
        this.view5 = view5;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewAnnounementsItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewAnnounementsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the root itself comes back for bind. The parent only
        // decides which type of layout params the root receives.
        View root = inflater.inflate(R.layout.new_announements_item, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewAnnounementsItemBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id held in 'id'.
        int id;
        missingId: {
            id = R.id.imageView2;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.view4;
            View view4 = ViewBindings.findChildViewById(rootView, id);
            if (view4 == null) {
                break missingId;
            }

            id = R.id.view5;
            View view5 = ViewBindings.findChildViewById(rootView, id);
            if (view5 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root passed to bind is not a
            // ConstraintLayout.
            return new NewAnnounementsItemBinding((ConstraintLayout) rootView, imageView2, textView3,
                    view4, view5);
        }
        // Example: if only view5 is missing, the first three lookups succeed, and the message ends
        // with the resource name of view5.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
