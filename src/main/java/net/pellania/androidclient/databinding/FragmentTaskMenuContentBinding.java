/*
 * Looks up the child views of one task-menu layout and keeps them as typed fields, so callers can
 * reach each row, icon and label without searching the tree themselves. A caller either inflates
 * the layout through one of the two inflate methods, which both end in bind, or passes an already
 * inflated tree straight to bind. bind searches the tree for each required id in a fixed order and
 * stops at the first id it cannot find, reporting that id's resource name. Only when every search
 * succeeds does it call the private constructor. The resulting object holds nothing but final
 * references, so it can be read freely but never switches to a different tree.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * Every field is final and set once by the private constructor, and only bind calls that
 * constructor, so an instance exists only for a tree in which all required views were found.
 */
public final class FragmentTaskMenuContentBinding implements ViewBinding {
  /**
   * Top FrameLayout of the bound tree, returned by getRoot; the public field root holds the very
   * same object, because bind passes the same rootView for both arguments.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Most menu entries come as three fields: a LinearLayout row plus an ImageView and a TextView.
   * Each of the three is looked up on its own by id under the same root, so the code does not tie
   * the icon or title to that row; if any one of them is absent from the tree, bind fails for the
   * whole binding.
   */
  @NonNull
  public final LinearLayout addPersonButton;

  @NonNull
  public final ImageView addPersonIconImageView;

  @NonNull
  public final TextView addPersonTitleTextView;

  /**
   * Unlike its neighbours, this row has no icon or title field, so its inner views are not held by
   * this class.
   */
  @NonNull
  public final LinearLayout addRemindButton;

  @NonNull
  public final LinearLayout dueDateTaskButton;

  @NonNull
  public final ImageView dueDateTaskIconImageView;

  @NonNull
  public final TextView dueDateTaskTitleTextView;

  @NonNull
  public final LinearLayout finishTaskButton;

  @NonNull
  public final ImageView finishTaskIconImageView;

  @NonNull
  public final TextView finishTaskTitleTextView;

  @NonNull
  public final LinearLayout followTaskButton;

  @NonNull
  public final ImageView followTaskIconImageView;

  @NonNull
  public final TextView followTaskTitleTextView;

  @NonNull
  public final LinearLayout hideUpdatesButton;

  @NonNull
  public final ImageView hideUpdatesIconImageView;

  @NonNull
  public final TextView hideUpdatesTitleTextView;

  @NonNull
  public final LinearLayout inboxButton;

  @NonNull
  public final ImageView inboxIconImageView;

  @NonNull
  public final TextView inboxTitleTextView;

  @NonNull
  public final LinearLayout linkedFormButton;

  @NonNull
  public final ImageView linkedFormIconImageView;

  @NonNull
  public final TextView linkedFormTitleTextView;

  @NonNull
  public final LinearLayout linkedTaskButton;

  @NonNull
  public final ImageView linkedTaskIconImageView;

  @NonNull
  public final TextView linkedTaskTitleTextView;

  /**
   * The lists entry has four fields rather than three: besides its row and image it has a separate
   * colour mark image and a count label.
   */
  @NonNull
  public final LinearLayout listsButton;

  @NonNull
  public final ImageView listsColorMark;

  @NonNull
  public final TextView listsCountTextView;

  @NonNull
  public final ImageView listsImageView;

  @NonNull
  public final LinearLayout pinTaskButton;

  @NonNull
  public final ImageView pinTaskIconImageView;

  @NonNull
  public final TextView pinTaskTitleTextView;

  /**
   * Same FrameLayout as rootView, not a child found by id: bind fills it by casting the root
   * rather than searching, so it can never be reported missing, and reading it gives the same view
   * as getRoot.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * The schedule entry pairs its icon with two labels, a title and a content text, rather than a
   * single title.
   */
  @NonNull
  public final TextView scheduleContentTextView;

  @NonNull
  public final ImageView scheduleIconImageView;

  @NonNull
  public final TextView scheduleTitleTextView;

  @NonNull
  public final LinearLayout setSpendTimeButton;

  @NonNull
  public final LinearLayout showUpdatesButton;

  @NonNull
  public final ImageView showUpdatesIconImageView;

  @NonNull
  public final TextView showUpdatesTitleTextView;

  /**
   * Spend time also has a title and a content label, but it has no icon field.
   */
  @NonNull
  public final TextView spendTimeContentTextView;

  @NonNull
  public final TextView spendTimeTitleTextView;

  @NonNull
  public final LinearLayout unfollowTaskButton;

  @NonNull
  public final ImageView unfollowTaskIconImageView;

  @NonNull
  public final TextView unfollowTaskTitleTextView;

  @NonNull
  public final LinearLayout unpinTaskButton;

  @NonNull
  public final ImageView unpinTaskIconImageView;

  @NonNull
  public final TextView unpinTaskTitleTextView;

  /**
   * Only assigns arguments to fields and checks nothing; it relies on bind to have found every
   * view and cast each one to its field type before the call. Parameters follow the field order,
   * so adding a view means changing the fields, these parameters, these assignments and the call
   * in bind together.
   */
  private FragmentTaskMenuContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout addPersonButton, @NonNull ImageView addPersonIconImageView,
      @NonNull TextView addPersonTitleTextView, @NonNull LinearLayout addRemindButton,
      @NonNull LinearLayout dueDateTaskButton, @NonNull ImageView dueDateTaskIconImageView,
      @NonNull TextView dueDateTaskTitleTextView, @NonNull LinearLayout finishTaskButton,
      @NonNull ImageView finishTaskIconImageView, @NonNull TextView finishTaskTitleTextView,
      @NonNull LinearLayout followTaskButton, @NonNull ImageView followTaskIconImageView,
      @NonNull TextView followTaskTitleTextView, @NonNull LinearLayout hideUpdatesButton,
      @NonNull ImageView hideUpdatesIconImageView, @NonNull TextView hideUpdatesTitleTextView,
      @NonNull LinearLayout inboxButton, @NonNull ImageView inboxIconImageView,
      @NonNull TextView inboxTitleTextView, @NonNull LinearLayout linkedFormButton,
      @NonNull ImageView linkedFormIconImageView, @NonNull TextView linkedFormTitleTextView,
      @NonNull LinearLayout linkedTaskButton, @NonNull ImageView linkedTaskIconImageView,
      @NonNull TextView linkedTaskTitleTextView, @NonNull LinearLayout listsButton,
      @NonNull ImageView listsColorMark, @NonNull TextView listsCountTextView,
      @NonNull ImageView listsImageView, @NonNull LinearLayout pinTaskButton,
      @NonNull ImageView pinTaskIconImageView, @NonNull TextView pinTaskTitleTextView,
      @NonNull FrameLayout root, @NonNull TextView scheduleContentTextView,
      @NonNull ImageView scheduleIconImageView, @NonNull TextView scheduleTitleTextView,
      @NonNull LinearLayout setSpendTimeButton, @NonNull LinearLayout showUpdatesButton,
      @NonNull ImageView showUpdatesIconImageView, @NonNull TextView showUpdatesTitleTextView,
      @NonNull TextView spendTimeContentTextView, @NonNull TextView spendTimeTitleTextView,
      @NonNull LinearLayout unfollowTaskButton, @NonNull ImageView unfollowTaskIconImageView,
      @NonNull TextView unfollowTaskTitleTextView, @NonNull LinearLayout unpinTaskButton,
      @NonNull ImageView unpinTaskIconImageView, @NonNull TextView unpinTaskTitleTextView) {
    this.rootView = rootView;
    this.addPersonButton = addPersonButton;
    this.addPersonIconImageView = addPersonIconImageView;
    this.addPersonTitleTextView = addPersonTitleTextView;
    this.addRemindButton = addRemindButton;
    this.dueDateTaskButton = dueDateTaskButton;
    this.dueDateTaskIconImageView = dueDateTaskIconImageView;
    this.dueDateTaskTitleTextView = dueDateTaskTitleTextView;
    this.finishTaskButton = finishTaskButton;
    this.finishTaskIconImageView = finishTaskIconImageView;
    this.finishTaskTitleTextView = finishTaskTitleTextView;
    this.followTaskButton = followTaskButton;
    this.followTaskIconImageView = followTaskIconImageView;
    this.followTaskTitleTextView = followTaskTitleTextView;
    this.hideUpdatesButton = hideUpdatesButton;
    this.hideUpdatesIconImageView = hideUpdatesIconImageView;
    this.hideUpdatesTitleTextView = hideUpdatesTitleTextView;
    this.inboxButton = inboxButton;
    this.inboxIconImageView = inboxIconImageView;
    this.inboxTitleTextView = inboxTitleTextView;
    this.linkedFormButton = linkedFormButton;
    this.linkedFormIconImageView = linkedFormIconImageView;
    this.linkedFormTitleTextView = linkedFormTitleTextView;
    this.linkedTaskButton = linkedTaskButton;
    this.linkedTaskIconImageView = linkedTaskIconImageView;
    this.linkedTaskTitleTextView = linkedTaskTitleTextView;
    this.listsButton = listsButton;
    this.listsColorMark = listsColorMark;
    this.listsCountTextView = listsCountTextView;
    this.listsImageView = listsImageView;
    this.pinTaskButton = pinTaskButton;
    this.pinTaskIconImageView = pinTaskIconImageView;
    this.pinTaskTitleTextView = pinTaskTitleTextView;
    this.root = root;
    this.scheduleContentTextView = scheduleContentTextView;
    this.scheduleIconImageView = scheduleIconImageView;
    this.scheduleTitleTextView = scheduleTitleTextView;
    this.setSpendTimeButton = setSpendTimeButton;
    this.showUpdatesButton = showUpdatesButton;
    this.showUpdatesIconImageView = showUpdatesIconImageView;
    this.showUpdatesTitleTextView = showUpdatesTitleTextView;
    this.spendTimeContentTextView = spendTimeContentTextView;
    this.spendTimeTitleTextView = spendTimeTitleTextView;
    this.unfollowTaskButton = unfollowTaskButton;
    this.unfollowTaskIconImageView = unfollowTaskIconImageView;
    this.unfollowTaskTitleTextView = unfollowTaskTitleTextView;
    this.unpinTaskButton = unpinTaskButton;
    this.unpinTaskIconImageView = unpinTaskIconImageView;
    this.unpinTaskTitleTextView = unpinTaskTitleTextView;
  }

  /**
   * Returns the top view of the tree, typed as FrameLayout instead of plain View, as the
   * ViewBinding contract requires.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; with a null parent the inflater has no container to
   * build layout parameters for, so layout attributes declared on the layout's root are not
   * applied until the caller adds the view somewhere.
   */
  @NonNull
  public static FragmentTaskMenuContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent may be true only with a non-null parent, because the parent is then
   * dereferenced to add the view; with attachToParent false the parent is used only during
   * inflation and is left unchanged.
   */
  @NonNull
  public static FragmentTaskMenuContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asked for it, yet the parent
    // is still passed so the root gets layout parameters built for that parent's type. Attaching
    // is done below instead, so this call returns the layout's own root; inflating with attaching
    // on would return the parent, which bind could not use as the root.
    View root = inflater.inflate(R.layout.fragment_task_menu_content, parent, false);
    // The view is added after inflation but before binding, so if bind below throws, the view has
    // already been added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind works on the inflated root directly, so both inflate paths and a direct bind share the
    // same lookups and the same errors.
    return bind(root);
  }

  /**
   * Requires rootView to be a FrameLayout with every id below present beneath it, each on a view
   * of the declared type. Returns a new binding or throws a NullPointerException naming the first
   * missing id, or a ClassCastException when a found view has a different class or the root is not
   * a FrameLayout. For example, a tree lacking only dueDateTaskIconImageView fails on the sixth
   * lookup with that id's name, and nothing after it is searched.
   */
  @NonNull
  public static FragmentTaskMenuContentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is set before each search so that, after a break,
    // it names exactly the view that was not found.
    int id;
    // Labelled block used as the single exit for every failed lookup: each break skips the return
    // and falls through to the error code after the block, so the message is built in one place.
    missingId: {
      id = R.id.addPersonButton;
      // findChildViewById searches the views beneath rootView and returns null when none has the
      // id. The result is cast to the declared type on assignment, so a view with the right id but
      // a different class throws ClassCastException here instead of being reported as missing.
      LinearLayout addPersonButton = ViewBindings.findChildViewById(rootView, id);
      // Each null check ends the sequence at the first gap, so lookups run in this fixed order and
      // only the earliest missing id is reported, never the full list of missing ones.
      if (addPersonButton == null) {
        break missingId;
      }

      id = R.id.addPersonIconImageView;
      ImageView addPersonIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (addPersonIconImageView == null) {
        break missingId;
      }

      id = R.id.addPersonTitleTextView;
      TextView addPersonTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (addPersonTitleTextView == null) {
        break missingId;
      }

      id = R.id.addRemindButton;
      LinearLayout addRemindButton = ViewBindings.findChildViewById(rootView, id);
      if (addRemindButton == null) {
        break missingId;
      }

      id = R.id.dueDateTaskButton;
      LinearLayout dueDateTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (dueDateTaskButton == null) {
        break missingId;
      }

      id = R.id.dueDateTaskIconImageView;
      ImageView dueDateTaskIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (dueDateTaskIconImageView == null) {
        break missingId;
      }

      id = R.id.dueDateTaskTitleTextView;
      TextView dueDateTaskTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dueDateTaskTitleTextView == null) {
        break missingId;
      }

      id = R.id.finishTaskButton;
      LinearLayout finishTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (finishTaskButton == null) {
        break missingId;
      }

      id = R.id.finishTaskIconImageView;
      ImageView finishTaskIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (finishTaskIconImageView == null) {
        break missingId;
      }

      id = R.id.finishTaskTitleTextView;
      TextView finishTaskTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (finishTaskTitleTextView == null) {
        break missingId;
      }

      id = R.id.followTaskButton;
      LinearLayout followTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (followTaskButton == null) {
        break missingId;
      }

      id = R.id.followTaskIconImageView;
      ImageView followTaskIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (followTaskIconImageView == null) {
        break missingId;
      }

      id = R.id.followTaskTitleTextView;
      TextView followTaskTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (followTaskTitleTextView == null) {
        break missingId;
      }

      id = R.id.hideUpdatesButton;
      LinearLayout hideUpdatesButton = ViewBindings.findChildViewById(rootView, id);
      if (hideUpdatesButton == null) {
        break missingId;
      }

      id = R.id.hideUpdatesIconImageView;
      ImageView hideUpdatesIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (hideUpdatesIconImageView == null) {
        break missingId;
      }

      id = R.id.hideUpdatesTitleTextView;
      TextView hideUpdatesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (hideUpdatesTitleTextView == null) {
        break missingId;
      }

      id = R.id.inboxButton;
      LinearLayout inboxButton = ViewBindings.findChildViewById(rootView, id);
      if (inboxButton == null) {
        break missingId;
      }

      id = R.id.inboxIconImageView;
      ImageView inboxIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (inboxIconImageView == null) {
        break missingId;
      }

      id = R.id.inboxTitleTextView;
      TextView inboxTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (inboxTitleTextView == null) {
        break missingId;
      }

      id = R.id.linkedFormButton;
      LinearLayout linkedFormButton = ViewBindings.findChildViewById(rootView, id);
      if (linkedFormButton == null) {
        break missingId;
      }

      id = R.id.linkedFormIconImageView;
      ImageView linkedFormIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (linkedFormIconImageView == null) {
        break missingId;
      }

      id = R.id.linkedFormTitleTextView;
      TextView linkedFormTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkedFormTitleTextView == null) {
        break missingId;
      }

      id = R.id.linkedTaskButton;
      LinearLayout linkedTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (linkedTaskButton == null) {
        break missingId;
      }

      id = R.id.linkedTaskIconImageView;
      ImageView linkedTaskIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (linkedTaskIconImageView == null) {
        break missingId;
      }

      id = R.id.linkedTaskTitleTextView;
      TextView linkedTaskTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkedTaskTitleTextView == null) {
        break missingId;
      }

      // The lists group needs four lookups in a row: button, colour mark, count, then image. A
      // missing count, for example, reports listsCountTextView even if the image is missing too.
      id = R.id.listsButton;
      LinearLayout listsButton = ViewBindings.findChildViewById(rootView, id);
      if (listsButton == null) {
        break missingId;
      }

      id = R.id.listsColorMark;
      ImageView listsColorMark = ViewBindings.findChildViewById(rootView, id);
      if (listsColorMark == null) {
        break missingId;
      }

      id = R.id.listsCountTextView;
      TextView listsCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (listsCountTextView == null) {
        break missingId;
      }

      id = R.id.listsImageView;
      ImageView listsImageView = ViewBindings.findChildViewById(rootView, id);
      if (listsImageView == null) {
        break missingId;
      }

      id = R.id.pinTaskButton;
      LinearLayout pinTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (pinTaskButton == null) {
        break missingId;
      }

      id = R.id.pinTaskIconImageView;
      ImageView pinTaskIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (pinTaskIconImageView == null) {
        break missingId;
      }

      id = R.id.pinTaskTitleTextView;
      TextView pinTaskTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (pinTaskTitleTextView == null) {
        break missingId;
      }

      // root is not searched for; the top view itself is cast. The cast runs only after the 32
      // lookups above succeed, so a root that is not a FrameLayout and also lacks an earlier view
      // fails with the missing-id error rather than a ClassCastException.
      FrameLayout root = (FrameLayout) rootView;

      // Lookups resume after the cast; the remaining fifteen views follow the same pattern of set
      // id, search, break on null.
      id = R.id.scheduleContentTextView;
      TextView scheduleContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleContentTextView == null) {
        break missingId;
      }

      id = R.id.scheduleIconImageView;
      ImageView scheduleIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleIconImageView == null) {
        break missingId;
      }

      id = R.id.scheduleTitleTextView;
      TextView scheduleTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleTitleTextView == null) {
        break missingId;
      }

      id = R.id.setSpendTimeButton;
      LinearLayout setSpendTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (setSpendTimeButton == null) {
        break missingId;
      }

      id = R.id.showUpdatesButton;
      LinearLayout showUpdatesButton = ViewBindings.findChildViewById(rootView, id);
      if (showUpdatesButton == null) {
        break missingId;
      }

      id = R.id.showUpdatesIconImageView;
      ImageView showUpdatesIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (showUpdatesIconImageView == null) {
        break missingId;
      }

      id = R.id.showUpdatesTitleTextView;
      TextView showUpdatesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (showUpdatesTitleTextView == null) {
        break missingId;
      }

      id = R.id.spendTimeContentTextView;
      TextView spendTimeContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (spendTimeContentTextView == null) {
        break missingId;
      }

      id = R.id.spendTimeTitleTextView;
      TextView spendTimeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (spendTimeTitleTextView == null) {
        break missingId;
      }

      id = R.id.unfollowTaskButton;
      LinearLayout unfollowTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (unfollowTaskButton == null) {
        break missingId;
      }

      id = R.id.unfollowTaskIconImageView;
      ImageView unfollowTaskIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (unfollowTaskIconImageView == null) {
        break missingId;
      }

      id = R.id.unfollowTaskTitleTextView;
      TextView unfollowTaskTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (unfollowTaskTitleTextView == null) {
        break missingId;
      }

      id = R.id.unpinTaskButton;
      LinearLayout unpinTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (unpinTaskButton == null) {
        break missingId;
      }

      id = R.id.unpinTaskIconImageView;
      ImageView unpinTaskIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (unpinTaskIconImageView == null) {
        break missingId;
      }

      // Last required view; passing this check means all 47 searched views were found, so no null
      // reaches the constructor.
      id = R.id.unpinTaskTitleTextView;
      TextView unpinTaskTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (unpinTaskTitleTextView == null) {
        break missingId;
      }

      // Reached only when no break fired. rootView is cast again, but the same cast already
      // succeeded for root, so it cannot fail here and both arguments are the same object.
      return new FragmentTaskMenuContentBinding((FrameLayout) rootView, addPersonButton,
          addPersonIconImageView, addPersonTitleTextView, addRemindButton, dueDateTaskButton,
          dueDateTaskIconImageView, dueDateTaskTitleTextView, finishTaskButton,
          finishTaskIconImageView, finishTaskTitleTextView, followTaskButton,
          followTaskIconImageView, followTaskTitleTextView, hideUpdatesButton,
          hideUpdatesIconImageView, hideUpdatesTitleTextView, inboxButton, inboxIconImageView,
          inboxTitleTextView, linkedFormButton, linkedFormIconImageView, linkedFormTitleTextView,
          linkedTaskButton, linkedTaskIconImageView, linkedTaskTitleTextView, listsButton,
          listsColorMark, listsCountTextView, listsImageView, pinTaskButton, pinTaskIconImageView,
          pinTaskTitleTextView, root, scheduleContentTextView, scheduleIconImageView,
          scheduleTitleTextView, setSpendTimeButton, showUpdatesButton, showUpdatesIconImageView,
          showUpdatesTitleTextView, spendTimeContentTextView, spendTimeTitleTextView,
          unfollowTaskButton, unfollowTaskIconImageView, unfollowTaskTitleTextView,
          unpinTaskButton, unpinTaskIconImageView, unpinTaskTitleTextView);
    }
    // Reached only through a break, with id still holding the failed lookup. getResourceName turns
    // the numeric id into its package:type/entry name, so a missing unpin title gives
    // net.pellania.androidclient:id/unpinTaskTitleTextView, a name that can be matched to the
    // layout far more easily than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so bind and both inflate methods need no throws clause;
    // concat appends the name to the fixed prefix, giving for example "Missing required view with
    // ID: net.pellania.androidclient:id/addRemindButton".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
