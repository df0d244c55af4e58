/*
 * Binds the intro slides layout, whose RelativeLayout root also appears as a named field, to a
 * pager, its page indicator and the sign-up and login controls. inflate builds the tree and calls
 * bind. bind takes the root itself for one field, then looks up each other view by ID, throwing
 * with the first missing view's name. Only a fully resolved tree reaches the private constructor.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import net.pellania.androidclient.R;

public final class FragmentLfPageSlidesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, not a separate child. bind casts the root into this field instead
   * of searching for it.
   */
  @NonNull
  public final RelativeLayout alSlides;

  /**
   * Indicator widget from the viewpagerindicator library, found by ID like the other children.
   */
  @NonNull
  public final CirclePageIndicator lfpSlidesIndicator;

  @NonNull
  public final ViewPager lfpSlidesPager;

  @NonNull
  public final CardView loginCv;

  @NonNull
  public final TextView loginTv;

  @NonNull
  public final LinearLayout signUpAndLoginLl;

  @NonNull
  public final CardView signUpCv;

  @NonNull
  public final TextView signUpTv;

  @NonNull
  public final TextView termsTv;

  /**
   * rootView and alSlides receive the same RelativeLayout from bind. Swapping same-typed
   * parameters, such as the CardViews or TextViews, would compile but bind the wrong views.
   */
  private FragmentLfPageSlidesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout alSlides, @NonNull CirclePageIndicator lfpSlidesIndicator,
      @NonNull ViewPager lfpSlidesPager, @NonNull CardView loginCv, @NonNull TextView loginTv,
      @NonNull LinearLayout signUpAndLoginLl, @NonNull CardView signUpCv,
      @NonNull TextView signUpTv, @NonNull TextView termsTv) {
    this.rootView = rootView;
    this.alSlides = alSlides;
    this.lfpSlidesIndicator = lfpSlidesIndicator;
    this.lfpSlidesPager = lfpSlidesPager;
    this.loginCv = loginCv;
    this.loginTv = loginTv;
    this.signUpAndLoginLl = signUpAndLoginLl;
    this.signUpCv = signUpCv;
    this.signUpTv = signUpTv;
    this.termsTv = termsTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPageSlidesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout parameters from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageSlidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_lf_page_slides, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageSlidesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a RelativeLayout therefore throws
      // ClassCastException before any missing child can be reported.
      RelativeLayout alSlides = (RelativeLayout) rootView;

      // From here on, id is set before each lookup, so a break leaves it naming the first absent
      // view. The root itself is never looked up by ID.
      id = R.id.lfp_slides_indicator;
      CirclePageIndicator lfpSlidesIndicator = ViewBindings.findChildViewById(rootView, id);
      if (lfpSlidesIndicator == null) {
        break missingId;
      }

      id = R.id.lfp_slides_pager;
      ViewPager lfpSlidesPager = ViewBindings.findChildViewById(rootView, id);
      if (lfpSlidesPager == null) {
        break missingId;
      }

      id = R.id.login_cv;
      CardView loginCv = ViewBindings.findChildViewById(rootView, id);
      if (loginCv == null) {
        break missingId;
      }

      id = R.id.login_tv;
      TextView loginTv = ViewBindings.findChildViewById(rootView, id);
      if (loginTv == null) {
        break missingId;
      }

      id = R.id.sign_up_and_login_ll;
      // findChildViewById casts its result to the target type, so the view with this ID must be a
      // LinearLayout or the assignment throws ClassCastException.
      LinearLayout signUpAndLoginLl = ViewBindings.findChildViewById(rootView, id);
      if (signUpAndLoginLl == null) {
        break missingId;
      }

      id = R.id.sign_up_cv;
      CardView signUpCv = ViewBindings.findChildViewById(rootView, id);
      if (signUpCv == null) {
        break missingId;
      }

      id = R.id.sign_up_tv;
      TextView signUpTv = ViewBindings.findChildViewById(rootView, id);
      if (signUpTv == null) {
        break missingId;
      }

      id = R.id.terms_tv;
      TextView termsTv = ViewBindings.findChildViewById(rootView, id);
      if (termsTv == null) {
        break missingId;
      }

      // Reached only when all eight child lookups succeed. The root is passed twice, once as
      // rootView and once as alSlides.
      return new FragmentLfPageSlidesBinding((RelativeLayout) rootView, alSlides, lfpSlidesIndicator,
          lfpSlidesPager, loginCv, loginTv, signUpAndLoginLl, signUpCv, signUpTv, termsTv);
    }
    // getResourceName converts the stored ID into its readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
