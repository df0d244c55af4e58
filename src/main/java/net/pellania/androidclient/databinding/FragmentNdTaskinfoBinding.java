/*
 * Holds direct references to the views of the task-info layout, so callers avoid repeated
 * findViewById calls. A caller either inflates the layout through one of the inflate overloads,
 * which then hand the root to bind, or passes an already-inflated root straight to bind. bind
 * looks up each child id in a fixed order and stops at the first one that is absent. Otherwise it
 * passes every found view to the private constructor, so a built instance never holds a null view.
 * The assignee and author sections come back as nested ItemTaskInfoPersonBinding objects rather
 * than plain views, and the root must be a SlidingRelativeLayout.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

/**
 * Every field is final and set once by the constructor, so the references stay tied to the one
 * view tree they were found in.
 */
public final class FragmentNdTaskinfoBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its concrete
   * SlidingRelativeLayout type.
   */
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final ImageView TaskInfoCalendarIv;

  @NonNull
  public final ImageView TaskInfoClearDueDateIv;

  @NonNull
  public final ImageView TaskInfoClearScheduleIv;

  @NonNull
  public final ImageView TaskInfoClockIv;

  @NonNull
  public final TextView TaskInfoDueDate;

  @NonNull
  public final ImageView TaskInfoFilesIv;

  @NonNull
  public final TextView TaskInfoSchedule;

  @NonNull
  public final RelativeLayout dueDateRl;

  @NonNull
  public final RelativeLayout filesRl;

  @NonNull
  public final ImageView ndAssociatedTasksInfoIv;

  @NonNull
  public final RelativeLayout ndAssociatedTasksInfoRl;

  @NonNull
  public final TextView ndAssociatedTasksInfoTv;

  /**
   * Holds a nested binding for an included person layout, not a View; the included layout's views
   * are reached through that binding's fields.
   */
  @NonNull
  public final ItemTaskInfoPersonBinding ndTaskInfoAssignee;

  @NonNull
  public final TextView ndTaskInfoAssigneeTitle;

  /**
   * Uses the same included person layout type as the assignee but is bound from a different id, so
   * the two sections never share views.
   */
  @NonNull
  public final ItemTaskInfoPersonBinding ndTaskInfoAuthor;

  @NonNull
  public final TextView ndTaskInfoAuthorTitle;

  @NonNull
  public final AppCompatTextView ndTaskInfoButtonDeleteTaskBody;

  @NonNull
  public final LinearLayout ndTaskInfoLayout;

  @NonNull
  public final RecyclerView ndTaskInfoListParticipantsRv;

  @NonNull
  public final AppCompatTextView ndTaskViewButtonCompleteTaskBody;

  @NonNull
  public final Toolbar ndToolbarTaskInfoFragment;

  @NonNull
  public final RelativeLayout scheduleRl;

  @NonNull
  public final RelativeLayout spentTime;

  @NonNull
  public final ImageView spentTimeIcon;

  @NonNull
  public final TextView spentTimeText;

  @NonNull
  public final TextView taskLists;

  @NonNull
  public final TextView taskSubjectTv;

  /**
   * Typed only as View, so callers get no widget-specific methods from it without a cast.
   */
  @NonNull
  public final View view;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * Many parameters share a type, so a swapped argument would still compile; the call in bind must
   * follow this order one for one.
   */
  private FragmentNdTaskinfoBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull ImageView TaskInfoCalendarIv, @NonNull ImageView TaskInfoClearDueDateIv,
      @NonNull ImageView TaskInfoClearScheduleIv, @NonNull ImageView TaskInfoClockIv,
      @NonNull TextView TaskInfoDueDate, @NonNull ImageView TaskInfoFilesIv,
      @NonNull TextView TaskInfoSchedule, @NonNull RelativeLayout dueDateRl,
      @NonNull RelativeLayout filesRl, @NonNull ImageView ndAssociatedTasksInfoIv,
      @NonNull RelativeLayout ndAssociatedTasksInfoRl, @NonNull TextView ndAssociatedTasksInfoTv,
      @NonNull ItemTaskInfoPersonBinding ndTaskInfoAssignee,
      @NonNull TextView ndTaskInfoAssigneeTitle,
      @NonNull ItemTaskInfoPersonBinding ndTaskInfoAuthor, @NonNull TextView ndTaskInfoAuthorTitle,
      @NonNull AppCompatTextView ndTaskInfoButtonDeleteTaskBody,
      @NonNull LinearLayout ndTaskInfoLayout, @NonNull RecyclerView ndTaskInfoListParticipantsRv,
      @NonNull AppCompatTextView ndTaskViewButtonCompleteTaskBody,
      @NonNull Toolbar ndToolbarTaskInfoFragment, @NonNull RelativeLayout scheduleRl,
      @NonNull RelativeLayout spentTime, @NonNull ImageView spentTimeIcon,
      @NonNull TextView spentTimeText, @NonNull TextView taskLists, @NonNull TextView taskSubjectTv,
      @NonNull View view) {
    this.rootView = rootView;
    this.TaskInfoCalendarIv = TaskInfoCalendarIv;
    this.TaskInfoClearDueDateIv = TaskInfoClearDueDateIv;
    this.TaskInfoClearScheduleIv = TaskInfoClearScheduleIv;
    this.TaskInfoClockIv = TaskInfoClockIv;
    this.TaskInfoDueDate = TaskInfoDueDate;
    this.TaskInfoFilesIv = TaskInfoFilesIv;
    this.TaskInfoSchedule = TaskInfoSchedule;
    this.dueDateRl = dueDateRl;
    this.filesRl = filesRl;
    this.ndAssociatedTasksInfoIv = ndAssociatedTasksInfoIv;
    this.ndAssociatedTasksInfoRl = ndAssociatedTasksInfoRl;
    this.ndAssociatedTasksInfoTv = ndAssociatedTasksInfoTv;
    this.ndTaskInfoAssignee = ndTaskInfoAssignee;
    this.ndTaskInfoAssigneeTitle = ndTaskInfoAssigneeTitle;
    this.ndTaskInfoAuthor = ndTaskInfoAuthor;
    this.ndTaskInfoAuthorTitle = ndTaskInfoAuthorTitle;
    this.ndTaskInfoButtonDeleteTaskBody = ndTaskInfoButtonDeleteTaskBody;
    this.ndTaskInfoLayout = ndTaskInfoLayout;
    this.ndTaskInfoListParticipantsRv = ndTaskInfoListParticipantsRv;
    this.ndTaskViewButtonCompleteTaskBody = ndTaskViewButtonCompleteTaskBody;
    this.ndToolbarTaskInfoFragment = ndToolbarTaskInfoFragment;
    this.scheduleRl = scheduleRl;
    this.spentTime = spentTime;
    this.spentTimeIcon = spentTimeIcon;
    this.spentTimeText = spentTimeText;
    this.taskLists = taskLists;
    this.taskSubjectTv = taskSubjectTv;
    this.view = view;
  }

  /**
   * Narrows the View return type of ViewBinding to SlidingRelativeLayout, so callers need no cast
   * to use the sliding root.
   */
  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's own layout_ attributes get no container to apply to, and
   * the view is not attached anywhere; the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentNdTaskinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never lets the inflater attach. That way the inflater returns the layout root itself
   * rather than parent, which is what bind needs, while a non-null parent still supplies layout
   * params. Attaching is then done by hand, so attachToParent true requires a non-null parent.
   */
  @NonNull
  public static FragmentNdTaskinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_nd_taskinfo, parent, false);
    // addView runs before bind, so if a required id is missing, the exception comes after the root
    // has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The final cast requires rootView to be a SlidingRelativeLayout. For a root of another type, a
   * ClassCastException follows, but only after every lookup has succeeded.
   */
  @NonNull
  public static FragmentNdTaskinfoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block gives every lookup a single throw site: each failure jumps past the return
    // while id still holds the id that failed.
    missingId: {
      id = R.id.TaskInfoCalendarIv;
      ImageView TaskInfoCalendarIv = ViewBindings.findChildViewById(rootView, id);
      if (TaskInfoCalendarIv == null) {
        break missingId;
      }

      id = R.id.TaskInfoClearDueDateIv;
      ImageView TaskInfoClearDueDateIv = ViewBindings.findChildViewById(rootView, id);
      if (TaskInfoClearDueDateIv == null) {
        break missingId;
      }

      id = R.id.TaskInfoClearScheduleIv;
      ImageView TaskInfoClearScheduleIv = ViewBindings.findChildViewById(rootView, id);
      if (TaskInfoClearScheduleIv == null) {
        break missingId;
      }

      id = R.id.TaskInfoClockIv;
      ImageView TaskInfoClockIv = ViewBindings.findChildViewById(rootView, id);
      if (TaskInfoClockIv == null) {
        break missingId;
      }

      id = R.id.TaskInfoDueDate;
      TextView TaskInfoDueDate = ViewBindings.findChildViewById(rootView, id);
      if (TaskInfoDueDate == null) {
        break missingId;
      }

      id = R.id.TaskInfoFilesIv;
      ImageView TaskInfoFilesIv = ViewBindings.findChildViewById(rootView, id);
      if (TaskInfoFilesIv == null) {
        break missingId;
      }

      id = R.id.TaskInfoSchedule;
      TextView TaskInfoSchedule = ViewBindings.findChildViewById(rootView, id);
      if (TaskInfoSchedule == null) {
        break missingId;
      }

      id = R.id.dueDateRl;
      RelativeLayout dueDateRl = ViewBindings.findChildViewById(rootView, id);
      if (dueDateRl == null) {
        break missingId;
      }

      id = R.id.filesRl;
      RelativeLayout filesRl = ViewBindings.findChildViewById(rootView, id);
      if (filesRl == null) {
        break missingId;
      }

      id = R.id.nd_associated_tasks_info_iv;
      ImageView ndAssociatedTasksInfoIv = ViewBindings.findChildViewById(rootView, id);
      if (ndAssociatedTasksInfoIv == null) {
        break missingId;
      }

      id = R.id.nd_associated_tasks_info_rl;
      RelativeLayout ndAssociatedTasksInfoRl = ViewBindings.findChildViewById(rootView, id);
      if (ndAssociatedTasksInfoRl == null) {
        break missingId;
      }

      id = R.id.nd_associated_tasks_info_tv;
      TextView ndAssociatedTasksInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (ndAssociatedTasksInfoTv == null) {
        break missingId;
      }

      // Found as a plain View because the include is wrapped in its own binding on the next line
      // instead of being stored directly.
      id = R.id.nd_task_info_assignee;
      View ndTaskInfoAssignee = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoAssignee == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind is never handed null.
      ItemTaskInfoPersonBinding binding_ndTaskInfoAssignee = ItemTaskInfoPersonBinding.bind(ndTaskInfoAssignee);

      id = R.id.nd_task_info_assignee_title;
      TextView ndTaskInfoAssigneeTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoAssigneeTitle == null) {
        break missingId;
      }

      id = R.id.nd_task_info_author;
      View ndTaskInfoAuthor = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoAuthor == null) {
        break missingId;
      }
      ItemTaskInfoPersonBinding binding_ndTaskInfoAuthor = ItemTaskInfoPersonBinding.bind(ndTaskInfoAuthor);

      id = R.id.nd_task_info_author_title;
      TextView ndTaskInfoAuthorTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoAuthorTitle == null) {
        break missingId;
      }

      id = R.id.nd_task_info_button_delete_task_body;
      AppCompatTextView ndTaskInfoButtonDeleteTaskBody = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoButtonDeleteTaskBody == null) {
        break missingId;
      }

      id = R.id.nd_task_info_layout;
      LinearLayout ndTaskInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoLayout == null) {
        break missingId;
      }

      id = R.id.nd_task_info_list_participants_rv;
      RecyclerView ndTaskInfoListParticipantsRv = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoListParticipantsRv == null) {
        break missingId;
      }

      id = R.id.nd_task_view_button_complete_task_body;
      AppCompatTextView ndTaskViewButtonCompleteTaskBody = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskViewButtonCompleteTaskBody == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_info_fragment;
      Toolbar ndToolbarTaskInfoFragment = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskInfoFragment == null) {
        break missingId;
      }

      id = R.id.scheduleRl;
      RelativeLayout scheduleRl = ViewBindings.findChildViewById(rootView, id);
      if (scheduleRl == null) {
        break missingId;
      }

      // Lookups run in this fixed order. If both spent_time_icon and taskLists were missing, id
      // would hold spent_time_icon when the block exits, and only that name would be reported.
      id = R.id.spent_time;
      RelativeLayout spentTime = ViewBindings.findChildViewById(rootView, id);
      if (spentTime == null) {
        break missingId;
      }

      id = R.id.spent_time_icon;
      ImageView spentTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (spentTimeIcon == null) {
        break missingId;
      }

      id = R.id.spent_time_text;
      TextView spentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (spentTimeText == null) {
        break missingId;
      }

      id = R.id.taskLists;
      TextView taskLists = ViewBindings.findChildViewById(rootView, id);
      if (taskLists == null) {
        break missingId;
      }

      id = R.id.taskSubjectTv;
      TextView taskSubjectTv = ViewBindings.findChildViewById(rootView, id);
      if (taskSubjectTv == null) {
        break missingId;
      }

      // Declared as plain View, so a view of any widget type with this id satisfies the lookup.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only when all lookups found their views; the cast of rootView here is where a root
      // of the wrong type fails.
      return new FragmentNdTaskinfoBinding((SlidingRelativeLayout) rootView, TaskInfoCalendarIv,
          TaskInfoClearDueDateIv, TaskInfoClearScheduleIv, TaskInfoClockIv, TaskInfoDueDate,
          TaskInfoFilesIv, TaskInfoSchedule, dueDateRl, filesRl, ndAssociatedTasksInfoIv,
          ndAssociatedTasksInfoRl, ndAssociatedTasksInfoTv, binding_ndTaskInfoAssignee,
          ndTaskInfoAssigneeTitle, binding_ndTaskInfoAuthor, ndTaskInfoAuthorTitle,
          ndTaskInfoButtonDeleteTaskBody, ndTaskInfoLayout, ndTaskInfoListParticipantsRv,
          ndTaskViewButtonCompleteTaskBody, ndToolbarTaskInfoFragment, scheduleRl, spentTime,
          spentTimeIcon, spentTimeText, taskLists, taskSubjectTv, view);
    }
    // getResourceName turns the numeric id into its resource name so the message names the missing
    // view; this runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time, so a layout lacking a required id fails at once instead
    // of later, when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
