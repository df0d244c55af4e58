/*
 * Shows a placeholder for an empty list: a title, an optional text and an optional action button,
 * inflated once in every constructor. Callers call fill with either a task list type code or their
 * own string array, plus an optional action callback. A type code is mapped to a three-entry
 * string array resource. setText then writes the title and hides the text or action whenever its
 * entry is empty.
 */
package net.pellania.androidclient.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.utils.ResourceUtils;

public class EmptyListView extends LinearLayout {
    /**
     * Set by init; setText writes the title and switches the visibility of the other two.
     */
    TextView mEmptyListTitle;
    TextView mEmptyListText;
    TextView mEmptyListAction;

    public EmptyListView(Context context) {
        super(context);
        init();
    }

    public EmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface ActionClickListener {
        void onActionClick();
    }

    /**
     * Maps the code through getEmptyTaskListTexts, so an unknown code gives a blank view rather
     * than an error.
     */
    public void fill(int taskFilter_t, ActionClickListener action) {
        // A null action leaves any listener set by an earlier fill in place, so the button keeps
        // its old callback.
        if (action != null) {
            mEmptyListAction.setOnClickListener(view -> {action.onActionClick();});
        }
        setText(getEmptyTaskListTexts(taskFilter_t));
    }

    /**
     * The array needs at least three entries, read as title, text and action; with fewer, setText
     * throws ArrayIndexOutOfBoundsException.
     */
    public void fill(String[] emptyTexts, ActionClickListener action) {
        if (action != null) {
            mEmptyListAction.setOnClickListener(view -> {action.onActionClick();});
        }
        setText(emptyTexts);
    }

    private void init() {
        // Passing this as the root attaches the layout to this view and returns it, so the lookups
        // below search its new children.
        View root = inflate(getContext(), R.layout.nd_empty_list_layout, this);

        mEmptyListTitle = root.findViewById(R.id.nd_empty_list_title);
        mEmptyListText = root.findViewById(R.id.nd_empty_list_text);
        mEmptyListAction = root.findViewById(R.id.nd_empty_list_action);
    }

    /**
     * Text and action are hidden when their value is empty and shown again when a later fill
     * supplies a non-empty value.
     */
    private void setText(String[] texts) {
        mEmptyListTitle.setText(texts[0]);

        // TextUtils.isEmpty treats null and "" alike, so a null entry also hides the view.
        if (TextUtils.isEmpty(texts[1])) {
            mEmptyListText.setVisibility(GONE);
        } else {
            mEmptyListText.setText(texts[1]);
            mEmptyListText.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(texts[2])) {
            mEmptyListAction.setVisibility(GONE);
        } else {
            mEmptyListAction.setText(texts[2]);
            mEmptyListAction.setVisibility(VISIBLE);
        }
    }

    // maps a task list type code to its title, text and action strings
    private String[] getEmptyTaskListTexts(int taskListType) {
        switch (taskListType) {
            // Each of this pair and the register/search pair shares one array between two list
            // types.
            case BaseRequest.LISTTYPE_INBOX_GROUP:
            case BaseRequest.LISTTYPE_GROUP_BY_FORM:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.formList_empty_texts);
            case BaseRequest.LISTTYPE_REGISTER:
            case BaseRequest.LISTTYPE_SEARCH:
                return getContext().getResources().getStringArray(net.pellania.resources.R.array.nd_tasklist_register_empty_texts);
            case BaseRequest.LISTTYPE_BLOG:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_blog_empty_texts);
            case BaseRequest.LISTTYPE_RECENT:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_recent_empty_texts);
            case BaseRequest.LISTTYPE_RECENT_ACTIVE:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_active_empty_texts);
            case BaseRequest.LISTTYPE_RECENT_FINISHED:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_finished_empty_texts);
            case BaseRequest.LISTTYPE_BYME:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_by_me_empty_texts);
            case BaseRequest.LISTTYPE_FOR_ME:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_for_me_empty_texts);
            case BaseRequest.LISTTYPE_FOLLOWING:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_following_empty_texts);
            case BaseRequest.LISTTYPE_INBOX:
                // The inbox picks one of two arrays by the result of didHaveTasks.
                if (P.getAppComponentStatic().pm().didHaveTasks()) {
                    return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_inbox_empty_texts);
                } else {
                    return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_inbox_new_empty_texts);
                }
            case BaseRequest.LISTTYPE_TODAY:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_today_empty_texts);
            case BaseRequest.LISTTYPE_SOMEDAY:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_someday_empty_texts);
            case BaseRequest.LISTTYPE_SCHEDULED:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_scheduled_empty_texts);
            case BaseRequest.LISTTYPE_ALL:
                return ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_all_tasks_empty_texts);
                // Unknown codes get three empty strings: the title is blank and both the text and
                // the action are hidden.
                default: return new String[]{"", "", ""};
        }
    }
}
