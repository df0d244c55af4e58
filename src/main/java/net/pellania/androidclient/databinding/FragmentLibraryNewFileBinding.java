/*
 * Gives typed access to the views of the fragment_library_new_file layout, whose top view is a
 * RelativeLayout. Both inflate overloads end in bind, which resolves eleven children by id in a
 * fixed order and builds the binding only if every one is found. The parent field is the top view
 * itself, so it and getRoot return the same object. A missing child ends bind with a
 * NullPointerException naming that child's id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentLibraryNewFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText descriptionEditText;

  @NonNull
  public final TextView emptyListTextView;

  @NonNull
  public final ImageButton fileImageButton;

  @NonNull
  public final LinearLayout fileListButton;

  @NonNull
  public final EditText fileNameEditText;

  @NonNull
  public final LinearLayout fileNameLayout;

  @NonNull
  public final TextView fileNameTextView;

  /**
   * Same instance as rootView; bind casts the top view to fill it.
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final TextView postfixTextView;

  @NonNull
  public final RecyclerView projectListRv;

  @NonNull
  public final TextView projectSizeTextView;

  @NonNull
  public final Toolbar toolbar;

  private FragmentLibraryNewFileBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText descriptionEditText, @NonNull TextView emptyListTextView,
      @NonNull ImageButton fileImageButton, @NonNull LinearLayout fileListButton,
      @NonNull EditText fileNameEditText, @NonNull LinearLayout fileNameLayout,
      @NonNull TextView fileNameTextView, @NonNull RelativeLayout parent,
      @NonNull TextView postfixTextView, @NonNull RecyclerView projectListRv,
      @NonNull TextView projectSizeTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.descriptionEditText = descriptionEditText;
    this.emptyListTextView = emptyListTextView;
    this.fileImageButton = fileImageButton;
    this.fileListButton = fileListButton;
    this.fileNameEditText = fileNameEditText;
    this.fileNameLayout = fileNameLayout;
    this.fileNameTextView = fileNameTextView;
    this.parent = parent;
    this.postfixTextView = postfixTextView;
    this.projectListRv = projectListRv;
    this.projectSizeTextView = projectSizeTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryNewFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryNewFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attachToParent is true; the parent only provides
    // layout params, and addView below attaches it, so the parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_library_new_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibraryNewFileBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the code after it can read which id was last tried.
    int id;
    missingId: {
      // Every lookup stores its id first; a null result breaks out with id still naming that view.
      // Example: if the first seven are found but postfixTextView is not, the error names
      // postfixTextView.
      id = R.id.descriptionEditText;
      EditText descriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.emptyListTextView;
      TextView emptyListTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListTextView == null) {
        break missingId;
      }

      id = R.id.fileImageButton;
      ImageButton fileImageButton = ViewBindings.findChildViewById(rootView, id);
      if (fileImageButton == null) {
        break missingId;
      }

      id = R.id.fileListButton;
      LinearLayout fileListButton = ViewBindings.findChildViewById(rootView, id);
      if (fileListButton == null) {
        break missingId;
      }

      id = R.id.fileNameEditText;
      EditText fileNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (fileNameEditText == null) {
        break missingId;
      }

      id = R.id.fileNameLayout;
      LinearLayout fileNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileNameLayout == null) {
        break missingId;
      }

      id = R.id.fileNameTextView;
      TextView fileNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTextView == null) {
        break missingId;
      }

      // Not a search: the top view is cast and id stays unchanged, so a top view of another class
      // fails here with ClassCastException.
      RelativeLayout parent = (RelativeLayout) rootView;

      id = R.id.postfixTextView;
      TextView postfixTextView = ViewBindings.findChildViewById(rootView, id);
      if (postfixTextView == null) {
        break missingId;
      }

      id = R.id.projectListRv;
      RecyclerView projectListRv = ViewBindings.findChildViewById(rootView, id);
      if (projectListRv == null) {
        break missingId;
      }

      id = R.id.projectSizeTextView;
      TextView projectSizeTextView = ViewBindings.findChildViewById(rootView, id);
      if (projectSizeTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Must be the androidx appcompat Toolbar class; a view of another class under this id fails
      // the assignment with ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed.
      return new FragmentLibraryNewFileBinding((RelativeLayout) rootView, descriptionEditText,
          emptyListTextView, fileImageButton, fileListButton, fileNameEditText, fileNameLayout,
          fileNameTextView, parent, postfixTextView, projectListRv, projectSizeTextView, toolbar);
    }
    // Runs only on a break; the resource name makes the message point at the exact view that is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
