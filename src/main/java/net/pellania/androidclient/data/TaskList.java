/*
 * Represents one cached task list: groups of task ids, the query parameters that produced it and a
 * few flags. readJson parses server or cache JSON, hands any full task objects it finds to the
 * CacheController when a parse result is given, and then recomputes the list type through
 * TaskListHelper. getParts turns the groups into display rows for a screen, and the type plus
 * inboxGroup name the cache file under "tasklists". A flattened id list is built lazily and
 * cleared by addGroup and replaceTask.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.OldUtils;
import net.pellania.androidclient.P;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TaskListHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class TaskList extends BaseData implements Serializable {

    private static final long serialVersionUID = 4803064881202898332L;
    private static final String TAG = "TaskList";

    /**
     * type is first derived from Category, may be overridden by a Type field, and is finally
     * replaced at the end of readJson; it also names the cache file.
     */
    public int type = 0;
    public int category = 0;
    public int personId = 0;
    public int personState = 0;
    public int projectId = 0;
    public String searchString = null;
    public boolean hasMore = false;
    public List<TaskGroup> groups = new ArrayList<TaskGroup>();

    /**
     * Neither local timestamp is written by writeJson or read by readJson; only the copy
     * constructor carries them over.
     */
    public long lastUpdated = 0; // local
    public long lastRefreshTryTime = 0; // local

    /**
     * Copied by the copy constructor but never serialized.
     */
    public int __requestId = 0;

    /**
     * When null, the file name is the type alone and writeJson omits the InboxGroup field.
     */
    public Integer inboxGroup = null;

    public int unreadTasksCounter = 0;

    /**
     * Every group's ids concatenated in group order; null means it must be rebuilt on the next
     * getTasksIdList call.
     */
    private ArrayList<Long> tasksIdList;

    public TaskList() {

    }

    public TaskList(TaskList taskList) {
        this(taskList, true);
    }

    /**
     * Groups are deep-copied through the TaskGroup copy constructor; with copyIdList false the
     * flattened list stays null and is rebuilt from the copied groups when first needed.
     */
    public TaskList(TaskList taskList, boolean copyIdList) {
        for (TaskGroup tg : taskList.groups) {
            groups.add(new TaskGroup(tg));
        }

        searchString = taskList.searchString;
        type = taskList.type;
        category = taskList.category;
        personId = taskList.personId;
        personState = taskList.personState;
        projectId = taskList.projectId;
        hasMore = taskList.hasMore;
        if (copyIdList) {
            if (taskList.tasksIdList != null)
                tasksIdList = new ArrayList<Long>(taskList.tasksIdList);
        }
        lastUpdated = taskList.lastUpdated;
        lastRefreshTryTime = taskList.lastRefreshTryTime;

        __requestId = taskList.__requestId;

        inboxGroup = taskList.inboxGroup;

        unreadTasksCounter = taskList.unreadTasksCounter;
    }

    public TaskList(int type, int category) {
        this.type = type;
        this.category = category;
    }

    public void addGroup(TaskGroup gr) {
        groups.add(gr);
        tasksIdList = null;
    }

    /**
     * Returns the cached list itself, so a caller that changes it changes what later calls see.
     * Groups [[1, 2], [3]] give [1, 2, 3], and duplicates across groups are kept.
     */
    public ArrayList<Long> getTasksIdList() {
        if (groups == null) {
            return new ArrayList<>();
        }

        synchronized (groups) {
            if (tasksIdList == null) {
                tasksIdList = new ArrayList<Long>();
                for (TaskGroup tg : groups) {
                    tasksIdList.addAll(tg.tasksList);
                }
            }
        }

        return tasksIdList;
    }

    /**
     * Each group puts newId at its own front, and the flattened list is dropped so the next read
     * reflects the change.
     */
    public void replaceTask(long oldId, long newId) {
        if (groups != null) {
            synchronized (groups) {
                for (TaskGroup tg : groups) {
                    if (tg != null) {
                        tg.replaceTask(oldId, newId);
                    }
                }

                tasksIdList = null;
            }
        }
    }

    /** Categories 1 to 5 (inbox, today, someday, next, scheduled): lists the sync keeps in the cache. */
    public static boolean inInboxCategory(int category) {
        return category >= 1 && category <= 5;
    }

    /**
     * Tests category, not type.
     */
    public boolean isInboxType() {
        return inInboxCategory(category);
    }

    /**
     * The rows of the old list screen: each group's caption (4), then its tasks (2) up to count
     * tasks in all, then a "show more" row (3, holding the number of tasks not shown) when more
     * are cached or the server has more. Deleted tasks are left out; in an inbox-type list a
     * closed task stays only while it is unread; hideClosed leaves out all closed tasks; a
     * non-empty projectIds keeps the tasks of those projects.
     */
    public ArrayList<TaskListPart> getParts(int count, boolean inbox, boolean hideClosed, List<Integer> projectIds, TaskCalculator tc) {
        ArrayList<TaskListPart> parts = new ArrayList<TaskListPart>();
        // shown counts task rows emitted; hidden counts tasks that passed every filter but came
        // after the limit.
        int shown = 0, hidden = 0;
        synchronized (groups) {
            for (TaskGroup tg : groups) {
                boolean captioned = false;
                for (Long id : tg.tasksList) {
                    if (id == null || tc.isDeleted(id)) continue;
                    // The && binds tighter than ||: a closed task is dropped when hideClosed is
                    // set, or when inbox is set and the task is read.
                    if (tc.isClosed(id) && (hideClosed || inbox && !TaskHelper.isUnreadByImportantNote(id, tc))) continue;
                    if (projectIds != null && !projectIds.isEmpty()) {
                        List<Integer> pids = tc.getProjectIds(id);
                        if (pids == null || java.util.Collections.disjoint(pids, projectIds)) continue;
                    }
                    // The loop keeps going past the limit so that hidden ends up holding the full
                    // number of remaining tasks; with count 0 or less every passing task is
                    // hidden.
                    if (shown >= count) {
                        hidden++;
                        continue;
                    }
                    // A caption row comes just before the group's first shown task, so a group
                    // with no shown tasks gets no caption.
                    if (!captioned && tg.caption != null && tg.caption.length() > 0) {
                        parts.add(new TaskListPart(4, tg.caption));
                        captioned = true;
                    }
                    TaskListPart part = new TaskListPart(2, id.intValue());
                    part.read = !TaskHelper.isUnreadByImportantNote(id, tc);
                    parts.add(part);
                    shown++;
                }
            }
        }
        // With count 2 and five passing tasks, the result is two task rows and then a "more" row
        // holding 3; if hasMore is set and nothing is hidden, the row holds 0.
        if (hidden > 0 || hasMore)
            parts.add(new TaskListPart(3, hidden));
        return parts;
    }

    @Override
    public void writeJson(JsonGenerator generator, CacheController cc) throws IOException {
        // Only Category, Type, HasMore, Groups, an optional InboxGroup and UnreadTasksCounter are
        // written; person, project, search and the local fields are not.
        generator.writeStartObject();

        generator.writeNumberField("Category", category);
        generator.writeNumberField("Type", type);
        generator.writeBooleanField("HasMore", hasMore);
        JsonHelper.writeArray("Groups", groups, generator, cc);

        if (inboxGroup != null) {
            generator.writeNumberField("InboxGroup", inboxGroup);
        }

        generator.writeNumberField("UnreadTasksCounter", unreadTasksCounter);
        generator.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jParser, AccountKey ak, CacheController cc) throws IOException {
        // With no parse result, nested task objects still yield ids but are not handed to the
        // cache.
        readJson(jParser, null, ak, cc);
    }

    public void readJson(JsonParser jParser, GeneralParseResult pr, AccountKey ak, CacheController cc) throws IOException {
        if (jParser.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        // A single TaskCalculator serves every nested task in this read; ak is dereferenced here,
        // so it must not be null.
        TaskCalculator tc = new TaskCalculator(ak.getUserId(), cc, P.getAppComponentStatic().ac());

        // These two come only from Params and are used only to compute the final type.
        int activityState = 0;
        boolean onlyClosed = false;
        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jParser.getCurrentName();
            jParser.nextToken();

            if ("Category".equals(fieldname)) {
                category = jParser.getIntValue();
                // Fields are handled in document order, so a Type field, whether at top level or
                // in Params, overrides this mapping only when it comes later.
                type = OldUtils.getListByCategory(category);
            } else if ("HasMore".equals(fieldname)) {
                hasMore = jParser.getBooleanValue();
            } else if ("Params".equals(fieldname)) {
                if (jParser.getCurrentToken() == JsonToken.START_OBJECT) {
                    while (jParser.nextToken() != JsonToken.END_OBJECT) {
                        String name = jParser.getCurrentName();
                        jParser.nextToken();
                        if ("PersonId".equals(name)) {
                            personId = jParser.getIntValue();
                        } else if ("PersonState".equals(name)) {
                            personState = jParser.getIntValue();
                        } else if ("ProjectId".equals(name)) {
                            projectId = jParser.getIntValue();
                        } else if ("SearchString".equals(name)) {
                            searchString = JsonHelper.rnString(jParser);
                        } else if ("Type".equals(name)) {
                            type = jParser.getIntValue();
                        } else if ("ActivityState".equals(name)) {
                            activityState = jParser.getIntValue();
                        } else if ("ClosedOnly".equals(name)) {
                            onlyClosed = jParser.getBooleanValue();
                        } else {
                            JsonHelper.skip(jParser);
                        }
                    }
                }
            } else if ("Groups".equals(fieldname)) {
                // The groups are replaced as a whole by the newly parsed list.
                groups = _readTaskGroups(jParser, pr, ak, cc, tc);
            } else if ("Type".equals(fieldname)) {
                type = jParser.getIntValue();
            } else if ("InboxGroup".equals(fieldname)) {
                inboxGroup = jParser.getIntValue();
            } else if ("UnreadTasksCounter".equals(fieldname)) {
                unreadTasksCounter = jParser.getIntValue();
            } else {
                JsonHelper.skip(jParser);
            }
        }

        // Runs after the loop so that every field counts regardless of where it appeared; the
        // result is also passed back through the parse result.
        int newListType = TaskListHelper.getTaskListType(type, activityState, onlyClosed, personState, personId, ak.getUserId());
        type = newListType;
        if (pr != null) {
            pr.taskListType = newListType;
        }

        // For categories 1 to 5, the same range as inInboxCategory, the first group's caption is
        // overwritten with the localized title of the computed type.
        if (groups != null && groups.size() > 0 && category >= 1 && category <= 5) {
            groups.get(0).caption = P.getApp().getString(OldUtils.getTitle(type));
        }
    }

    /**
     * Gives an empty list rather than null when the value is not an array, and ignores elements
     * that are not objects. Inside a group, whichever of "Tasks" or "TaskIds" comes last sets the
     * ids.
     */
    private ArrayList<TaskGroup> _readTaskGroups(JsonParser jParser, GeneralParseResult pr, AccountKey ak, CacheController cc, TaskCalculator tc) throws IOException {
        ArrayList<TaskGroup> groups = new ArrayList<TaskGroup>();

        if (jParser.getCurrentToken() != JsonToken.START_ARRAY)
            return groups;

        while (jParser.nextToken() != JsonToken.END_ARRAY) {
            if (jParser.getCurrentToken() == JsonToken.START_OBJECT) {
                TaskGroup taskGroup = new TaskGroup();
                while (jParser.nextToken() != JsonToken.END_OBJECT) {
                    String gFieldname = jParser.getCurrentName();
                    jParser.nextToken();

                    if ("Caption".equals(gFieldname)) {
                        taskGroup.caption = jParser.getText();
                    } else if ("Tasks".equals(gFieldname)) {
                        taskGroup.tasksList = _readTasks(jParser, pr, ak, cc, tc);
                    } else if ("TaskIds".equals(gFieldname)) {
                        taskGroup.tasksList = JsonHelper.readLongArrayList(jParser);
                    } else {
                        JsonHelper.skip(jParser);
                    }
                }
                groups.add(taskGroup);
            }
        }

        return groups;
    }

    /**
     * Parses each task object fully; tasks with id 0 are dropped. Only when a parse result is
     * given is each id recorded in gotTasks, the task stored in the cache along with its notes,
     * and the task counter bumped.
     */
    private ArrayList<Long> _readTasks(JsonParser jParser, GeneralParseResult pr, AccountKey ak, CacheController cc, TaskCalculator tc) throws IOException {
        ArrayList<Long> taskIDs = new ArrayList<Long>();

        if (jParser.getCurrentToken() != JsonToken.START_ARRAY)
            return taskIDs;

        while (jParser.nextToken() != JsonToken.END_ARRAY) {
            if (jParser.getCurrentToken() == JsonToken.START_OBJECT) {
                Task task = new Task();
                task.readJson(jParser, pr, ak, cc);

                if (task.id != 0) {
                    taskIDs.add(task.id);
                    if (pr != null) {
                        pr.gotTasks.add(task.id);
                        cc.addTaskWithNotesFromSync(task, true, tc);
                        pr.tasks++;
                    }
                }
            }
        }

        return taskIDs;
    }

    @Override
    public File getFile(File baseCacheDirectory) {
        return new File(baseCacheDirectory + "/tasklists/" + getFileName());
    }

    public String getFileName() {
        return getFileName(type, inboxGroup);
    }

    /**
     * The inbox group is appended directly after the type: type 3 with group 12 gives "312", and
     * type 3 with no group gives "3".
     */
    public static String getFileName(int listType, Integer inboxGroup) {
        return inboxGroup != null ? String.valueOf(listType) + inboxGroup : String.valueOf(listType);
    }

    /**
     * Finds the same file as getFile without needing an instance.
     */
    public static File getFile4Id(File baseCacheDirectory, int listType, Integer inboxGroup) {
        return new File(baseCacheDirectory + "/tasklists/" + getFileName(listType, inboxGroup));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TaskList#").
                append(getFileName()).append(" ");
        // Locks the groups the same way getTasksIdList and replaceTask do while it walks them;
        // null groups are skipped without a separator.
        synchronized (groups) {
            int i = 0;
            for (TaskGroup tg : groups) {
                if (tg != null) {
                    if (i > 0)
                        sb.append(", ");

                    sb.append(tg.toString());
                    i++;
                }
            }
        }

        return sb.toString();
    }

}
