/*
 * Binds the add people parent screen: a ConstraintLayout root with two TabLayouts, a Toolbar, a
 * ViewPager2 named pager and a LinearLayout tab container. Both inflate paths produce the root and
 * finish in bind, which resolves the five children by id in declaration order and throws at the
 * first one missing. Every field refers to a view in the tree passed to bind, and none of them is
 * created here.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.pellania.androidclient.R;

public final class FragmentAddPeopleParentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout addPeopleTabLayout;

  /**
   * A second TabLayout alongside addPeopleTabLayout. Both must be present, because bind requires
   * each of them.
   */
  @NonNull
  public final TabLayout addPeopleTabTableLayout;

  @NonNull
  public final Toolbar addPeopleToolbar;

  /**
   * A ViewPager2, so the view with id pager must be that class or a subclass of it, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final LinearLayout tabContainer;

  private FragmentAddPeopleParentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout addPeopleTabLayout, @NonNull TabLayout addPeopleTabTableLayout,
      @NonNull Toolbar addPeopleToolbar, @NonNull ViewPager2 pager,
      @NonNull LinearLayout tabContainer) {
    this.rootView = rootView;
    this.addPeopleTabLayout = addPeopleTabLayout;
    this.addPeopleTabTableLayout = addPeopleTabTableLayout;
    this.addPeopleToolbar = addPeopleToolbar;
    this.pager = pager;
    this.tabContainer = tabContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddPeopleParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddPeopleParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for its layout params. A true attachToParent needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_add_people_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddPeopleParentBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      // The lookup order is addPeopleTabLayout, addPeopleTabTableLayout, addPeopleToolbar, pager,
      // tabContainer, and only the first missing view is reported.
      id = R.id.addPeopleTabLayout;
      TabLayout addPeopleTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPeopleTabLayout == null) {
        break missingId;
      }

      id = R.id.addPeopleTabTableLayout;
      TabLayout addPeopleTabTableLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPeopleTabTableLayout == null) {
        break missingId;
      }

      id = R.id.addPeopleToolbar;
      Toolbar addPeopleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (addPeopleToolbar == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a ConstraintLayout, even after
      // all five children were found.
      return new FragmentAddPeopleParentBinding((ConstraintLayout) rootView, addPeopleTabLayout,
          addPeopleTabTableLayout, addPeopleToolbar, pager, tabContainer);
    }
    // For example, a layout with both tab layouts and the toolbar but no pager reports "Missing
    // required view with ID: <package>:id/pager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
