/*
 * Binds the PIN-code screen layout to nine typed child views: a biometrics overlay, the PIN
 * indicator widget and its container, a numbers grid, progress, back and skip controls, and hint
 * and warning texts. inflate creates the view tree and passes it to bind. bind resolves each id in
 * a fixed order and returns a binding only when all are present. The first missing id stops the
 * process with an exception naming that id, so a returned binding always has every field set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.PinCodeView;

public final class FragmentPinCodeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout biometricsConfirmationView;

    @NonNull
    public final ConstraintLayout clPins;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ProgressBar pbPinCode;

    /**
     * An app-specific widget. bind assigns the view found under this id to this type, so a view of
     * another class fails with ClassCastException, not the missing-view message.
     */
    @NonNull
    public final PinCodeView pcv;

    @NonNull
    public final RecyclerView rvNumbers;

    @NonNull
    public final TextView tvPinCodeHint;

    @NonNull
    public final TextView tvPinCodeWarning;

    @NonNull
    public final TextView tvSkipPin;

    /**
     * Private, and called only at the end of bind once all nine lookups have returned non-null.
     */
    private FragmentPinCodeBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout biometricsConfirmationView, @NonNull ConstraintLayout clPins,
            @NonNull ImageView ivBack, @NonNull ProgressBar pbPinCode, @NonNull PinCodeView pcv,
            @NonNull RecyclerView rvNumbers, @NonNull TextView tvPinCodeHint,
            @NonNull TextView tvPinCodeWarning, @NonNull TextView tvSkipPin) {
        this.rootView = rootView;
        this.biometricsConfirmationView = biometricsConfirmationView;
        this.clPins = clPins;
        this.ivBack = ivBack;
        this.pbPinCode = pbPinCode;
        this.pcv = pcv;
        this.rvNumbers = rvNumbers;
        this.tvPinCodeHint = tvPinCodeHint;
        this.tvPinCodeWarning = tvPinCodeWarning;
        this.tvSkipPin = tvSkipPin;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, and attachment is done with addView below. That call
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_pin_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPinCodeBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        // Any null lookup breaks out of this labeled block past the return, landing on the throw
        // with id set to the id that failed.
        missingId: {
            // The order matters for diagnostics. With both biometricsConfirmationView and
            // tvSkipPin absent, only biometricsConfirmationView is reported, because the first
            // break ends the search.
            id = R.id.biometricsConfirmationView;
            FrameLayout biometricsConfirmationView = ViewBindings.findChildViewById(rootView, id);
            if (biometricsConfirmationView == null) {
                break missingId;
            }

            id = R.id.clPins;
            ConstraintLayout clPins = ViewBindings.findChildViewById(rootView, id);
            if (clPins == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.pbPinCode;
            ProgressBar pbPinCode = ViewBindings.findChildViewById(rootView, id);
            if (pbPinCode == null) {
                break missingId;
            }

            id = R.id.pcv;
            PinCodeView pcv = ViewBindings.findChildViewById(rootView, id);
            if (pcv == null) {
                break missingId;
            }

            id = R.id.rvNumbers;
            RecyclerView rvNumbers = ViewBindings.findChildViewById(rootView, id);
            if (rvNumbers == null) {
                break missingId;
            }

            id = R.id.tvPinCodeHint;
            TextView tvPinCodeHint = ViewBindings.findChildViewById(rootView, id);
            if (tvPinCodeHint == null) {
                break missingId;
            }

            id = R.id.tvPinCodeWarning;
            TextView tvPinCodeWarning = ViewBindings.findChildViewById(rootView, id);
            if (tvPinCodeWarning == null) {
                break missingId;
            }

            id = R.id.tvSkipPin;
            TextView tvSkipPin = ViewBindings.findChildViewById(rootView, id);
            if (tvSkipPin == null) {
                break missingId;
            }

            // rootView is cast to FrameLayout only here, after the lookups, so a wrong root type
            // surfaces as ClassCastException and not as a missing id.
            return new FragmentPinCodeBinding((FrameLayout) rootView, biometricsConfirmationView,
                    clPins, ivBack, pbPinCode, pcv, rvNumbers, tvPinCodeHint, tvPinCodeWarning,
                    tvSkipPin);
        }
        // getResourceName converts the failing numeric id into its full resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
