/*
 * Works out the current state of a task by laying changes the client has not yet had confirmed
 * over the task held in the CacheController. That state covers subject, type, dates, assignee,
 * projects, form, approvals, watchers, attachments and comments. On construction it walks push
 * notes and sync events once, in time order, and fills per-instance maps: deleted task ids, the
 * latest header per task, the pending notes per task and the highest locally read note id per
 * task. Each public getter fetches a header through getTaskHeader and the pending notes through
 * getAdditionalNotes, then hands both to a calculate method. That method starts from the header's
 * value and lets the notes override it in list order. Because the walk runs only during
 * construction, events or pushes added to the cache later are seen only by a new instance.
 */
package net.pellania.androidclient.helpers;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.AnnouncementPushNoteList;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.CurrentStep;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Note;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.PushNote;
import net.pellania.androidclient.data.PushNotesList;
import net.pellania.androidclient.data.SyncEvent;
import net.pellania.androidclient.data.SyncEventDeleteTask;
import net.pellania.androidclient.data.SyncEventReadTask;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.TimeUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.contract.data.ChangeScheduledOperation;

/**
 * This class should help to get a subject/body/task_type of task
 * It merges local SyncEvents and push notes with the Tasks that are currently stored in the cache
 */

public final class TaskCalculator {
    private static final String TAG = "TaskCalculator";
    private final CacheController cc;
    private final AccountController ac;

    private final int userId;
    /**
     * Subjects longer than this are cut, but only for tasks that have a form; see
     * calculateSubject.
     */
    private static final int MAX_SUBJECT_LENGTH = 1000;

    private Task cachedTask = null; // task given on construction, returned without querying the cache

    /**
     * Ids of tasks removed by SyncEventDeleteTask events. getTaskHeader and getAdditionalNotes
     * return null for them, and child and link id lists drop them.
     */
    private Set<Long> deleted = new HashSet<>();
    /**
     * Latest header per task id, taken from sync events or from pushes for tasks not in the cache;
     * a later header for the same id replaces the earlier one. Null until the first one is added,
     * and consulted before the cache in getTaskHeader.
     */
    private HashMap<Long, ITaskHeader> newTaskHeaders = null;
    /**
     * Pending notes per task id, in the order the aggregation processed them (oldest first). The
     * calculate methods apply them in this order, so a later note wins. Null while there are none.
     */
    private HashMap<Long, List<INote>> taskNotes = null;

    /**
     * Highest read note id per task from SyncEventReadTask events; a lower id arriving later never
     * replaces a higher one.
     */
    private HashMap<Long, Long> lastReadNoteIds = null;

    /**
     * Per-task memo for getAllSavedAttachments, filled lazily. Nothing in this class clears it, so
     * a result holds for the life of the instance.
     */
    private HashMap<Long, List<Attachment>> allSavedAttachments = null;

    /**
     * The given task, which may be null, answers lookups for its own id instead of the cache;
     * pending events are then aggregated.
     */
    public TaskCalculator(final int userId, final CacheController cc, final AccountController ac, final Task cTask) {
        this.cc = cc;
        this.userId = userId;
        this.ac = ac;

        init(cTask);
    }

    /**
     * A task id of 0 means no preloaded task; any other id is read from the cache once, here.
     */
    public TaskCalculator(final int userId, final CacheController cc, final AccountController ac, final long cTaskId) {
        this.cc = cc;
        this.userId = userId;
        this.ac = ac;

        Task t = null;
        if (cTaskId != 0)
            t = getTask(cTaskId);

        init(t);
    }

    public TaskCalculator(final int userId, final CacheController cc, final AccountController ac) {
        this(userId, cc, ac, null);
    }

    /** The cache of the account whose tasks this calculator reads. */
    public CacheController cc() {
        return cc;
    }

    /**
     * cachedTask must be set before aggregating. The aggregation calls getTask to decide whether a
     * push introduces a new task, and that lookup should already see the preloaded task.
     */
    private void init(Task cTaskOrNull) {
        this.cachedTask = cTaskOrNull;
        aggregateOverSyncEventsAndPushes2();
    }

    public boolean isDeleted(long taskId) {
        return deleted.contains(taskId);
    }

    /**
     * Closed state comes from the merged type, so a pending note that closes or reopens the task
     * counts here.
     */
    public boolean isClosed(long taskId) {
        return TaskHelper.isClosedByType(getType(taskId));
    }

    /**
     * Falls back to TaskHelper's stub subject when the task is deleted, unknown, or its merged
     * subject is null.
     */
    public String getSubjectNotNull(long taskId) {
        String subject = getSubject(taskId);
        if (subject != null)
            return subject;

        _L.d(TAG, "getSubjectNotNull, returning stub subject for the task %s", taskId);
        return TaskHelper.getStubSubject(taskId);
    }

    /**
     * Reads only the cached or preloaded Task; headers from pushes or sync events are not
     * consulted, so those give false.
     */
    public boolean isFriendshipConfirmed(long taskId){
        Task t = getTask(taskId);
        return t != null && t.isFriendshipConfirmed;
    }

    /**
     * Client-only tasks and tasks known only from a push have no server notes. Their first note is
     * the synthetic one that getComments puts in front, identified by the dummy note id.
     */
    public boolean isFirstNote(final long noteId, final long taskId) {
        if(SyncHelper.taskIsLocal(taskId))
            return (noteId == TaskHelper.getDummyNoteId());

        {
            final ITaskHeader th = getTaskHeader(taskId);
            if (th instanceof PushNote)
                return (noteId == TaskHelper.getDummyNoteId());
        }

        // A local note is never the first note; looking it up misses and reloads the task's notes from disk, which can
        // drop a note the sync has put in memory but not yet written.
        if (SyncHelper.noteIsLocal(noteId))
            return false;

        // For server tasks the cached note's isInitial flag decides; a note not found gives false.
        Note n = cc.getTaskNote(taskId, noteId);
        return (n != null && n.isInitial);
    }

    /**
     * True for client-only tasks, for tasks whose current header is a push, and when any pending
     * note still has changes to send.
     */
    public boolean hasPendingChanges(long taskId) {
        if (SyncHelper.taskIsLocal(taskId))
            return true;

        final ITaskHeader th = getTaskHeader(taskId);
        if (th instanceof PushNote)
            return true;

        List<INote> notes = getAdditionalNotes(taskId);
        if (notes != null) {
            for (INote n : notes)
                if (SyncHelper.noteHasPendingChanges(n))
                    return true;
        }

        return false;
    }

    /**
     * Returns the friendship flag of the first pending note that still has changes, or false when
     * there is none; the Boolean result is never null here.
     */
    public Boolean isPendingFriendshipRequestConfirmed(long taskId) {
        List<INote> notes = getAdditionalNotes(taskId);
        if (notes != null) {
            for (int i = 0; i < notes.size(); i++) {
                INote currentNote = notes.get(i);
                if (SyncHelper.noteHasPendingChanges(currentNote)) return currentNote.isFriendshipConfirmed();
            }
        }
        return false;
    }

    /**
     * Client-only tasks give null. For a cached task the source comes from its first cached
     * comment; without a cached task, only a push header can supply one.
     */
    public ExternalSource getCreatingTaskExternalComment(long taskId) {
        if (SyncHelper.taskIsLocal(taskId))
            return null;

        INote n;
        {
            Task t = getTask(taskId);
            if (t != null) {
                List<INote> comments = cc.getTaskComments(t);
                n = comments.isEmpty() ? null : comments.get(0);
            } else {
                ITaskHeader th = getTaskHeader(taskId);
                if (th instanceof PushNote)
                    return ((PushNote) th).getExternalSource();
                else
                    return null;
            }
        }

        return n != null ? n.getExternalSource() : null;
    }

    /** The task's comments not sent to the server yet. */
    public int getNumOfLocalChangesToForm(long taskId) {
        int count = 0;
        // Counts over the merged list from getComments, not only the cached comments.
        for (INote note : getComments(taskId))
            if (SyncHelper.noteIsLocal(note))
                count++;
        return count;
    }

    /**
     * Returns the cached comments unchanged when the task is cached, not client-only and has no
     * pending notes. Otherwise the synthetic first note goes in front for client-only tasks and
     * push headers, then pending notes are appended in order. A pending note is skipped when a
     * note with its id, or with the id the cache maps from it as a temp id, is already present, so
     * a note that has synced into the cache is not shown twice. Items are added to the list
     * cc.getTaskComments returned.
     */
    public List<? extends INote> getComments(long taskId) {
        Task t = getTask(taskId);
        ITaskHeader th = getTaskHeader(taskId);

        boolean local = SyncHelper.taskIsLocal(taskId);
        boolean tHeader = (th instanceof PushNote);

        List<INote> additionalNotes = getAdditionalNotes(taskId);
        List<INote> comments = cc.getTaskComments(t);

        if (t != null) {
            if (!local && Utils.Collections.isEmpty(additionalNotes)) {

                List<Long> noteIds = new ArrayList<>();
                for (INote n : comments)
                    noteIds.add(n.getNoteId());

                return comments;
            }
        }

        if (local || tHeader)
            comments.add(0, getDummyNote(taskId));

        if (additionalNotes != null) {
            outer:
            for (INote cmt : additionalNotes) {
                long noteId = cmt.getNoteId();
                // Lets a pending note match a cached note that now carries the id the cache
                // records for this temp id.
                long syncTempId = cc.getNoteIdByTempId(noteId);
                for (INote cmt2 : comments)
                    if (cmt2.getNoteId() == noteId || cmt2.getNoteId() == syncTempId)
                        continue outer;

                comments.add(cmt);
            }
        }

        List<Long> noteIds = new ArrayList<>();
        for (INote n : comments)
            noteIds.add(n.getNoteId());

        return comments;
    }

    /**
     * Builds the synthetic first note for tasks without server notes, copying creation data, due
     * data, assignee and projects from the header so it reads like the task's opening note.
     */
    private Note getDummyNote(final long taskId) {
        Note dNote = new Note();

        dNote.taskId = taskId;
        dNote.id = TaskHelper.getDummyNoteId();

        ITaskHeader th = getTaskHeader(taskId);
        if (th != null) {
            dNote.createDate = th.getTaskCreateDate();
            dNote.creatorId = th.getTaskCreatorId();
            dNote.dueDate = th.getDueDate();
            dNote.due = th.getDue();
            dNote.duration = th.getDuration();

            // Counted as a due change unless the header has no due date, no due and zero duration.
            dNote.isDueDateChanged = true;
            if (dNote.dueDate == null && dNote.due == null && dNote.duration == 0)
                dNote.isDueDateChanged = false;

            final int assigneeId = th.getAssigneeId();
            // Recorded as a reassignment only when the task is assigned to someone other than the
            // current user.
            if (assigneeId != userId)
                dNote.reassignPersonId = assigneeId;

            List<Integer> prIds = th.getTaskProjectIds();
            dNote.addedProjectIds = TypeCastingUtils.lInteger2aInt(prIds);
        } else {
            // Without a header, the note is dated now in UTC and credited to the current user.
            dNote.createDate = TimeUtils.getCalendarUTC();
            dNote.creatorId = userId;
        }

        return dNote;
    }

    /**
     * Computed once per task and kept in allSavedAttachments. Later calls return the same list
     * object, so a caller that changes it changes the memo.
     */
    public List<Attachment> getAllSavedAttachments(long taskId) {
        if (allSavedAttachments == null) allSavedAttachments = new HashMap<>();
        if (allSavedAttachments.get(taskId) == null) allSavedAttachments.put(taskId, calculateAllSavedAttachments(taskId));
        return allSavedAttachments.get(taskId);
    }

    /**
     * Gathers saved attachments from attachment form fields, the task header and every note in
     * getComments, drops those any note lists as removed, and keeps only entries with _version 1.
     * Such an entry is replaced by the attachment whose id is last in its _versions list, looked
     * up among everything gathered; an entry with _versions [10, 14, 17] yields attachment 17.
     * Entries with any other _version are left out.
     */
    private List<Attachment> calculateAllSavedAttachments(long taskId) {
        List<Attachment> saved = new ArrayList<>();
        SparseArray<Attachment> allSaved = new SparseArray<>();
        List<Attachment> allAttachments = new ArrayList<>();

        {
            FormData fd = getForm(taskId);
            if (fd != null && fd.fd_fields != null) {
                for (FieldData f : fd.fd_fields) {
                    // 6: attachment field
                    if (f._innerType == 6 && f.attachments != null) {
                        MediaHelper.setFormFieldsAttachmentFields(
                                f.attachments,
                                taskId,
                                f);

                        for(Attachment a : f.attachments) {
                            allAttachments.add(a);
                            // allSaved maps id to attachment so the version lookup below can reach
                            // any gathered attachment; a later one with the same id replaces the
                            // earlier.
                            allSaved.put(a.id, a);
                        }
                    }
                }
            }
        }

        {
            List<Attachment> attachments = getSavedAttachments(taskId);
            allAttachments.addAll(attachments);
            for (Attachment a : attachments)
                allSaved.put(a.id, a);
        }

        // A removal listed in any note applies to attachments from every source, regardless of the
        // order the notes came in.
        Set<Integer> removedAttachmentIds = new HashSet<>();

        {
            List<? extends INote> notes = getComments(taskId);
            for (INote n : notes) {
                List<Attachment> noteAttachments = n.getSavedAttachments();
                if (noteAttachments != null) {
                    for (Attachment a : noteAttachments) {
                        allAttachments.add(a);
                        allSaved.put(a.id, a);
                    }
                }
                if (n.removedAttachmentIds() != null) removedAttachmentIds.addAll(n.removedAttachmentIds());
            }
        }

        {
            Iterator<Attachment> iterator = allAttachments.iterator();
            while(iterator.hasNext()) {
                Attachment a = iterator.next();
                int attachmentId = a.id;
                if (removedAttachmentIds.contains(attachmentId)) {
                    iterator.remove();
                } else {
                    if (a._version == 1 && a._versions != null && !a._versions.isEmpty()) {
                        int lastActualId = a._versions.get(a._versions.size()-1);
                        Attachment equalOrNew = allSaved.get(lastActualId);
                        saved.add(equalOrNew);
                    } else if (a._version == 1){
                        saved.add(a);
                    }
                }
            }
        }
        return saved;
    }

    /**
     * Keeps one id per version chain. Each attachment is keyed by its root id, or by its own id
     * when the root is 0, and a later entry replaces an earlier one, so the last in
     * getAllAttachments order wins. For ids 5 (root 0), 8 (root 5) and 9 (root 5) the map ends as
     * {5: 9} and the result is {9}.
     */
    public Set<Integer> getActualAttachmentIds(final long taskId) {
        HashMap<Integer, Integer> actual = new HashMap<>();
        List<? extends IAttachment> allAtts = getAllAttachments(taskId);
        for (int i = 0; i < allAtts.size(); i++) {
            IAttachment att = allAtts.get(i);
            int rootId = att.getRootId();
            if (rootId == 0)
                actual.put(att.getId(), att.getId());
            else
                actual.put(rootId, att.getId());
        }
        return new HashSet<>(actual.values());
    }

    /**
     * Filters getAllAttachments by getActualAttachmentIds and keeps list order; getAllAttachments
     * runs twice, once here and once inside the id lookup.
     */
    public List<? extends IAttachment> getActualAttachments(final long taskId) {
        List<IAttachment> actual = new ArrayList<>();

        Set<Integer> actualIds = getActualAttachmentIds(taskId);
        List<? extends IAttachment> allAtts = getAllAttachments(taskId);
        for (IAttachment a : allAtts)
            if (actualIds.contains(a.getId()))
                actual.add(a);

        return actual;
    }

    /**
     * Every attachment whose root id equals rootId, in list order; an attachment with root id 0
     * matches only a rootId of 0.
     */
    public List<? extends IAttachment> getAllAttachmentVersions(long taskId, int rootId) {
        List<IAttachment> result = new ArrayList<>();
        List<? extends IAttachment> allAtts = getAllAttachments(taskId);
        for (IAttachment a : allAtts)
            if (a.getRootId() == rootId)
                result.add(a);
        return result;
    }

    /**
     * Starts from the memoized saved attachments. Only when the task has pending notes or is
     * client-only does it build a new list. That list adds the header's unsent attachments, each
     * pending note's unsent attachments and those held in attachment form fields' att. Otherwise
     * the memoized list itself is returned.
     */
    public List<? extends IAttachment> getAllAttachments(final long taskId) {
        List<? extends IAttachment> attachments;
        List<Attachment> savedAttachments;

        {
            attachments = savedAttachments = getAllSavedAttachments(taskId);
        }

        List<INote> additionalNotes = getAdditionalNotes(taskId);
        if (additionalNotes != null || SyncHelper.taskIsLocal(taskId)) {
            List<IAttachment> merged = new ArrayList<>(savedAttachments);
            ITaskHeader header = getTaskHeader(taskId);
            if (header != null) {
                merged.addAll(header.getUnsentAttachments());
            }
            if (additionalNotes != null)
                for (INote dbNote : additionalNotes)
                    merged.addAll(dbNote.getUnsentAttachments());

            {
                FormData fd = getForm(taskId);
                if (fd != null && fd.fd_fields != null) {
                    for (FieldData f : fd.fd_fields) {
                        if (f._innerType == 6 && f.att != null)
                            merged.addAll(MediaHelper.setFormFieldsAttachmentFields(TypeCastingUtils.ex2att(f.att), taskId, f));
                    }
                }
            }
            attachments = merged;
        }

        return attachments;
    }

    /**
     * Takes the higher of the header's read note id and any read recorded by a pending
     * SyncEventReadTask, so a read made offline counts before the server confirms it; header 40
     * with a pending read of 55 gives 55.
     */
    public long getLastReadNoteId(long taskId, ITaskHeader taskHeader){
        if(taskHeader == null) return 0;

        long thisTaskReadEvent = taskHeader.getLastReadNoteId();
        long pendingReadEvent = (lastReadNoteIds!= null && lastReadNoteIds.containsKey(taskId)) ? lastReadNoteIds.get(taskId) : 0;

        return Math.max(thisTaskReadEvent, pendingReadEvent);
    }

    /**
     * A header that is a push or comes from a sync event counts as having notes without a check. A
     * cached Task needs a note list in the cache or pending notes.
     */
    public boolean isWithNotes(long taskId, ITaskHeader tHeader){
        if (tHeader == null)
            return false;

        if(!(tHeader instanceof Task))
            return true; // a header that isn't a cached Task is treated as having notes

        if(cc.hasNoteList(taskId))
            return true;

        List<INote> addNotes = getAdditionalNotes(taskId);
        return (addNotes != null && !addNotes.isEmpty());
    }

    /**
     * Null, not empty, when the aggregation produced no headers and no notes; otherwise every task
     * id with a pending header or pending notes. Deletions alone add no ids.
     */
    public Set<Long> getChangedTaskIds() {
        if (newTaskHeaders == null && taskNotes == null)
            return null;

        Set<Long> ids = new HashSet<>();
        if (newTaskHeaders != null)
            ids.addAll(newTaskHeaders.keySet());
        if (taskNotes != null)
            ids.addAll(taskNotes.keySet());
        return ids;
    }

    public boolean hasTask(long taskId) {
        ITaskHeader th = getTaskHeader(taskId);
        if (th == null || isDeleted(taskId))
            return false;

        return true;
    }

    /**
     * Never allowed for blogs; otherwise allowed when TaskHelper grants it for form tasks on this
     * account, or when the task has no form.
     */
    public boolean canChangeAndSeeAssignee(AccountKey accountKey, long taskId) {
        return (!isBlog(taskId) && (TaskHelper.canChangeAndSeeAssigneeInForm(accountKey, ac) || !hasForm(taskId)));
    }

    /**
     * A parent deleted on this client is reported as 0, the same as no parent.
     */
    public long getParentTaskId(long taskId, ITaskHeader tHeader){
        if(tHeader == null)
            return 0;

        return isDeleted(tHeader.getParentTaskId()) ? 0 : tHeader.getParentTaskId();
    }

    /**
     * Only for tasks whose creating comment has an external source with dataSource 0. It then
     * returns the first attachment flagged as the initial email HTML, or null.
     */
    public IAttachment getOriginalHtml(long taskId) {
        ExternalSource creationCommentSource = getCreatingTaskExternalComment(taskId);
        if(creationCommentSource == null || creationCommentSource.dataSource != 0)
            return null;

        List<? extends IAttachment> as = getAttachments(taskId);
        for (IAttachment a : as) {
            if (a.isInitialEmailHtml())
                return a;
        }

        return null;
    }

    /**
     * Deleted ids are filtered out only once some task has been deleted; until then the header's
     * own list is returned.
     */
    public List<Long> getTaskLinkIds(long taskId, ITaskHeader tHeader){
        if(tHeader == null)
            return null;

        List<Long> linkIds = tHeader.getTaskLinkIds();
        linkIds = !deleted.isEmpty() ? copyWithoutDeleted(linkIds) : linkIds;

        return linkIds;
    }

    public long getLastNoteId(long taskId, ITaskHeader tHeader){
        if(tHeader == null)
            return 0;

        long lastNoteId = tHeader.getLastNoteId();

        return lastNoteId;
    }

    /**
     * Highest of the header's last note id, a push header's own note id and the id of any pending
     * push note; pending notes that are not pushes are ignored.
     */
    public long getNoteIdForMarkAsRead(long taskId){
        // get last push/comment note

        long nt = getLastNoteId(taskId);
        ITaskHeader th = getTaskHeader(taskId);

        if (th instanceof PushNote) {
            PushNote pfh = (PushNote) th;
            if (pfh.getNoteId() > nt)
                nt = pfh.getNoteId();
        }

        List<INote> notes = getAdditionalNotes(taskId);
        if (notes != null) {
            for (INote n : notes) {
                if (n.isPush() && n.getNoteId() > nt)
                    nt = n.getNoteId();
            }
        }
        return nt;
    }

    /**
     * Like the getters below, reads the merged header and pending notes and delegates to the
     * matching calculate method; a deleted task gives that method a null header and so its
     * default.
     */
    public String getSubject(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);
        return calculateSubject(tHeader, addNotes);
    }

    public int getType(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateType(tHeader, addNotes);
    }

    public boolean isAsap(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateAsap(tHeader, addNotes);
    }

    /**
     * Converts minutes to hours rounded to one decimal: 95 minutes is 1.583 hours, times 10 rounds
     * to 16, giving 1.6.
     */
    public double getSpentTime(long taskId) {

        double t = getSpentMinutes(taskId) / 60.0;
        return Math.round(t * 10) / 10.0;
    }

    public int getSpentMinutes(long taskId){
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateSpentMinutes(tHeader, addNotes);
    }

    public Calendar getDueDate(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateDueDate(tHeader, addNotes);
    }

    public Calendar getDue(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateDue(tHeader, addNotes);
    }

    public int getDuration(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateDuration(tHeader, addNotes);
    }

    public int getCategory(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateCategory(tHeader, addNotes);
    }

    public int getAssigneeId(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateAssigneeId(tHeader, addNotes);
    }

    /**
     * Builds an "n/m" progress label, for example 2/3 when the merged current step is 1 of 3
     * steps. When the workflow reports no step count, the number of approval step groups is used.
     * One step or none gives null, and the shown step is capped at the count.
     */
    public String getTaskCurrentWorkflowStepString(long taskId) {


        int stepsCount = getWorkflowStepsCount(taskId);
        int calcCurrentStep = (getCurrentAgreementStep(taskId) + 1);

        ArrayList<ArrayList<PersonAgreement>> aprovalsBySteps = getApprovalsListBySteps(taskId);
        ArrayList<ArrayList<Integer>> allApprovalsBySteps = TaskHelper.getAllApprovalsBySteps(aprovalsBySteps);

        if (stepsCount == 0) {
            stepsCount = allApprovalsBySteps.size();
        }

        if (stepsCount == 0 || stepsCount == 1) return null;

        return (calcCurrentStep > stepsCount ? stepsCount : calcCurrentStep) + "/" + stepsCount;
    }

    public int getReplyToPersonId(long taskId, int currentUserId) {
        ITaskHeader tHeader = getTaskHeader(taskId);

        return calculateReplyToPersonId(tHeader, currentUserId);
    }

    public Calendar getScheduleDate(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateScheduleDate(tHeader, addNotes);
    }

    public Calendar getScheduleDateTime(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateScheduleDateTime(tHeader, addNotes);
    }

    /**
     * Read from the header only; pending notes do not change it.
     */
    public CurrentStep getCurrentStepName(long taskId, ITaskHeader tHeader) {
        return (tHeader == null) ? null : tHeader.getCurrentStep();
    }

    public FormData getForm(long taskId){
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateFormData(tHeader, addNotes);
    }

    public int getFollowInt(long taskId){
        ITaskHeader tHeader = getTaskHeader(taskId);

        List<INote> addNotes = getAdditionalNotes(taskId);
        return calculateFollow(tHeader, addNotes);
    }

    public boolean canClose(long taskId){
        ITaskHeader tHeader = getTaskHeader(taskId);

        List<INote> addNotes = getAdditionalNotes(taskId);
        return calculateCanClose(tHeader, addNotes);
    }

    public ArrayList<Integer> getProjectIds(long taskId){
        ITaskHeader tHeader = getTaskHeader(taskId);

        List<INote> addNotes = getAdditionalNotes(taskId);
        return calculateProjectIds(tHeader, addNotes);
    }

    public List<Long> getChildTaskIds(long taskId){
        ITaskHeader tHeader = getTaskHeader(taskId);

        return calculateChildTaskIds(tHeader);
    }

    public long getLastServerNoteId(long taskId){
        ITaskHeader tHeader = getTaskHeader(taskId);

        List<INote> addNotes = getAdditionalNotes(taskId);
        return calculateLastServerNoteId(tHeader, addNotes);
    }

    public long getLastImportantNoteId(long taskId){
        ITaskHeader tHeader = getTaskHeader(taskId);

        List<INote> addNotes = getAdditionalNotes(taskId);
        return calculateLastImportantNoteId(tHeader, addNotes);
    }

    public ArrayList<ArrayList<PersonAgreement>> getApprovalsListBySteps(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);

        List<INote> addNotes = getAdditionalNotes(taskId);
        return calculateApprovalsListBySteps(tHeader, addNotes);
    }

    public int getWorkflowStepsCount(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);

        List<INote> addNotes = getAdditionalNotes(taskId);
        return calculateWorkflowStepsCount(tHeader, addNotes);
    }

    public List<Integer> getAgreementRoleIds(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateAgreementRoleIds(tHeader, addNotes);
    }

    /**
     * Turns a count of finished steps into the index of the step to show. When every step is done
     * the last index is used, so 3 of 3 done gives 2; any other count is returned as is.
     */
    public int getCurrentAgreementStep(long taskId) {
        final int currentStepsCount = getWorkflowStepsCount(taskId);

        final ITaskHeader tHeader = getTaskHeader(taskId);
        final List<INote> addNotes = getAdditionalNotes(taskId);

        final int currentStep = calculateCurrentAgreementStep(tHeader, addNotes);
        return (currentStep > 0 && (currentStep == currentStepsCount)) ? currentStep - 1 : currentStep;
    }

    public boolean isAnyRejected(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> addNotes = getAdditionalNotes(taskId);

        return calculateIsAnyRejected(tHeader, addNotes);
    }

    /**
     * The preloaded task answers only its own id; any other id, or a null preloaded task, goes to
     * the cache.
     */
    private Task getTask(long taskId){
        return (cachedTask != null && cachedTask.id == taskId)
                ? cachedTask
                : cc.getTask(taskId);
    }

    /**
     * Deleted tasks give null even when cached. A header gathered from pending events or pushes is
     * preferred over the cached Task.
     */
    public ITaskHeader getTaskHeader(long taskId){
        if (isDeleted(taskId)) {
            _L.w(TAG, "getTaskHeader, attempt to get the header for a deleted task %s. returning null", taskId);
            return null;
        }

        ITaskHeader th = null;
        if (newTaskHeaders != null)
            th = newTaskHeaders.get(taskId);

        if (th == null)
            th = getTask(taskId);

        return th;
    }

    /**
     * Builds a TaskHeader snapshot from the merged values. The step name comes from the form's
     * workflow steps when the form is in the cache, else from the header's current step, with an
     * empty string when neither supplies one. The form is looked up with id 0 when the task has no
     * form data.
     */
    public TaskHeader createTaskHeader(long taskId){
        FormData fd = getForm(taskId);
        Form form = null;
        List<INote> notes = getAdditionalNotes(taskId);

        ITaskHeader tHeader = getTaskHeader(taskId);

        long formId = (fd != null) ? fd.id : 0;
        form = cc.getForm(formId, true);

        int currentStep = getCurrentAgreementStep(taskId);

        String fullStepName;
        if (form == null) {
            CurrentStep cNames = getCurrentStepName(taskId, tHeader);
            fullStepName = (cNames == null) ? "" : cNames.getName();
            if (fullStepName == null)
                fullStepName = "";
        } else {
            fullStepName = FormHelper.getFullStepName(form.workflowSteps, currentStep);
        }

        TaskHeader th;
        th = new TaskHeader(
                taskId,
                calculateType(tHeader, notes),
                TaskHelper.isFriendshipRequest(taskId, tHeader),
                TaskHelper.getCreatorId(taskId, tHeader),
                TaskHelper.getBody(taskId, tHeader),
                calculateAsap(tHeader, notes),
                calculateCategory(tHeader, notes),
                calculateDue(tHeader, notes),
                calculateDueDate(tHeader, notes),
                calculateDuration(tHeader, notes),
                calculateScheduleDate(tHeader, notes),
                calculateScheduleDateTime(tHeader, notes),
                TaskHelper.getFormName(taskId, tHeader),
                calculateProjectIds(tHeader, notes),
                calculateAgreementRoleIds(tHeader, notes),
                calculateLastCommentText(tHeader, notes),
                TaskHelper.hasForm(taskId, tHeader),
                TaskHelper.getFormId(taskId, tHeader),
                getTaskCurrentWorkflowStepString(taskId),
                calculateSubject(tHeader, notes),
                hasPendingChanges(taskId),
                TaskHelper.isClosedByType(calculateType(tHeader, notes)),
                fullStepName,
                TaskHelper.isUnreadByImportantNote(taskId, this),
                currentStep,
                false
        );

        return th;
    }

    /**
     * Pending notes for the task in processing order, or null when there are none or the task is
     * deleted; callers treat null as no local changes.
     */
    private List<INote> getAdditionalNotes(long taskId){
        if (isDeleted(taskId)) {
            _L.w(TAG, "getAdditionalNotes, attempt to get the additionalNotes for a deleted task %s. returning null", taskId);
            return null;
        }
        List<INote> notes = null;
        if(taskNotes != null)
            notes = taskNotes.get(taskId);
        return notes;
    }

    /**
     * Merges pushes and sync events into the per-task maps in time order. Pushes are sorted by
     * note create date, then by note id, with undated pushes first; sync events are taken in the
     * order the cache returns them. At each step the older of the next push and the next header or
     * note event is processed, and the push goes first when the event is not older. A push for a
     * task unknown to the cache and to earlier headers becomes that task's header. Any other push,
     * like every note event, is appended to the task's notes, while a header event replaces the
     * task's header.
     */
    private void aggregateOverSyncEventsAndPushes2() {
        PushNotesList pushList = cc.getPushNotesList();
        AnnouncementPushNoteList announcePushList = cc.getAnnouncementPushNoteList();

        List<PushNote> bothPushes = new ArrayList<>(pushList.getPushNotes());
        bothPushes.addAll(announcePushList.getPushNotes());

        Collections.sort(bothPushes, new Comparator<PushNote>() {
            @Override
            public int compare(PushNote o1, PushNote o2) {

                int ret;

                Calendar d1 = o1.getNoteCreateDate();
                Calendar d2 = o2.getNoteCreateDate();

                if (d1 == null || d2 == null) {
                    PushNote o = d1 == null ? o1 : o2;
                    String msg = "TaskCalculator: comparing pushNotes with null createDate. ";
                    msg += String.format("hasNote %s, taskId %s", !PushNote.isEmpty(o), o.getTaskId());
                    _L.w(TAG, msg);

                    return d1 == null && d2 == null ? Long.compare(o1.getNoteId(), o2.getNoteId()) : d1 == null ? -1 : 1;
                }

                long ts1 = o1.getNoteCreateDate().getTimeInMillis();
                long ts2 = o2.getNoteCreateDate().getTimeInMillis();

                if (ts1 < ts2) ret = -1;
                else if (ts1 > ts2) ret = 1;
                else ret = Long.compare(o1.getNoteId(), o2.getNoteId());

                return ret;
            }
        });

        final SyncEvent[] events = cc.getSyncEvents();
        // Each index advances only when its item is consumed, so an item looked at but not
        // processed is looked at again on the next pass.
        int eventsIndex, pushIndex;

        // here, we asc (from older to newer) sort pushes and syncEvents
        // and traverse them (step by step) in order to find which of them is older,
        // then process an older one

        eventsIndex = pushIndex = 0;

        while (true) {
            SyncEvent sEvent = null;
            ITaskHeader tHeader = null;
            INote n = null;
            PushNote pNote = null;

            if (bothPushes.size() > pushIndex) {
                pNote = bothPushes.get(pushIndex);
                n = pNote;
            }

            // Scans forward to the next event that is a header or a note. Delete and read events
            // are applied as soon as the scan reaches them, even while older pushes are still
            // waiting.
            while (true) {
                if (events.length > eventsIndex) {
                    sEvent = events[eventsIndex];

                    if (sEvent instanceof SyncEventDeleteTask) {
                        SyncEventDeleteTask dt = (SyncEventDeleteTask) sEvent;
                        deleted.add(dt.deleteTaskId);
                        ++eventsIndex;
                        continue;
                    }

                    if (sEvent instanceof SyncEventReadTask) {
                        SyncEventReadTask dt = (SyncEventReadTask) sEvent;
                        if (lastReadNoteIds == null)
                            lastReadNoteIds = new HashMap<>();

                        // Keeps the highest read id per task; reads of 30 and then 20 leave 30.
                        long olderReadNoteId = lastReadNoteIds.containsKey(dt.taskId) ? lastReadNoteIds.get(dt.taskId) : 0;
                        if (dt.readNoteId > olderReadNoteId)
                            lastReadNoteIds.put(dt.taskId, dt.readNoteId);

                        ++eventsIndex;
                        continue;
                    }

                    if (!(sEvent instanceof ITaskHeader) && !(sEvent instanceof INote)) {
                        ++eventsIndex;
                        continue;
                    }
                }

                break;
            }

            // here, we 1) have pNote and have not sEvent
            //          2) have sEvent and have not pNote
            //          3) have pNote and sEvent

            boolean sEventIsHeader, sEventIsNote, sEventIsUnknown;

            sEventIsHeader = sEvent instanceof ITaskHeader;
            sEventIsNote = sEvent instanceof INote;
            sEventIsUnknown = !sEventIsHeader && !sEventIsNote;

            if (n == null && sEventIsUnknown) {
                // nothing left to process
                break;
            }

            // process the push if there is no event left or the event is not older than the push
            boolean processPNote = n != null && (sEventIsUnknown || !sEvent.clientTime.before(pNote.getNoteCreateDate()));

            if (processPNote) {
                ++pushIndex;

                // convert a push into a taskHeader if needed
                final long tId = pNote.getTaskId();
                // Looks in the cache first, then among headers gathered earlier in this pass, so
                // only the first push for an unknown task becomes its header and later ones attach
                // as notes.
                ITaskHeader existing = getTask(tId);

                if (existing == null && newTaskHeaders != null)
                    existing = newTaskHeaders.get(tId);

                if (existing == null) {
                    // push becomes a TaskHeader
                    tHeader = pNote;
                    // Clearing n sends the push down the header branch below instead of also
                    // adding it as a note.
                    n = null;
                } else {
                    // it already exists; just process push like a new note
                }
            } else {
                // 2) have sEvent and have not pNote
                // 3) have pNote and sEvent; sEvent is older => process sEvent
                ++eventsIndex;
                if (sEventIsHeader) {
                    tHeader = (ITaskHeader) sEvent;
                    n = null;
                } else {
                    n = (INote) sEvent;
                }
            }

            // add to instances
            if (tHeader != null) {
                // add a taskHeader to instances
                if (newTaskHeaders == null)
                    newTaskHeaders = new HashMap<>();

                // A later header for the same task replaces the earlier one; pending notes already
                // collected for the task stay.
                newTaskHeaders.put(tHeader.getTaskId(), tHeader);
            } else {
                // add a task note to instances
                if (taskNotes == null)
                    taskNotes = new HashMap<>();

                // n cannot be null here. The loop has already stopped when neither a push nor an
                // event was left, and each branch that clears n sets tHeader.
                List<INote> taskNotesL = taskNotes.get(n.getTaskId());
                if (taskNotesL == null) {
                    taskNotesL = new ArrayList<>();
                    taskNotes.put(n.getTaskId(), taskNotesL);
                }

                taskNotesL.add(n);
            }
        }
    }

    /**
     * Header subject, overridden by the last pending note that carries one. Only for tasks with a
     * form is a subject over 1000 characters cut to its first 999, so 1500 characters become 999;
     * long subjects of other tasks are kept whole.
     */
    private String calculateSubject(ITaskHeader tHeader, List<INote> notes) {
        String subject = null;

        if(tHeader != null)
            subject = tHeader.getTaskSubject(cc);
        else
            return null;

        if(notes != null)
            for (INote n : notes) {
                String currentSubject = n.getNoteSubject();
                if (currentSubject != null)
                    subject = currentSubject;
            }

        return (subject != null
                && subject.length() > MAX_SUBJECT_LENGTH
                && TaskHelper.hasForm(tHeader.getTaskId(), tHeader))
                ? subject.substring(0, MAX_SUBJECT_LENGTH - 1)
                : subject;
    }

    /**
     * Each pending note with a close type other than -1 resets the type: to 2 when TaskHelper
     * treats that close type as closed, else to 0. The last such note decides, and notes with -1
     * leave the current value.
     */
    private int calculateType(ITaskHeader tHeader, List<INote> notes){
        int taskType = 0;

        if(tHeader != null)
            taskType = tHeader.getType();
        else
            return 0;

        if(notes != null){
            for (INote n : notes) {
                int current = n.getCloseType();
                if (current != -1)
                    taskType = TaskHelper.isClosedByType(current) ? 2 : 0;
            }
        }

        return taskType;
    }

    /**
     * Any non-zero asap type other than 1 turns asap off; the last note with a non-zero type
     * decides.
     */
    private boolean calculateAsap(ITaskHeader tHeader, List<INote> notes){
        boolean taskIsAsap = false;

        if(tHeader != null)
            taskIsAsap = tHeader.isAsap();
        else
            return false;

        if(notes != null){
            for (INote dbNote : notes) {
                int isAsap = dbNote.getAsapType();
                // 0: unchanged, 1: asap on
                if(isAsap != 0)
                    taskIsAsap = isAsap == 1;
            }
        }

        return taskIsAsap;
    }

    /**
     * Adds every pending note's minutes to the header's total, so time logged offline counts at
     * once.
     */
    private int calculateSpentMinutes(ITaskHeader tHeader, List<INote> notes){
        int spentMinutes = 0;

        if(tHeader != null)
            spentMinutes = TaskHelper.getTaskSpentMinutes(tHeader);
        else
            return 0;

        if (notes != null && !notes.isEmpty()) {
            for (INote n : notes)
                spentMinutes += NoteHelper.getNoteSpentMinutes(n);
        }

        return spentMinutes;
    }

    /**
     * The last pending note with a due change sets the date, even to null. The same
     * isDueDateChanged flag also drives due and duration below.
     */
    private Calendar calculateDueDate(ITaskHeader tHeader, List<INote> notes){
        Calendar dueDate;

        if(tHeader != null)
            dueDate = tHeader.getDueDate();
        else
            return null;

        if(notes != null) {
            for (INote n : notes) {
                if (!n.isDueDateChanged())
                    continue;

                dueDate = n.getDueDate();
            }
        }

        return dueDate;
    }

    /**
     * Recomputed locally only when pending notes exist and the header's last note id reaches
     * getLastServerNoteId, which also counts pending note ids. Candidates are the current user,
     * the merged assignee, the merged watchers and, for a current step index above 0 that fits the
     * approval list, that step's approvers. Only role persons the user belongs to are kept,
     * without duplicates and in that order. Otherwise the header's stored list is returned.
     */
    private List<Integer> calculateAgreementRoleIds(ITaskHeader tHeader, List<INote> notes) {
        if (tHeader == null)
            return new ArrayList<>();

        if (notes != null && getLastNoteId(tHeader.getTaskId()) >= getLastServerNoteId(tHeader.getTaskId())) {
            ArrayList<Integer> agIds = new ArrayList<>();
            agIds.add(userId);
            int assigneeId = calculateAssigneeId(tHeader, notes);
            if (assigneeId != 0) agIds.add(assigneeId);

            Collection<Integer> collection = calculateWatchers(tHeader, notes);
            agIds.addAll(collection);

            final int currentAgreementStep = calculateCurrentAgreementStep(tHeader, notes);
            ArrayList<ArrayList<PersonAgreement>> approvals = calculateApprovalsListBySteps(tHeader, notes);
            if (currentAgreementStep > 0 && currentAgreementStep < approvals.size()) {
                for (PersonAgreement a : approvals.get(currentAgreementStep))
                    agIds.add(a.personId);
            }

            LinkedHashSet agRoleIds = new LinkedHashSet();
            for (int agId : agIds) {
                Person p = cc.getPerson(agId);
                if (p != null && p.isRole() && Person.isInRole(userId, agId, cc))
                    agRoleIds.add(agId);
            }

            return new ArrayList<>(agRoleIds);
        }
        return tHeader.getAgreementRoleIds();
    }

    /**
     * Same rule as the due date: the last note with isDueDateChanged sets it, null included.
     */
    private Calendar calculateDue(ITaskHeader tHeader, List<INote> notes){
        Calendar due = null;

        if(tHeader != null)
            due = tHeader.getDue();
        else
            return null;

        if(notes != null) {
            for (INote n : notes) {
                if (!n.isDueDateChanged())
                    continue;

                due = n.getDue();
            }
        }

        return due;
    }

    /**
     * Same rule as the due date; a note with a due change and duration 0 sets the duration to 0.
     */
    private int calculateDuration(ITaskHeader tHeader, List<INote> notes){
        int dur = 0;

        if(tHeader != null)
            dur = tHeader.getDuration();
        else
            return 0;

        if(notes != null) {
            for (INote n : notes) {
                if (!n.isDueDateChanged())
                    continue;

                dur = n.getDuration();
            }
        }

        return dur;
    }

    /**
     * The last non-zero category from the pending notes wins; a note with 0 leaves it unchanged.
     */
    private int calculateCategory(ITaskHeader tHeader, List<INote> notes){
        int cat = 0;

        if(tHeader != null)
            cat = tHeader.getTaskCategory();
        else
            return 0;

        if (notes != null && !notes.isEmpty() ) {
            for (INote cmt : notes) {
                int ncat = cmt.getCategory();
                if (ncat != 0)
                    cat = ncat;
            }
        }

        return cat;
    }

    /**
     * The last pending note with a non-zero reassign person sets the assignee.
     */
    private int calculateAssigneeId(ITaskHeader tHeader, List<INote> notes){
        int assignee = 0;

        if(tHeader != null)
            assignee = tHeader.getAssigneeId();
        else
            return 0;

        if(notes != null)
            for (INote n : notes) {
                if (n.getReassignPersonId() != 0)
                    assignee = n.getReassignPersonId();
            }

        return assignee;
    }

    /**
     * Only notes in category 5 set the schedule date, and the last such note wins even with a null
     * date.
     */
    private Calendar calculateScheduleDate(ITaskHeader tHeader, List<INote> notes){
        Calendar schedule = null;

        if(tHeader != null)
            schedule = tHeader.getScheduleDate();
        else
            return null;

        if(notes != null)
            for (INote n : notes) {
                // 5: scheduled category
                if (n.getCategory() != 5)
                    continue;

                schedule = n.getScheduleDate();
            }

        return schedule;
    }

    private Calendar calculateScheduleDateTime(ITaskHeader tHeader, List<INote> notes) {
        if (tHeader == null)
            return null;

        Calendar scheduleDateTime = tHeader.getScheduleDateTime();

        return extractLastScheduledDateTime(scheduleDateTime, notes);
    }

    /**
     * Starts from the header's reply-to person. Scanning the merged comments newest first, the
     * creator of the first comment that reassigned the task to this calculator's user is used
     * instead, unless that creator is currentUserId.
     */
    private int calculateReplyToPersonId(ITaskHeader tHeader, int currentUserId){
        if(tHeader == null)
            return 0;

        int replyToId = tHeader.getTaskReplyToId(currentUserId);

        List<? extends INote> commentList = getComments(tHeader.getTaskId());
        if(!commentList.isEmpty())
        {
            for (int i = commentList.size() - 1; i >= 0; i--){
                INote comment = commentList.get(i);
                if(comment.getReassignPersonId() == userId && comment.getNoteCreatorId() != currentUserId)
                {
                    replyToId = comment.getNoteCreatorId();
                    break;
                }
            }
        }

        return replyToId;
    }

    /**
     * Returns the header's form data untouched unless a pending note has form changes. In that
     * case a FormData built from it is merged with each changing note in order, using the cached
     * form definition for its id. A header without a form gives null whatever the notes hold.
     */
    private FormData calculateFormData(ITaskHeader tHeader, List<INote> notes) {
        FormData fd = null;

        if(tHeader != null)
            fd = tHeader.getForm();
        else
            return null;

        if(fd == null)
            return null;

        FormData merged = null;

        if(notes != null) {
            for (INote n : notes) {
                if (!DataMergeHelper.formDataHasChanges(n.getFormChanges()))
                    continue;

                if (merged == null)
                    merged = new FormData(fd);

                merged = DataMergeHelper.getMergedFormData(
                        merged,
                        n.getFormChanges(),
                        cc.getForm(merged.id, false));
            }
        }

        return merged != null ? merged : fd;
    }

    /**
     * The last non-zero follow value among the pending notes wins.
     */
    private int calculateFollow(ITaskHeader tHeader, List<INote> notes){
        int followInt = 0;

        if(tHeader != null)
            followInt = tHeader.getTaskFollowInt();
        else
            return 0;

        if(notes != null){
            for (INote comment : notes){
                final int currentLocalFollowInt = comment.getFollowInt();
                if(currentLocalFollowInt != 0)
                    followInt = currentLocalFollowInt;
            }
        }

        return followInt;
    }

    /**
     * A missing header allows closing. A pending note whose added projects fail
     * TaskHelper.canClose for the task creator and the current user blocks it; otherwise the
     * header decides.
     */
    private boolean calculateCanClose(ITaskHeader tHeader, List<INote> notes){
        if(tHeader == null)
            return true;

        if(notes != null){
            for (INote n : notes) {
                int[] pidsFromNote = n.getAddedProjectIds();
                if (!TaskHelper.canClose(pidsFromNote, tHeader.getTaskCreatorId(), userId, cc))
                    return false;
            }
        }

        return tHeader.canClose(userId, cc);
    }

    /**
     * Applies project changes note by note in an insertion-ordered set: header [1, 2], then a note
     * adding 3 and removing 1, gives [2, 3]. A project removed and then re-added by a later note
     * stays.
     */
    private ArrayList<Integer> calculateProjectIds(ITaskHeader tHeader, List<INote> notes){
        Set<Integer> prjIds = new LinkedHashSet<>();

        if(tHeader != null)
            prjIds.addAll(tHeader.getTaskProjectIds());
        else
            return new ArrayList<>();

        if(notes != null) {
            for (INote n : notes) {
                prjIds.addAll(TypeCastingUtils.aInt2alInteger(n.getAddedProjectIds()));
                prjIds.removeAll(TypeCastingUtils.aInt2alInteger(n.getRemovedProjectIds()));
            }
        }

        return new ArrayList<>(prjIds);
    }

    /**
     * Cached child ids minus deleted tasks, plus the ids of pending headers whose parent is this
     * task and that are not deleted; null for a missing header.
     */
    private List<Long> calculateChildTaskIds(ITaskHeader tHeader){
        List<Long> resultIds = null;

        if(tHeader != null)
            resultIds = new ArrayList<>(tHeader.getChildTaskIds());
        else
            return null;

        if (!deleted.isEmpty()) {
            resultIds = copyWithoutDeleted(resultIds);
        }

        if (resultIds == null)
            resultIds = new ArrayList<>();

        if (newTaskHeaders == null)
            return resultIds;

        List<Long> detectedIds = new ArrayList<>(resultIds);
        for (ITaskHeader th : newTaskHeaders.values()) {
            if (!isDeleted(th.getTaskId()) && th.getParentTaskId() == tHeader.getTaskId())
                detectedIds.add(th.getTaskId());
        }
        return detectedIds;
    }

    /**
     * Highest of the header's last server note id and every pending note id.
     */
    private long calculateLastServerNoteId(ITaskHeader tHeader, List<INote> notes){
        long lastServerNoteId = 0;

        if(tHeader != null)
            lastServerNoteId = tHeader.getLastServerNoteId();
        else
            return 0;

        if (notes != null) {
            for (INote n : notes) {
                if (n.getNoteId() > lastServerNoteId)
                    lastServerNoteId = n.getNoteId();
            }
        }

        return lastServerNoteId;
    }

    /**
     * Any pending note id above the header's value raises it; the note's kind is not checked.
     */
    private long calculateLastImportantNoteId(ITaskHeader tHeader, List<INote> notes){
        long lastCalculatedImportantNoteId = 0;

        if(tHeader != null)
            lastCalculatedImportantNoteId = tHeader.getLastImportantNoteId();
        else
            return 0;

        if (notes != null) {
            for (INote n : notes)
                if (n.getNoteId() > lastCalculatedImportantNoteId)
                    lastCalculatedImportantNoteId = n.getNoteId();
        }

        return lastCalculatedImportantNoteId;
    }

    /**
     * Uses the header's approvals unless pending notes exist and the header's last note id reaches
     * getLastServerNoteId. In that case the list passes through TaskHelper.cloneApprovals once,
     * before the first note with approval changes. Each such note is then applied in order, with
     * the current step recomputed from the result so far.
     */
    private ArrayList<ArrayList<PersonAgreement>> calculateApprovalsListBySteps(ITaskHeader tHeader, List<INote> notes){
        ArrayList<ArrayList<PersonAgreement>> approvals = new ArrayList<>();

        if(tHeader != null)
            approvals = tHeader.getApprovalsListBySteps();
        else
            return new ArrayList<>();

        if (notes != null && getLastNoteId(tHeader.getTaskId()) >= getLastServerNoteId(tHeader.getTaskId())) {
            boolean cloned = false;
            for (INote n : notes) {
                if (NoteHelper.hasApprovalsChanges(n)) {
                    if (!cloned) {
                        approvals = TaskHelper.cloneApprovals(approvals);
                        cloned = true;
                    }
                    approvals = TaskHelper.applyChangesToApprovalsBySteps(
                            approvals,
                            n.getNoteCreatorId(),
                            n.getApproveType(),
                            TaskHelper.getCurrentApprovalStep(approvals),
                            n.getAddedApprovalIdsBySteps(),
                            n.getRemovedApprovalIdsBySteps(),
                            n.getRerequestedApprovalIdsBySteps(),
                            cc
                    );
                }
            }
        }
        return approvals;
    }

    /**
     * The header's finished-step count is used, except under the same note-id condition, where it
     * becomes the step TaskHelper derives from the merged approvals.
     */
    private int calculateCurrentAgreementStep(ITaskHeader tHeader, List<INote> notes){
        int currentAgreementStep = 0;

        long serverNoteId;
        long localNoteId;

        if(tHeader != null)
            currentAgreementStep = tHeader.getWorkflowStepsDone();
        else
            return 0;

        if(notes != null){
            serverNoteId = getLastServerNoteId(tHeader.getTaskId());
            localNoteId = getLastNoteId(tHeader.getTaskId());
            if (localNoteId >= serverNoteId)
                currentAgreementStep = TaskHelper.getCurrentApprovalStep(calculateApprovalsListBySteps(tHeader, notes));
        }

        return currentAgreementStep;
    }

    /**
     * Under the same note-id condition the header's flag is ignored, and the answer is whether any
     * merged agreement has state 2.
     */
    private boolean calculateIsAnyRejected(ITaskHeader tHeader, List<INote> notes){
        boolean isAnyRejected = false;

        if(tHeader != null)
            isAnyRejected = tHeader.isAnyRejected();
        else
            return false;

        if(notes != null && getLastNoteId(tHeader.getTaskId()) >= getLastServerNoteId(tHeader.getTaskId())){
            ArrayList<ArrayList<PersonAgreement>> approvals = calculateApprovalsListBySteps(tHeader, notes);

            for (ArrayList<PersonAgreement> step : approvals)
                for (PersonAgreement agreement : step)
                    // 2: rejected
                    if (agreement.state == 2)
                        return true;
            return false;
        }

        return isAnyRejected;
    }

    /**
     * Under the same note-id condition the count becomes the number of merged approval step
     * groups.
     */
    private int calculateWorkflowStepsCount(ITaskHeader tHeader, List<INote> notes){
        int localCount = 0;

        if(tHeader != null)
            localCount = tHeader.getWorkflowStepsCount();
        else
            return 0;

        if(notes != null && getLastNoteId(tHeader.getTaskId()) >= getLastServerNoteId(tHeader.getTaskId()))
            localCount = calculateApprovalsListBySteps(tHeader, notes).size();

        return localCount;
    }

    /**
     * Null stays null; otherwise a new list without deleted ids, in the original order.
     */
    private List<Long> copyWithoutDeleted(List<Long> original){
        if (original != null) {
            List<Long> depPruned = new ArrayList<>(original.size());
            for (Long l : original)
                if (!isDeleted(l))
                    depPruned.add(l);
            original = depPruned;
        }
        return original;
    }

    public String getLastCommentText(long taskId){
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> notes = getAdditionalNotes(taskId);

        return calculateLastCommentText(tHeader, notes);
    }

    /**
     * The newest pending note with non-empty comment text wins. Older notes and empty strings are
     * passed over, leaving the header's text when no note qualifies.
     */
    private String calculateLastCommentText(ITaskHeader tHeader, List<INote> notes){
        if (tHeader == null) return null;

        String commentText = tHeader.getTaskLastCommentText();

        if(notes != null) {
            for (int i = notes.size() - 1; i >= 0; i--) {
                INote note = notes.get(i);
                String lastCommentText = note.getLastCommentText();
                if (lastCommentText != null && !lastCommentText.isEmpty()) {
                    commentText = lastCommentText;
                    break;
                }
            }
        }

        return commentText;
    }

    public Collection<Integer> getWatchers(long taskId) {
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> notes = getAdditionalNotes(taskId);

        return calculateWatchers(tHeader, notes);
    }

    /**
     * Header watchers plus each note's added ids minus its removed ids, applied in note order so a
     * later change wins; the result is unordered and has no duplicates.
     */
    private static Collection<Integer> calculateWatchers(ITaskHeader tHeader, List<INote> notes) {
        if (tHeader == null)
            return Collections.emptySet();

        Set<Integer> set = new HashSet<>();
        set.addAll(tHeader.getWatcherParticipantIds());

        if (notes == null)
            return set;

        for (INote n : notes) {
            set.addAll(n.getAddedWatcherParticipantIds());
            set.removeAll(n.getRemovedWatcherParticipantIds());
        }
        return set;
    }

    public Collection<PersonAgreement> getWatchersState(long taskId){
        ITaskHeader tHeader = getTaskHeader(taskId);
        List<INote> notes = getAdditionalNotes(taskId);

        return calculateWatchersState(tHeader, notes);
    }

    /**
     * Starts from new PersonAgreement objects built from the header's states. Each note with
     * approval changes replaces its creator's entry with a new one at the end, carrying the note's
     * approve type.
     */
    private static Collection<PersonAgreement> calculateWatchersState(ITaskHeader tHeader, List<INote> notes){
        if (tHeader == null)
            return Collections.emptySet();

        final Collection<PersonAgreement> collection = new ArrayList<>();

        {
            Collection<PersonAgreement> original = tHeader.getWatcherParticipantsState();
            for (final PersonAgreement a : original)
                collection.add(new PersonAgreement(a));
        }

        if (notes == null)
            return collection;

        for (INote n : notes) {
            if (!NoteHelper.hasApprovalsChanges(n))
                continue;

            final PersonAgreement a = new PersonAgreement(n.getNoteCreatorId(), n.getApproveType());
            Iterator<PersonAgreement> i = collection.iterator();
            while (i.hasNext()) {
                PersonAgreement a2 = i.next();
                if (a2.personId == a.personId) {
                    i.remove();
                    break;
                }
            }
            collection.add(a);
        }
        return collection;
    }

    public boolean isPinned(long taskId) {
        // 2: pinned category
        return (getCategory(taskId) == 2);
    }

    /**
     * Reads the task straight from the cache, bypassing pending headers and the preloaded task.
     * For a cached task it scans getComments with no fallback value, so null means nothing
     * scheduled by the user.
     */
    public Calendar getLastScheduledDateTimeOrNull(long taskId) {
        final Task task = cc.getTask(taskId);
        return task != null ? extractLastScheduledDateTime(null, getComments(taskId)) : null;
    }

    /**
     * Scans notes newest first, considering only notes created by the current user or by a role
     * the user belongs to. The first of those with a category other than 0 or a schedule change
     * other than None decides. It yields its schedule date-time when it sets a schedule or has
     * category 5, and null otherwise. When no note decides, the given value is returned.
     */
    private Calendar extractLastScheduledDateTime(Calendar scheduleDateTime, List<? extends INote> notes) {
        if (notes == null)
            return scheduleDateTime;

        for (int i = notes.size() - 1; i >= 0; i--) {
            INote noteDB = notes.get(i);
            Person p = cc.getPerson(noteDB.getNoteCreatorId());
            if (p != null && (p.isRole() && p.getMemberIds().contains(userId) || p.id == userId)) {

                int changeScheduled = noteDB.getChangeScheduled();
                int category = noteDB.getCategory();

                if (category == 0 && changeScheduled == ChangeScheduledOperation.None.getId())
                    continue;

                return (changeScheduled == ChangeScheduledOperation.Set.getId() || category == 5)
                    ? noteDB.getScheduleDateTime()
                    : null;
            }
        }

        return scheduleDateTime;
    }

    public boolean isWithNotes(long taskId) {
        return isWithNotes(taskId, getTaskHeader(taskId));
    }

    public CurrentStep getCurrentStepName(long taskId) {
        return getCurrentStepName(taskId, getTaskHeader(taskId));
    }


    public List<Long> getTaskLinkIds(long taskId) {
        return getTaskLinkIds(taskId, getTaskHeader(taskId));
    }

    public long getLastNoteId(long taskId) {
        return getLastNoteId(taskId, getTaskHeader(taskId));
    }

    public long getFormId(long taskId) {
        return TaskHelper.getFormId(taskId, getTaskHeader(taskId));
    }

    public long getLastReadNoteId(long taskId) {
        return getLastReadNoteId(taskId, getTaskHeader(taskId));
    }

    public String getBody(long taskId) {
        return TaskHelper.getBody(taskId, getTaskHeader(taskId));
    }

    public boolean isBlog(long taskId) {
        return TaskHelper.isBlog(taskId, getTaskHeader(taskId));
    }

    public boolean hasForm(long taskId) {
        return TaskHelper.hasForm(taskId, getTaskHeader(taskId));
    }

    /**
     * The cc and taskCalculator arguments are handed to TaskHelper as given; this instance's own
     * fields are not used.
     */
    public boolean hasCannedResponse(long taskId, CacheController cc, TaskCalculator taskCalculator) {
        return TaskHelper.hasCannedResponse(taskId, cc, taskCalculator);
    }

    public String getFormName(long taskId) {
        return TaskHelper.getFormName(taskId, getTaskHeader(taskId));
    }

    public Calendar getCreateDate(long taskId) {
        return TaskHelper.getCreateDate(taskId, getTaskHeader(taskId));
    }

    public int getCreatorId(long taskId) {
        return TaskHelper.getCreatorId(taskId, getTaskHeader(taskId));
    }

    public boolean isFriendshipRequest(long taskId){ return TaskHelper.isFriendshipRequest(taskId, getTaskHeader(taskId)); }

    public long getParentTaskId(long taskId) {
        return getParentTaskId(taskId, getTaskHeader(taskId));
    }

    public List<Attach> getUnsentAttachments(long taskId) {
        return TaskHelper.getUnsentAttachments(taskId, getTaskHeader(taskId));
    }

    public List<Attachment> getSavedAttachments(long taskId) {
        return TaskHelper.getSavedAttachments(taskId, getTaskHeader(taskId));
    }

    public List<? extends IAttachment> getAttachments(long taskId) {
        return TaskHelper.getAttachments(taskId, getTaskHeader(taskId));
    }

}
