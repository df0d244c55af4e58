/*
 * Binds the item_choose_account layout, two images (active and avatar), a name text and an inner
 * ConstraintLayout inside a FrameLayout root. inflate builds the tree and calls bind, which looks
 * up four child views by id and takes content straight from the root. bind then passes all of them
 * to the private constructor. A missing child makes bind throw NullPointerException naming the
 * first absent id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemChooseAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView active;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ConstraintLayout container;

  /**
   * The same object as rootView, set from the root in bind rather than found by id.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView orgName;

  private ItemChooseAccountBinding(@NonNull FrameLayout rootView, @NonNull ImageView active,
      @NonNull ImageView avatar, @NonNull ConstraintLayout container, @NonNull FrameLayout content,
      @NonNull TextView orgName) {
    this.rootView = rootView;
    this.active = active;
    this.avatar = avatar;
    this.container = container;
    this.content = content;
    this.orgName = orgName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation; when attachToParent is true the root is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_choose_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The children are checked in the order active, avatar, container, orgName, and the first one
    // missing ends the checks.
    missingId: {
      id = R.id.active;
      ImageView active = ViewBindings.findChildViewById(rootView, id);
      if (active == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Sits between lookups but leaves id alone; because it comes from the root it can never
      // trigger the break, so a missing orgName is still reported by its own id.
      FrameLayout content = (FrameLayout) rootView;

      id = R.id.orgName;
      TextView orgName = ViewBindings.findChildViewById(rootView, id);
      if (orgName == null) {
        break missingId;
      }

      // Both rootView and content receive the root cast to FrameLayout; a different root type
      // fails with ClassCastException at the first cast.
      return new ItemChooseAccountBinding((FrameLayout) rootView, active, avatar, container, content,
          orgName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
