/*
 * Binds the create-organization layout, whose root is a RelativeLayout, to five typed child
 * fields: a description text, a next button, the name input and its TextInputLayout wrapper, and a
 * toolbar. The inflate overloads inflate the layout and pass it to bind, which checks each id in
 * turn and constructs the binding only when all five resolve. A missing view makes bind throw with
 * the resource name of the first id that failed, so callers never see a half-built binding.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;

public final class FragmentNewOrganizationBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView fragmentNewOrgDescription;

    @NonNull
    public final Button fragmentNewOrgNextButton;

    @NonNull
    public final TextInputEditText fragmentNewOrgOrgnameEt;

    @NonNull
    public final TextInputLayout fragmentNewOrgOrgnameLayout;

    @NonNull
    public final Toolbar fragmentNewOrgToolbar;

    /**
     * Reached only from bind after all five lookups succeed, so every public field is non-null.
     */
    private FragmentNewOrganizationBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView fragmentNewOrgDescription, @NonNull Button fragmentNewOrgNextButton,
            @NonNull TextInputEditText fragmentNewOrgOrgnameEt,
            @NonNull TextInputLayout fragmentNewOrgOrgnameLayout,
            @NonNull Toolbar fragmentNewOrgToolbar) {
        this.rootView = rootView;
        this.fragmentNewOrgDescription = fragmentNewOrgDescription;
        this.fragmentNewOrgNextButton = fragmentNewOrgNextButton;
        this.fragmentNewOrgOrgnameEt = fragmentNewOrgOrgnameEt;
        this.fragmentNewOrgOrgnameLayout = fragmentNewOrgOrgnameLayout;
        this.fragmentNewOrgToolbar = fragmentNewOrgToolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewOrganizationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The last argument is always false. When attachToParent is true, the view is added by
        // hand below, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_new_organization, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups search only the descendants of rootView. rootView is cast to RelativeLayout only in
     * the return statement, so a root of another type throws ClassCastException there.
     */
    @NonNull
    public static FragmentNewOrganizationBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            // Checked in declaration order. If both the description and the toolbar are missing,
            // the description id is the one reported.
            id = R.id.fragment_new_org_description;
            TextView fragmentNewOrgDescription = ViewBindings.findChildViewById(rootView, id);
            if (fragmentNewOrgDescription == null) {
                break missingId;
            }

            id = R.id.fragment_new_org_next_button;
            Button fragmentNewOrgNextButton = ViewBindings.findChildViewById(rootView, id);
            if (fragmentNewOrgNextButton == null) {
                break missingId;
            }

            id = R.id.fragment_new_org_orgname_et;
            TextInputEditText fragmentNewOrgOrgnameEt = ViewBindings.findChildViewById(rootView, id);
            if (fragmentNewOrgOrgnameEt == null) {
                break missingId;
            }

            id = R.id.fragment_new_org_orgname_layout;
            TextInputLayout fragmentNewOrgOrgnameLayout = ViewBindings.findChildViewById(rootView, id);
            if (fragmentNewOrgOrgnameLayout == null) {
                break missingId;
            }

            id = R.id.fragment_new_org_toolbar;
            Toolbar fragmentNewOrgToolbar = ViewBindings.findChildViewById(rootView, id);
            if (fragmentNewOrgToolbar == null) {
                break missingId;
            }

            // Reached only when no lookup broke out of the block above.
            return new FragmentNewOrganizationBinding((RelativeLayout) rootView,
                    fragmentNewOrgDescription, fragmentNewOrgNextButton, fragmentNewOrgOrgnameEt,
                    fragmentNewOrgOrgnameLayout, fragmentNewOrgToolbar);
        }
        // id still holds the value from the failing lookup, because each assignment comes before
        // its null check.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
