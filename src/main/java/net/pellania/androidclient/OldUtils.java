/*
 * Static helpers for task lists and incoming links. One group maps a list type to its empty-state
 * message, its title string resource and its category, and maps a category back to a list type.
 * Another group accepts a view intent only for known schemes and hosts, then pulls task, comment
 * or form ids out of the URI fragment. Each step returns null whenever a check or parse fails.
 * Constants name task action types and a few counts.
 */
package net.pellania.androidclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.resources.R;

public class OldUtils
{

    /**
     * Action codes run from -1 through 22 with no gaps or repeats.
     */
    public static final int
            TASK_TYPE_UNSPECIFIED = -1,
            TASK_TYPE_REPLY = 0,
            TASK_TYPE_COMMENT = 1,
            TASK_TYPE_FORWARD = 2,
            TASK_TYPE_REOPEN = 3,
            TASK_TYPE_TODAY = 4,
            TASK_TYPE_KEEP_IN_INBOX = 5,
            TASK_TYPE_SOMEDAY = 6,
            TASK_TYPE_APPROVE = 7,
            TASK_TYPE_REJECT = 8,
            TASK_TYPE_DECIDE_LATER = 9,
            TASK_TYPE_NEWTASK = 10,
            TASK_TYPE_NEWBLOG = 11,
            TASK_TYPE_NEXT = 12,
            TASK_TYPE_SCHEDULED = 13,
            TASK_TYPE_CLOSE = 14,
            TASK_TYPE_UNSUBSCRIBE = 15,
            TASK_TYPE_TAKEOVER = 16,
            TASK_TYPE_APPROVE_NOW = 17,
            TASK_TYPE_ND_HIDE = 18,
            TASK_TYPE_ACKNOWLEDGE = 19,
            TASK_TYPE_ACCEPT_FRIENDSHIP = 20,
            TASK_TYPE_IGNORE_FRIENDSHIP = 21,
            TASK_TYPE_ANNOUNCEMENT_READ = 22;

    public static final int RC_CALENDAR_DUEDATE = 1, RC_CALENDAR_SCHEDULED = 2;

    public static final int INITIAL_TASKS_COUNT = 300,
            MORE_TASKS_COUNT = 50;

    private static final String TAG = OldUtils.class.getSimpleName();

    public static String getEmptyListMessage(Context context, int type)
    {
        String message;
        // List types without a specific message here, such as next, search or options, fall back
        // to the generic no-tasks text.
        switch (type)
        {
            case BaseRequest.LISTTYPE_INBOX:
                message = context.getString(R.string.no_inbox_message);
                break;
            case BaseRequest.LISTTYPE_TODAY:
                message = context.getString(R.string.no_today_message);
                break;
            case BaseRequest.LISTTYPE_SOMEDAY:
                message = context.getString(R.string.no_someday_message);
                break;
            case BaseRequest.LISTTYPE_SCHEDULED:
                message = context.getString(R.string.no_scheduled_message);
                break;
            case BaseRequest.LISTTYPE_ALL:
                message = context.getString(R.string.no_all_message);
                break;
            case BaseRequest.LISTTYPE_BLOG:
                message = context.getString(R.string.no_blog_message);
                break;
            case BaseRequest.LISTTYPE_FOLLOWING:
                message = context.getString(R.string.no_following_message);
                break;
            case BaseRequest.LISTTYPE_RECENT:
                message = context.getString(R.string.no_recent_message);
                break;
            case BaseRequest.LISTTYPE_BYME:
                message = context.getString(R.string.no_byme_message);
                break;
            default:
                message = context.getString(R.string.no_tasks_message);
        }

        return message;
    }

    public static int getTitle(int type)
    {
        // Returns a string resource id, not text. Unlike getEmptyListMessage it also covers next,
        // search and options, and gives a generic task-list title for anything else.
        switch (type)
        {
            case BaseRequest.LISTTYPE_INBOX:
                return R.string.inbox;
            case BaseRequest.LISTTYPE_TODAY:
                return R.string.today;
            case BaseRequest.LISTTYPE_SOMEDAY:
                return R.string.someday;
            case BaseRequest.LISTTYPE_SCHEDULED:
                return R.string.scheduled;
            case BaseRequest.LISTTYPE_ALL:
                return R.string.all_tasks;
            case BaseRequest.LISTTYPE_BLOG:
                return R.string.announcements;
            case BaseRequest.LISTTYPE_FOLLOWING:
                return R.string.following;
            case BaseRequest.LISTTYPE_NEXT:
                return R.string.next;
            case BaseRequest.LISTTYPE_RECENT:
                return R.string.recent;
            case BaseRequest.LISTTYPE_BYME:
                return R.string.by_me;
            case BaseRequest.LISTTYPE_SEARCH:
                return R.string.search;
            case BaseRequest.LISTTYPE_OPTIONS:
                return R.string.nd_options_title;
            default:
                return R.string.task_list;
        }
    }

    /*
     * Extracts and verifies URI from intent
     */
    @Nullable
    public static Uri extractAndVerifyUri(@NonNull Intent intent)
    {
        // Handle only http, https or the app's own scheme
        // to prevent app to handle non-related intents
        if (!"http".equals(intent.getScheme())
            && !"https".equals(intent.getScheme())
            && !"zenviren".equals(intent.getScheme()))
        {
            // Scheme comparison is exact, so an upper-case scheme or a null scheme is rejected.
            return null;
        }

        // get URI from intent
        Uri data = intent.getData();
        if (data == null)
        {
            return null;
        }
        _L.d(TAG, "extractAndVerifyUri, http(s) got URI: %s", data);

        // Verify that URI points to one of the known hosts
        if (!"tasks.example".equals(data.getHost())
            && !"workspace.example".equals(data.getHost())
            && !"test.workspace.example".equals(data.getHost()))
        {
            // The host must equal one of three names exactly, so a subdomain, different letter
            // case or a URI with no host is refused.
            return null;
        }

        // Returned unchanged so callers can pass it to the extract methods below.
        return data;
    }

    /*
     * Extracts comment id from the fragment of a task URI
     */
    @Nullable
    public static Long extractNoteIdFromUri(@Nullable Uri uri)
    {
        if (uri == null)
        {
            return null;
        }

        // Needs both a fragment and a last path segment of exactly t; otherwise the result is
        // null.
        String fragment = uri.getFragment();
        if (fragment == null)
        {
            return null;
        }

        String lastPathSegment = uri.getLastPathSegment();
        if (!"t".equals(lastPathSegment))
        {
            return null;
        }

        // find scans anywhere in the fragment, and the question mark is matched literally. For a
        // fragment of id42?commentId=7 the group is 7.
        Pattern pattern = Pattern.compile("\\?commentId=(\\d+)");
        Matcher matcher = pattern.matcher(fragment);

        if (matcher.find())
        {
            _L.d(TAG, "extractNoteIdFromUri(), got task open intent: %s", fragment);
            String group = matcher.group(1);
            // toLongOrNull gives null for a digit run too long for a long, which ends in the null
            // below rather than an exception.
            Long noteId = StringsKt.toLongOrNull(group);
            if (noteId != null)
            {
                _L.d(TAG, "extractNoteIdFromUri, Opening note #%d", noteId);
                return noteId;
            }
        }

        return null;
    }

    /*
     * Extracts task id from the fragment of a task URI
     */
    @Nullable
    public static Long extractTaskIdFromUri(@Nullable Uri uri)
    {
        if (uri == null)
        {
            return null;
        }

        // Same path rule as the comment lookup, but checked here before the fragment.
        String lastPathSegment = uri.getLastPathSegment();
        if (!"t".equals(lastPathSegment))
        {
            return null;
        }

        String fragment = uri.getFragment();
        if (fragment == null)
        {
            return null;
        }

        Pattern pattern = Pattern.compile("id(\\d+)");
        Matcher matcher = pattern.matcher(fragment);

        if (matcher.find())
        {
            _L.d(TAG, "extractTaskIdFromUri(), got task open intent: %s", fragment);
            long task_id = 0;
            try
            {
                task_id = Long.parseLong(matcher.group(1));
            }
            catch (NumberFormatException ignored)
            {
            }
            // A parse failure from overflow leaves 0, and 0 doubles as none, so both an oversized
            // number and id0 yield null.
            if (task_id != 0)
            {
                _L.d(TAG, "extractTaskIdFromUri, Opening task #%d", task_id);
                return task_id;
            }
        }

        return null;
    }

    /*
     * Extracts form id from the URI fragment
     */
    @Nullable
    public static Integer extractFormIdFromUri(@Nullable Uri uri)
    {
        if (uri == null)
        {
            return null;
        }

        String fragment = uri.getFragment();
        if (fragment == null)
        {
            return null;
        }

        Pattern pattern = Pattern.compile("uf(\\d+)");
        Matcher matcher = pattern.matcher(fragment);

        // matches needs the whole fragment to be uf followed by digits, and no path check is made.
        // For example, uf15 gives 15, while uf15x or any leading character gives null.
        if (matcher.matches())
        {
            _L.d(TAG, "extractFormIdFromUri, got form open intent: %s", fragment);
            int id = 0;
            try
            {
                id = Integer.parseInt(matcher.group(1));
            }
            catch (NumberFormatException ignored)
            {
            }
            // As with task ids, an overflowing number and a zero id both give null.
            if (id != 0)
            {
                _L.d(TAG, "extractFormIdFromUri, Opening form #%d", id);
                return id;
            }
        }

        return null;
    }

    public static int getCategoryByListType(int listType)
    {
        // Only five list types have a category. All others, including blog, search and all, map to
        // CATEGORY_UNDEFINED.
        switch (listType)
        {
            case BaseRequest.LISTTYPE_INBOX:
                return BaseRequest.CATEGORY_INBOX;
            case BaseRequest.LISTTYPE_TODAY:
                return BaseRequest.CATEGORY_TODAY;
            case BaseRequest.LISTTYPE_SOMEDAY:
                return BaseRequest.CATEGORY_SOMEDAY;
            case BaseRequest.LISTTYPE_SCHEDULED:
                return BaseRequest.CATEGORY_SCHEDULED;
            case BaseRequest.LISTTYPE_NEXT:
                return BaseRequest.CATEGORY_NEXT;
            default:
                return BaseRequest.CATEGORY_UNDEFINED;
        }
    }

    public static int getListByCategory(int category)
    {
        // Reverse of getCategoryByListType for the same five values. Any other category falls back
        // to the inbox list type instead of an undefined value.
        switch (category)
        {
            case BaseRequest.CATEGORY_INBOX:
                return BaseRequest.LISTTYPE_INBOX;
            case BaseRequest.CATEGORY_TODAY:
                return BaseRequest.LISTTYPE_TODAY;
            case BaseRequest.CATEGORY_SOMEDAY:
                return BaseRequest.LISTTYPE_SOMEDAY;
            case BaseRequest.CATEGORY_NEXT:
                return BaseRequest.LISTTYPE_NEXT;
            case BaseRequest.CATEGORY_SCHEDULED:
                return BaseRequest.LISTTYPE_SCHEDULED;
            default:
                return BaseRequest.LISTTYPE_INBOX;
        }
    }
}
