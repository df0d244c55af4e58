/*
 * Wraps a text input layout of eight named children in typed fields: an editor, a prefix field,
 * counter and description texts, an arrow icon and three containers. Both inflate overloads
 * inflate the layout and hand its root to bind. bind looks the children up one at a time in a
 * fixed order and stops at the first miss. Callers therefore get either a binding with every field
 * set or an exception, never a partly filled object.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.controls.DeleteButtonEditText;

/**
 * The view fields are public, final and non-null once built, so callers read them directly. The
 * root is private and reached only through getRoot.
 */
public final class NdTextInputLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout ndTextInputLayoutAdditional;

    @NonNull
    public final ImageView ndTextInputLayoutArrowIv;

    @NonNull
    public final TextView ndTextInputLayoutCounterTv;

    @NonNull
    public final TextView ndTextInputLayoutDescriptionTv;

    /**
     * Declared as DeleteButtonEditText rather than a plain EditText, so the view under this id
     * must be of that class for bind to succeed.
     */
    @NonNull
    public final DeleteButtonEditText ndTextInputLayoutEt;

    @NonNull
    public final FrameLayout ndTextInputLayoutNoContentFl;

    @NonNull
    public final LinearLayout ndTextInputLayoutParentLl;

    @NonNull
    public final EditText ndTextInputLayoutPrefixTv;

    private NdTextInputLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout ndTextInputLayoutAdditional,
            @NonNull ImageView ndTextInputLayoutArrowIv,
            @NonNull TextView ndTextInputLayoutCounterTv,
            @NonNull TextView ndTextInputLayoutDescriptionTv,
            @NonNull DeleteButtonEditText ndTextInputLayoutEt,
            @NonNull FrameLayout ndTextInputLayoutNoContentFl,
            @NonNull LinearLayout ndTextInputLayoutParentLl,
            @NonNull EditText ndTextInputLayoutPrefixTv) {
        this.rootView = rootView;
        this.ndTextInputLayoutAdditional = ndTextInputLayoutAdditional;
        this.ndTextInputLayoutArrowIv = ndTextInputLayoutArrowIv;
        this.ndTextInputLayoutCounterTv = ndTextInputLayoutCounterTv;
        this.ndTextInputLayoutDescriptionTv = ndTextInputLayoutDescriptionTv;
        this.ndTextInputLayoutEt = ndTextInputLayoutEt;
        this.ndTextInputLayoutNoContentFl = ndTextInputLayoutNoContentFl;
        this.ndTextInputLayoutParentLl = ndTextInputLayoutParentLl;
        this.ndTextInputLayoutPrefixTv = ndTextInputLayoutPrefixTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout type instead of View, so callers can use layout methods on the
        // root without a cast.
        return rootView;
    }

    @NonNull
    public static NdTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the returned root carries no layout
        // params from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NdTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout root itself, which bind
        // needs. The parent is passed only so that the root gets matching layout params.
        View root = inflater.inflate(R.layout.nd_text_input_layout, parent, false);
        if (attachToParent) {
            // Adding by hand here means a null parent with attachToParent true fails with
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NdTextInputLayoutBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id held in 'id'.
        int id;
        missingId: {
            id = R.id.nd_text_input_layout_additional;
            // findChildViewById returns its result cast to the declared variable type. A child of
            // the wrong class under this id therefore fails here with ClassCastException instead
            // of the missing-view message.
            LinearLayout ndTextInputLayoutAdditional = ViewBindings.findChildViewById(rootView, id);
            if (ndTextInputLayoutAdditional == null) {
                break missingId;
            }

            id = R.id.nd_text_input_layout_arrow_iv;
            ImageView ndTextInputLayoutArrowIv = ViewBindings.findChildViewById(rootView, id);
            if (ndTextInputLayoutArrowIv == null) {
                break missingId;
            }

            id = R.id.nd_text_input_layout_counter_tv;
            TextView ndTextInputLayoutCounterTv = ViewBindings.findChildViewById(rootView, id);
            if (ndTextInputLayoutCounterTv == null) {
                break missingId;
            }

            id = R.id.nd_text_input_layout_description_tv;
            TextView ndTextInputLayoutDescriptionTv = ViewBindings.findChildViewById(rootView, id);
            if (ndTextInputLayoutDescriptionTv == null) {
                break missingId;
            }

            id = R.id.nd_text_input_layout_et;
            DeleteButtonEditText ndTextInputLayoutEt = ViewBindings.findChildViewById(rootView, id);
            if (ndTextInputLayoutEt == null) {
                break missingId;
            }

            id = R.id.nd_text_input_layout_no_content_fl;
            FrameLayout ndTextInputLayoutNoContentFl = ViewBindings.findChildViewById(rootView, id);
            if (ndTextInputLayoutNoContentFl == null) {
                break missingId;
            }

            id = R.id.nd_text_input_layout_parent_ll;
            LinearLayout ndTextInputLayoutParentLl = ViewBindings.findChildViewById(rootView, id);
            if (ndTextInputLayoutParentLl == null) {
                break missingId;
            }

            id = R.id.nd_text_input_layout_prefix_tv;
            EditText ndTextInputLayoutPrefixTv = ViewBindings.findChildViewById(rootView, id);
            if (ndTextInputLayoutPrefixTv == null) {
                break missingId;
            }

            // Casting the root to LinearLayout throws ClassCastException when bind is given the
            // root of some other layout type.
            return new NdTextInputLayoutBinding((LinearLayout) rootView, ndTextInputLayoutAdditional,
                    ndTextInputLayoutArrowIv, ndTextInputLayoutCounterTv,
                    ndTextInputLayoutDescriptionTv, ndTextInputLayoutEt, ndTextInputLayoutNoContentFl,
                    ndTextInputLayoutParentLl, ndTextInputLayoutPrefixTv);
        }
        // Example: if the editor and the prefix field are both missing, the lookups stop at the
        // editor, fifth in order, and only its id appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
