/*
 * Binds the dialog_choose_theme layout, a ConstraintLayout root with a RadioGroup and three
 * RadioButtons for default, light and night. Both inflate paths end in bind, which finds each of
 * the four views by id. It returns the binding only when all four are present, and otherwise
 * throws a NullPointerException naming the first missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class DialogChooseThemeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton rbDefaultTheme;

  @NonNull
  public final RadioButton rbLightTheme;

  @NonNull
  public final RadioButton rbNightTheme;

  @NonNull
  public final RadioGroup rgTheme;

  private DialogChooseThemeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton rbDefaultTheme, @NonNull RadioButton rbLightTheme,
      @NonNull RadioButton rbNightTheme, @NonNull RadioGroup rgTheme) {
    this.rootView = rootView;
    this.rbDefaultTheme = rbDefaultTheme;
    this.rbLightTheme = rbLightTheme;
    this.rbNightTheme = rbNightTheme;
    this.rgTheme = rgTheme;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout attributes; attaching happens solely through
    // addView when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_choose_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseThemeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The buttons are looked up before the group and each by its own id, so nothing here checks
      // that they sit inside rgTheme. If rbLightTheme and rgTheme are both absent, only
      // rbLightTheme is reported.
      id = R.id.rbDefaultTheme;
      RadioButton rbDefaultTheme = ViewBindings.findChildViewById(rootView, id);
      if (rbDefaultTheme == null) {
        break missingId;
      }

      id = R.id.rbLightTheme;
      RadioButton rbLightTheme = ViewBindings.findChildViewById(rootView, id);
      if (rbLightTheme == null) {
        break missingId;
      }

      id = R.id.rbNightTheme;
      RadioButton rbNightTheme = ViewBindings.findChildViewById(rootView, id);
      if (rbNightTheme == null) {
        break missingId;
      }

      id = R.id.rgTheme;
      RadioGroup rgTheme = ViewBindings.findChildViewById(rootView, id);
      if (rgTheme == null) {
        break missingId;
      }

      // All four views are non-null at this point; the cast still requires a ConstraintLayout
      // root.
      return new DialogChooseThemeBinding((ConstraintLayout) rootView, rbDefaultTheme, rbLightTheme,
          rbNightTheme, rgTheme);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
