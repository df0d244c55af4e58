/*
 * Binds the fragment_nd_image_gallery layout, whose root is a RelativeLayout holding a
 * HackyViewPager, a Toolbar and a TextView, and exposes them as final fields. The inflate
 * overloads create the view tree and delegate to bind. bind finds each child by id in declaration
 * order and either returns the full binding or throws naming the first missing view, so a returned
 * instance never has a null field.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HackyViewPager;

/**
 * View binding for the {@code fragment_nd_image_gallery} layout.
 */
public final class FragmentNdImageGalleryBinding implements ViewBinding {
    /**
     * Typed as RelativeLayout because bind casts the given root to that type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final HackyViewPager imageGalleryPager;

    @NonNull
    public final Toolbar ndToolbarFilesGalleryFragment;

    @NonNull
    public final TextView versionTextView;

    private FragmentNdImageGalleryBinding(@NonNull RelativeLayout rootView,
                                          @NonNull HackyViewPager imageGalleryPager,
                                          @NonNull Toolbar ndToolbarFilesGalleryFragment, @NonNull TextView versionTextView) {
        this.rootView = rootView;
        this.imageGalleryPager = imageGalleryPager;
        this.ndToolbarFilesGalleryFragment = ndToolbarFilesGalleryFragment;
        this.versionTextView = versionTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNdImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form: no parent, nothing attached, and no container-derived layout params on
        // the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNdImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's own root even when a
        // parent is supplied; the parent only shapes its layout params.
        View root = inflater.inflate(R.layout.fragment_nd_image_gallery, parent, false);
        if (attachToParent) {
            // attachToParent set to true with a null parent fails here, since addView is invoked
            // on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNdImageGalleryBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // The labeled block acts as a single exit for failure: any null lookup breaks out with id
        // set to the view just searched for. Success returns from inside the block, so only a
        // failed lookup reaches the throw below.
        missingId: {
            id = R.id.image_gallery_pager;
            HackyViewPager imageGalleryPager = ViewBindings.findChildViewById(rootView, id);
            if (imageGalleryPager == null) {
                break missingId;
            }

            id = R.id.nd_toolbar_files_gallery_fragment;
            Toolbar ndToolbarFilesGalleryFragment = ViewBindings.findChildViewById(rootView, id);
            if (ndToolbarFilesGalleryFragment == null) {
                break missingId;
            }

            // This id is camel-cased, unlike the others, and is used exactly as the layout
            // declares it.
            id = R.id.versionTextView;
            TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
            if (versionTextView == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout makes this cast throw ClassCastException, even
            // when all three children were found.
            return new FragmentNdImageGalleryBinding((RelativeLayout) rootView, imageGalleryPager,
                    ndToolbarFilesGalleryFragment, versionTextView);
        }
        // For example, a missing versionTextView leaves id at R.id.versionTextView, and the
        // message ends with that view's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
