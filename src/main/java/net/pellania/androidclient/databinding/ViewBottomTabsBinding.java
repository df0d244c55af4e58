/*
 * Binds the bottom tab bar layout to typed fields. inflate loads R.layout.view_bottom_tabs and
 * hands the root to bind, which looks up twenty child views by id and passes them, with the root,
 * to the private constructor. Every field is set once at construction, so a binding object either
 * holds every view or is never created. bind throws as soon as one id cannot be found. Callers
 * either inflate a fresh layout or call bind on a view they already have, then read the public
 * fields and getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ViewBottomTabsBinding implements ViewBinding {
  /**
   * This is the layout's own root, returned by getRoot. bind casts the passed view to
   * LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Counter text views for inbox, lists and more. Nothing here sets their content; callers write
   * to them.
   */
  @NonNull
  public final TextView ndCounterInbox;

  @NonNull
  public final TextView ndCounterLists;

  @NonNull
  public final TextView ndCounterMore;

  @NonNull
  public final ImageView ndMoreSupportUnread;

  /**
   * Each tab comes as a ConstraintLayout container plus an image child and a text child. bind
   * finds each of the three separately by id, not through the container.
   */
  @NonNull
  public final ConstraintLayout ndTabCalendar;

  @NonNull
  public final ImageView ndTabCalendarImage;

  @NonNull
  public final TextView ndTabCalendarText;

  @NonNull
  public final ConstraintLayout ndTabInbox;

  @NonNull
  public final ImageView ndTabInboxImage;

  @NonNull
  public final TextView ndTabInboxText;

  @NonNull
  public final ConstraintLayout ndTabKnowledgeBase;

  @NonNull
  public final ImageView ndTabKnowledgeBaseImage;

  @NonNull
  public final TextView ndTabKnowledgeBaseText;

  @NonNull
  public final ConstraintLayout ndTabLists;

  @NonNull
  public final ImageView ndTabListsImage;

  @NonNull
  public final TextView ndTabListsText;

  @NonNull
  public final ConstraintLayout ndTabMore;

  @NonNull
  public final ImageView ndTabMoreImage;

  @NonNull
  public final TextView ndTabMoreText;

  /**
   * Looked up last in bind, so its absence is reported only when all nineteen earlier views were
   * found.
   */
  @NonNull
  public final ImageView warningMark;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, which is what backs
   * the NonNull markers on the fields.
   */
  private ViewBottomTabsBinding(@NonNull LinearLayout rootView, @NonNull TextView ndCounterInbox,
      @NonNull TextView ndCounterLists, @NonNull TextView ndCounterMore,
      @NonNull ImageView ndMoreSupportUnread, @NonNull ConstraintLayout ndTabCalendar,
      @NonNull ImageView ndTabCalendarImage, @NonNull TextView ndTabCalendarText,
      @NonNull ConstraintLayout ndTabInbox, @NonNull ImageView ndTabInboxImage,
      @NonNull TextView ndTabInboxText, @NonNull ConstraintLayout ndTabKnowledgeBase,
      @NonNull ImageView ndTabKnowledgeBaseImage, @NonNull TextView ndTabKnowledgeBaseText,
      @NonNull ConstraintLayout ndTabLists, @NonNull ImageView ndTabListsImage,
      @NonNull TextView ndTabListsText, @NonNull ConstraintLayout ndTabMore,
      @NonNull ImageView ndTabMoreImage, @NonNull TextView ndTabMoreText,
      @NonNull ImageView warningMark) {
    this.rootView = rootView;
    this.ndCounterInbox = ndCounterInbox;
    this.ndCounterLists = ndCounterLists;
    this.ndCounterMore = ndCounterMore;
    this.ndMoreSupportUnread = ndMoreSupportUnread;
    this.ndTabCalendar = ndTabCalendar;
    this.ndTabCalendarImage = ndTabCalendarImage;
    this.ndTabCalendarText = ndTabCalendarText;
    this.ndTabInbox = ndTabInbox;
    this.ndTabInboxImage = ndTabInboxImage;
    this.ndTabInboxText = ndTabInboxText;
    this.ndTabKnowledgeBase = ndTabKnowledgeBase;
    this.ndTabKnowledgeBaseImage = ndTabKnowledgeBaseImage;
    this.ndTabKnowledgeBaseText = ndTabKnowledgeBaseText;
    this.ndTabLists = ndTabLists;
    this.ndTabListsImage = ndTabListsImage;
    this.ndTabListsText = ndTabListsText;
    this.ndTabMore = ndTabMore;
    this.ndTabMoreImage = ndTabMoreImage;
    this.ndTabMoreText = ndTabMoreText;
    this.warningMark = warningMark;
  }

  /**
   * Returns the same LinearLayout that bind received, typed more narrowly than the View the
   * ViewBinding interface asks for.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ViewBottomTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is used directly for addView.
   */
  @NonNull
  public static ViewBottomTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the root by hand below still lets the inflater use parent to
    // build layout params. It also keeps the return value the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.view_bottom_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing-id exception can leave the root already added to
    // parent.
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of this layout; the cast at construction throws
   * ClassCastException for any other root type.
   */
  @NonNull
  public static ViewBottomTabsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Every failed check breaks out of this labelled block, skipping the constructor call and
    // falling through to the exception with id still holding the missing view's id. For example,
    // if nd_counter_inbox is found but nd_counter_lists is not, the second check breaks with id
    // set to R.id.nd_counter_lists, and the later lookups never run.
    missingId: {
      id = R.id.nd_counter_inbox;
      TextView ndCounterInbox = ViewBindings.findChildViewById(rootView, id);
      if (ndCounterInbox == null) {
        break missingId;
      }

      id = R.id.nd_counter_lists;
      TextView ndCounterLists = ViewBindings.findChildViewById(rootView, id);
      if (ndCounterLists == null) {
        break missingId;
      }

      id = R.id.nd_counter_more;
      TextView ndCounterMore = ViewBindings.findChildViewById(rootView, id);
      if (ndCounterMore == null) {
        break missingId;
      }

      id = R.id.nd_more_support_unread;
      ImageView ndMoreSupportUnread = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreSupportUnread == null) {
        break missingId;
      }

      id = R.id.nd_tab_calendar;
      ConstraintLayout ndTabCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ndTabCalendar == null) {
        break missingId;
      }

      id = R.id.nd_tab_calendar_image;
      ImageView ndTabCalendarImage = ViewBindings.findChildViewById(rootView, id);
      if (ndTabCalendarImage == null) {
        break missingId;
      }

      id = R.id.nd_tab_calendar_text;
      TextView ndTabCalendarText = ViewBindings.findChildViewById(rootView, id);
      if (ndTabCalendarText == null) {
        break missingId;
      }

      id = R.id.nd_tab_inbox;
      ConstraintLayout ndTabInbox = ViewBindings.findChildViewById(rootView, id);
      if (ndTabInbox == null) {
        break missingId;
      }

      id = R.id.nd_tab_inbox_image;
      ImageView ndTabInboxImage = ViewBindings.findChildViewById(rootView, id);
      if (ndTabInboxImage == null) {
        break missingId;
      }

      id = R.id.nd_tab_inbox_text;
      TextView ndTabInboxText = ViewBindings.findChildViewById(rootView, id);
      if (ndTabInboxText == null) {
        break missingId;
      }

      id = R.id.nd_tab_knowledge_base;
      ConstraintLayout ndTabKnowledgeBase = ViewBindings.findChildViewById(rootView, id);
      if (ndTabKnowledgeBase == null) {
        break missingId;
      }

      id = R.id.nd_tab_knowledge_base_image;
      ImageView ndTabKnowledgeBaseImage = ViewBindings.findChildViewById(rootView, id);
      if (ndTabKnowledgeBaseImage == null) {
        break missingId;
      }

      id = R.id.nd_tab_knowledge_base_text;
      TextView ndTabKnowledgeBaseText = ViewBindings.findChildViewById(rootView, id);
      if (ndTabKnowledgeBaseText == null) {
        break missingId;
      }

      id = R.id.nd_tab_lists;
      ConstraintLayout ndTabLists = ViewBindings.findChildViewById(rootView, id);
      if (ndTabLists == null) {
        break missingId;
      }

      id = R.id.nd_tab_lists_image;
      ImageView ndTabListsImage = ViewBindings.findChildViewById(rootView, id);
      if (ndTabListsImage == null) {
        break missingId;
      }

      id = R.id.nd_tab_lists_text;
      TextView ndTabListsText = ViewBindings.findChildViewById(rootView, id);
      if (ndTabListsText == null) {
        break missingId;
      }

      id = R.id.nd_tab_more;
      ConstraintLayout ndTabMore = ViewBindings.findChildViewById(rootView, id);
      if (ndTabMore == null) {
        break missingId;
      }

      id = R.id.nd_tab_more_image;
      ImageView ndTabMoreImage = ViewBindings.findChildViewById(rootView, id);
      if (ndTabMoreImage == null) {
        break missingId;
      }

      id = R.id.nd_tab_more_text;
      TextView ndTabMoreText = ViewBindings.findChildViewById(rootView, id);
      if (ndTabMoreText == null) {
        break missingId;
      }

      id = R.id.warning_mark;
      ImageView warningMark = ViewBindings.findChildViewById(rootView, id);
      if (warningMark == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. If the root has another type, the
      // LinearLayout cast fails here, not earlier.
      return new ViewBottomTabsBinding((LinearLayout) rootView, ndCounterInbox, ndCounterLists,
          ndCounterMore, ndMoreSupportUnread, ndTabCalendar, ndTabCalendarImage, ndTabCalendarText,
          ndTabInbox, ndTabInboxImage, ndTabInboxText, ndTabKnowledgeBase, ndTabKnowledgeBaseImage,
          ndTabKnowledgeBaseText, ndTabLists, ndTabListsImage, ndTabListsText, ndTabMore,
          ndTabMoreImage, ndTabMoreText, warningMark);
    }
    // Turns the numeric id into its full resource name for the message. Reusing the name missingId
    // is legal because labels and local variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException marks a required view that the layout did not supply, and the message
    // ends with that view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
