/*
 * Gives typed access to the four TextViews of a library file entry (author, date, name and
 * projects) beneath a LinearLayout root. Callers inflate through either overload or bind an
 * existing view, and both paths run bind. bind resolves the children in alphabetical field order
 * and fails fast with a NullPointerException naming the first absent ID. After construction the
 * references never change, so one binding can be kept and refilled with new text.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemLibraryFileEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView libraryItemFileAuthor;

  @NonNull
  public final TextView libraryItemFileDate;

  @NonNull
  public final TextView libraryItemFileName;

  @NonNull
  public final TextView libraryItemFileProjects;

  private ItemLibraryFileEntryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView libraryItemFileAuthor, @NonNull TextView libraryItemFileDate,
      @NonNull TextView libraryItemFileName, @NonNull TextView libraryItemFileProjects) {
    this.rootView = rootView;
    this.libraryItemFileAuthor = libraryItemFileAuthor;
    this.libraryItemFileDate = libraryItemFileDate;
    this.libraryItemFileName = libraryItemFileName;
    this.libraryItemFileProjects = libraryItemFileProjects;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLibraryFileEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ width and height attributes are not turned into layout
    // params. This form suits views that are not placed into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibraryFileEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation, so the returned view is the entry root, not
    // parent.
    View root = inflater.inflate(R.layout.item_library_file_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibraryFileEntryBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    // Suppose library_item_file_date is missing. The author lookup has already succeeded, id holds
    // the date ID at the break, and the message names that resource.
    missingId: {
      id = R.id.library_item_file_author;
      TextView libraryItemFileAuthor = ViewBindings.findChildViewById(rootView, id);
      if (libraryItemFileAuthor == null) {
        break missingId;
      }

      id = R.id.library_item_file_date;
      TextView libraryItemFileDate = ViewBindings.findChildViewById(rootView, id);
      if (libraryItemFileDate == null) {
        break missingId;
      }

      id = R.id.library_item_file_name;
      TextView libraryItemFileName = ViewBindings.findChildViewById(rootView, id);
      if (libraryItemFileName == null) {
        break missingId;
      }

      id = R.id.library_item_file_projects;
      TextView libraryItemFileProjects = ViewBindings.findChildViewById(rootView, id);
      if (libraryItemFileProjects == null) {
        break missingId;
      }

      return new ItemLibraryFileEntryBinding((LinearLayout) rootView, libraryItemFileAuthor,
          libraryItemFileDate, libraryItemFileName, libraryItemFileProjects);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
