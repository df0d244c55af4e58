/*
 * Gives typed access to the fragment_splashpage layout, whose LinearLayout root holds one
 * TextView, six ImageViews and two LinearLayouts. inflate builds the tree detached, adds it to the
 * parent only on request, and passes it to bind. bind resolves all nine views in a fixed order and
 * stops at the first absent id, throwing a NullPointerException that names it. A returned binding
 * therefore has every field set, and it holds no other state.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentSplashpageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fspText;

  @NonNull
  public final ImageView splashpage2Comment1;

  @NonNull
  public final ImageView splashpage2Comment2;

  @NonNull
  public final ImageView splashpage3Result;

  @NonNull
  public final ImageView splashpage3Search;

  @NonNull
  public final ImageView welcomeSlide1;

  @NonNull
  public final LinearLayout welcomeSlide2;

  @NonNull
  public final LinearLayout welcomeSlide3;

  @NonNull
  public final ImageView welcomeSlide4;

  /**
   * Private; bind is the only caller and passes views it has already found, so none of these
   * arguments is null.
   */
  private FragmentSplashpageBinding(@NonNull LinearLayout rootView, @NonNull TextView fspText,
      @NonNull ImageView splashpage2Comment1, @NonNull ImageView splashpage2Comment2,
      @NonNull ImageView splashpage3Result, @NonNull ImageView splashpage3Search,
      @NonNull ImageView welcomeSlide1, @NonNull LinearLayout welcomeSlide2,
      @NonNull LinearLayout welcomeSlide3, @NonNull ImageView welcomeSlide4) {
    this.rootView = rootView;
    this.fspText = fspText;
    this.splashpage2Comment1 = splashpage2Comment1;
    this.splashpage2Comment2 = splashpage2Comment2;
    this.splashpage3Result = splashpage3Result;
    this.splashpage3Search = splashpage3Search;
    this.welcomeSlide1 = welcomeSlide1;
    this.welcomeSlide2 = welcomeSlide2;
    this.welcomeSlide3 = welcomeSlide3;
    this.welcomeSlide4 = welcomeSlide4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashpageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the inflated root as the return value. The parent,
    // when given, only supplies layout parameters for it.
    View root = inflater.inflate(R.layout.fragment_splashpage, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashpageBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each step assigns id first, then searches, then breaks out on null. So on a failure id
    // always names the lookup that failed and no later lookup is attempted.
    missingId: {
      id = R.id.fsp_text;
      TextView fspText = ViewBindings.findChildViewById(rootView, id);
      if (fspText == null) {
        break missingId;
      }

      id = R.id.splashpage_2_comment_1;
      ImageView splashpage2Comment1 = ViewBindings.findChildViewById(rootView, id);
      if (splashpage2Comment1 == null) {
        break missingId;
      }

      id = R.id.splashpage_2_comment_2;
      ImageView splashpage2Comment2 = ViewBindings.findChildViewById(rootView, id);
      if (splashpage2Comment2 == null) {
        break missingId;
      }

      id = R.id.splashpage_3_result;
      ImageView splashpage3Result = ViewBindings.findChildViewById(rootView, id);
      if (splashpage3Result == null) {
        break missingId;
      }

      id = R.id.splashpage_3_search;
      ImageView splashpage3Search = ViewBindings.findChildViewById(rootView, id);
      if (splashpage3Search == null) {
        break missingId;
      }

      id = R.id.welcome_slide_1;
      ImageView welcomeSlide1 = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSlide1 == null) {
        break missingId;
      }

      id = R.id.welcome_slide_2;
      // welcome_slide_2 and welcome_slide_3 are read as LinearLayout while slides 1 and 4 are
      // ImageView. The type comes from the variable, so an element of another type fails with a
      // ClassCastException here rather than returning null.
      LinearLayout welcomeSlide2 = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSlide2 == null) {
        break missingId;
      }

      id = R.id.welcome_slide_3;
      LinearLayout welcomeSlide3 = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSlide3 == null) {
        break missingId;
      }

      id = R.id.welcome_slide_4;
      ImageView welcomeSlide4 = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSlide4 == null) {
        break missingId;
      }

      // The LinearLayout cast of the root happens only after all nine lookups succeed.
      return new FragmentSplashpageBinding((LinearLayout) rootView, fspText, splashpage2Comment1,
          splashpage2Comment2, splashpage3Result, splashpage3Search, welcomeSlide1, welcomeSlide2,
          welcomeSlide3, welcomeSlide4);
    }
    // Reached only through a break; the resource name makes the error point at the layout entry
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
