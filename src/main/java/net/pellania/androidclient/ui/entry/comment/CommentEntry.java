/*
 * Turns one task note into the data a comment row shows: the comment text, its attachments, and a
 * set of styled lines for each kind of change the note records. fromNote is the only way to build
 * an instance. It first asks isEmpty whether the note is worth a row at all. It then fills every
 * public text field through static builders, and each builder returns null when its kind of change
 * is absent. Most builders share the same shape: a bold author or initiator name, then normal
 * text, joined through fromBoldAndNormal or the local append helper. getAdditionals and
 * allAdditionalsAreEmpty read the same twenty fields back in a fixed order. The static link
 * helpers work apart from the row state: one shortens full task URLs to "#id" links, the other
 * marks explicit task references as clickable.
 */
package net.pellania.androidclient.ui.entry.comment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.SpanEditor;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.data.RealAction;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TextHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.task.main.TaskAdapterNd;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.RowEntry;
import net.pellania.androidclient.ui.view.OnLinkClickedListener;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.androidclient.utils.span.CommentTextLinkSpan;
import net.pellania.common.Constant;
import net.pellania.common.TimeUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.contract.data.NoteDeliveryStatus;
import net.pellania.resources.R;

/**
 * Row model for one comment. The public fields are filled once by fromNote and then read by the
 * view layer; fields tied to showAllChanges stay null when that flag is false.
 */
public class CommentEntry extends RowEntry
{
    private static final String COLON_TEXT_SEPARATOR = ": ";
    private static final String TAG = "CommentEntry";
    /**
     * Null for edit notes; otherwise the edited text when the note was edited, or else the cleaned
     * raw note text.
     */
    public String text;
    public SpannableString changedDueText;
    public SpannableString changedSubjectText;
    public SpannableString addedProjectsText;
    public SpannableString removedProjectsText;

    /**
     * Set only by fromNote right after construction, so it is non-null on every instance fromNote
     * returns.
     */
    @NonNull
    public INote note;

    public SpannableString changeAsapText;
    public String movedToScheduledText;
    public String movedToInboxText;

    public SpannableString closedReopenedText;
    public Spannable addedApprovalsText;
    public Spannable removedApprovalsText;
    public Spannable reRequestedApprovalsText;
    public Spannable addedWatchersText;
    public Spannable removedWatchersText;
    public Spannable reRequestedWatchersText;

    private TaskCalculator taskCalculator;
    public SpannableString followingText;
    public Quote quote;
    /**
     * True when the note itself is unsynced, or when it was edited and those edits are still
     * pending.
     */
    public boolean hasPendingChanges;
    public SpannableString editedText;
    /**
     * Computed in fromNote from the last read note id; see the conditions there.
     */
    public boolean markAsUnread;
    /**
     * fromNote always sets this to true.
     */
    public boolean showAuthor;
    public CharSequence changedResponsibleText;
    public SpannableString spentTimeText;
    public SpannableString formReactionText;
    public SpannableString formChangesText;

    /**
     * Description from the edited note's external delivery status, filled only for edited notes
     * whose external source carries status info.
     */
    public String alertSignText = null;
    /**
     * True only when that delivery status equals NoteDeliveryStatus.Error.
     */
    public boolean isAlertVisible = false;
    /**
     * Attachments as they stand after editing; getAttachments returns this list instead of the
     * note's own list when isEdited is set.
     */
    private List<IAttachment> editedAttachments;
    /**
     * Raw edited flag from MeaningfulTaskNotes; the public isEdited() further masks it for notes
     * with an external source.
     */
    private boolean isEdited;
    @NonNull
    private final AccountKey accountKey;

    /**
     * Private, so fromNote is the only factory; it must set note and taskCalculator before
     * getAttachments or getViewType is used.
     */
    private CommentEntry(@NonNull AccountKey accountKey, @Nullable TaskAdapterNd adapter) {
        super(adapter);
        this.accountKey = accountKey;
    }

    /**
     * Returns 1 for a row without attachments and 2 for a row with any, following the same
     * precedence as getAttachments.
     */
    @Override
    public int getViewType() {
        if (getAttachments().isEmpty())
            return 1;
        return 2;
    }

    /**
     * Never returns null: a note without a create date is logged and dated with the current UTC
     * time, so that row's date changes every time it is read.
     */
    @Override
    public @NonNull
    Calendar getDate() {
        Calendar date = note.getNoteCreateDate();
        if (date == null) {
            _L.d(TAG, "getDate, note with id %s has empty createDate", note.getNoteId());
            date = TimeUtils.getCalendarUTC();
        }
        return date;
    }

    /**
     * Returns null for a note that isEmpty judges empty, unless it is the task's first note.
     * Otherwise it builds the entry in stages: edit state, unread flag, text, mention ids, then
     * each change line. The mention ids must be taken from the text before the approval and
     * watcher builders run, because those builders drop people already mentioned.
     */
    public static CommentEntry fromNote(@NonNull AccountKey accountKey,
                                        @NonNull CacheController cacheController,
                                        @NonNull AccountController accountController,
                                        @Nullable INote note,
                                        @NonNull TaskCalculator taskCalculator,
                                        @Nullable TaskAdapterNd taskAdapterNd,
                                        boolean showAllChanges,
                                        @NonNull TaskAdapterNd.MeaningfulTaskNotes meaningfulTaskNotes,
                                        long lastReadNoteId) {
        // The first note is kept even when empty; for it, getAttachments serves the task's own
        // attachments.
        if (isEmpty(note, cacheController, showAllChanges, false, meaningfulTaskNotes) &&
                !taskCalculator.isFirstNote(note.getNoteId(), note.getTaskId())) {
            _L.d(TAG,"fromNote, iNote with id %s is empty", note.getNoteId());
            return null;
        }

        // From here on, result.note and result.taskCalculator must be set before any instance
        // method that reads them.
        CommentEntry result = new CommentEntry(accountKey, taskAdapterNd);
        result.taskCalculator = taskCalculator;
        result.note = note;
        result.showAuthor = true;

        result.isEdited = meaningfulTaskNotes.noteIsEdited(note.getNoteId());
        // Unread only when all five hold. For example, lastReadNoteId 100 and a note 105 by
        // another user on an open task gives true. A zero or local last-read id, your own note, an
        // id at or below 100, or a closed task each give false.
        result.markAsUnread = lastReadNoteId != 0
                && !SyncHelper.noteIsLocal(lastReadNoteId)
                && note.getNoteCreatorId() != accountKey.getUserId()
                && lastReadNoteId < note.getNoteId()
                && !taskCalculator.isClosed(note.getTaskId());
        String editedText = null;
        // Edit data is looked up only for edited notes; for others editedText stays null, so
        // getText falls back to the raw note text.
        if (result.isEdited) {
            editedText = meaningfulTaskNotes.getEditedText(note.getNoteId());
            result.editedAttachments = meaningfulTaskNotes.getActualAttachments(note.getNoteId(), taskCalculator);
            ExternalSource externalSource = meaningfulTaskNotes.getEditedNoteSource(note.getNoteId());
            if (externalSource != null && externalSource.statusInfo != null) {
                // The alert fields change only when the edited source has status info; otherwise
                // they keep their defaults of null and false.
                result.isAlertVisible = externalSource.statusInfo.getMessageStatusId() == NoteDeliveryStatus.Error.getId();
                result.alertSignText = externalSource.statusInfo.getDescription();
            }
        }
        result.hasPendingChanges = SyncHelper.noteHasPendingChanges(note) || (result.isEdited && meaningfulTaskNotes.noteHasPendingEdits(note.getNoteId()));
        // Must run before the mention extraction below, which parses result.text.
        result.text = getText(note, taskCalculator, editedText);
        // Ids of people mentioned in the text; the added and re-requested approval and watcher
        // lines drop them so nobody is listed twice.
        Set<Integer> mentionedIds = new TextSpanner().extractMentionIds(result.text);
        NoteHelper.getResponsibleAfter(result.note, -1);
        result.changedResponsibleText = getChangedResponsibleText(result.note, accountKey, cacheController, taskCalculator, accountController);
        result.changedDueText = getChangedDueText(result.note, true, accountKey, cacheController, accountController);
        // The quote is parsed from the raw note text, not from the edited version held in
        // result.text.
        result.quote = Quote.parseNoteText(NoteHelper.getRawNoteText(taskCalculator, note), accountKey, cacheController, accountController);
        result.formReactionText = getFormApproveText(result.note, accountKey, cacheController, result.taskCalculator, accountController);
        result.formChangesText = getFormChangesText(result.note, accountKey, cacheController, accountController);
        // Added approvals and watchers get the task calculator so they can leave out the creator
        // on the task's first note.
        result.addedApprovalsText = getAddedApprovalsText(note, accountKey, cacheController, taskCalculator, mentionedIds, accountController);
        result.removedApprovalsText = getRemovedApprovalsText(note, accountKey, cacheController, taskCalculator, accountController);
        result.reRequestedApprovalsText = getReRequestedApprovalsText(note, accountKey, cacheController, mentionedIds, accountController);
        result.addedWatchersText = getAddedWatchersText(note, accountKey, cacheController, taskCalculator, mentionedIds, accountController);
        result.removedWatchersText = getRemovedWatchersText(note, accountKey, cacheController, accountController);
        result.reRequestedWatchersText = getReRequestedWatchersText(note, accountKey, cacheController, mentionedIds, accountController);

        // The closed or reopened line is built when every change is requested, or for the last
        // note that closed the task, so the closing stays visible in the short view.
        // isClosedBefore is always false here.
        result.closedReopenedText = showAllChanges || meaningfulTaskNotes.isLastNoteThatClosedTheTask(note)
                ? getClosedReopenedText(
                result.note,
                false,
                true,
                result.taskCalculator.isBlog(result.note.getTaskId()),
                accountKey,
                cacheController,
                accountController)
                : null;

        // These lines appear only in the full history view; when showAllChanges is false the
        // fields stay null, and getAdditionals and allAdditionalsAreEmpty treat null as empty.
        if (showAllChanges) {
            result.spentTimeText = getSpentTimeText(result.note, accountKey, cacheController, accountController);
            result.changedSubjectText = getChangedSubjectText(result.note, accountKey, cacheController, accountController);
            result.addedProjectsText = getAddedProjectsText(result.note, accountKey, cacheController, accountController);
            result.removedProjectsText = getRemovedProjectsText(result.note, accountKey, cacheController, accountController);
            result.changeAsapText = getChangedAsapText(result.note, false, accountKey, cacheController, accountController);
            result.movedToScheduledText = getMovedToScheduledText(result.note);
            result.movedToInboxText = getMovedToInboxText(result.note, 0);
            result.followingText = getFollowingText(result.note, accountKey, cacheController, taskCalculator, accountController);
            result.editedText = getEditedText(note, accountKey, cacheController, accountController);
        }

        return result;
    }


    public String getText() {
        return text;
    }

    /**
     * Returns null for edit notes, whose change shows as editedText instead. A non-null edited
     * version is returned as is. Only the raw note text goes through removeForbiddenCharacters.
     */
    @Nullable
    private static String getText(@Nullable INote note, @NonNull TaskCalculator tc, @Nullable String editedVersion) {
        if (NoteHelper.isEdit(note)) {
            return null;
        }
        return editedVersion == null ? TextHelper.removeForbiddenCharacters(NoteHelper.getRawNoteText(tc, note)) : editedVersion;
    }

    /**
     * Precedence: edit notes have no attachments, then an edited note's current attachments, then
     * the task's attachments for the first note, then the note's own list. isEdited and
     * taskCalculator must already be set by fromNote.
     */
    public List<? extends IAttachment> getAttachments() {
        if (NoteHelper.isEdit(note)) {
            return Collections.emptyList();
        } else {
            if (isEdited) {
                return editedAttachments;
            }
            else if (taskCalculator.isFirstNote(note.getNoteId(), note.getTaskId())) {
                return taskCalculator.getAttachments(note.getTaskId());
            } else {
                return note.getAttachments();
            }
        }
    }

    /**
     * Check the note's fields
     * For the ordinary case it's enough to check text, responsible change, due text, form changes. But it also can be only approvals' change, so additional checks are added.
     * If we want all changes of note, there are added other checks.
     * @param note - note to check
     * @param showAllChanges - do we need to show all changes or only responsible/due/text change
     * @return empty or not
     */
    public static boolean isEmpty(@Nullable INote note,
                                  @NonNull CacheController cacheController,
                                  boolean showAllChanges,
                                  boolean forAnnouncement,
                                  @NonNull TaskAdapterNd.MeaningfulTaskNotes meaningfulTaskNotes) {
        // Without the full history, edit notes are always empty; with it they go through the
        // checks below like any other note.
        if (NoteHelper.isEdit(note) && !showAllChanges) {
            return true;
        }
        // These two flags keep a note visible even when it carries no other change, since either
        // one makes the expression below false.
        boolean lastThatClosedTheTask = meaningfulTaskNotes.isLastNoteThatClosedTheTask(note);
        boolean lastThatAddedCurrentUserToParticipants = meaningfulTaskNotes.isLastNoteThatAddedCurrentUserToParticipants(note);
        ArrayList<ArrayList<Integer>> addedApprovals = note.getAddedApprovalIdsBySteps();
        // A step list counts as empty when it is null, has no steps, or has one step with no ids.
        // For example, [[]] is empty while [[], []] is not.
        boolean addedApprovalsAreEmpty = addedApprovals == null || (addedApprovals.isEmpty() || (addedApprovals.size() == 1 && addedApprovals.get(0).isEmpty()));
        ArrayList<ArrayList<Integer>> removedApprovals = note.getRemovedApprovalIdsBySteps();
        boolean removedApprovalsAreEmpty = removedApprovals == null || (removedApprovals.isEmpty() || (removedApprovals.size() == 1 && removedApprovals.get(0).isEmpty()));
        ArrayList<ArrayList<Integer>> reRequestedApprovals = note.getRerequestedApprovalIdsBySteps();
        boolean reRequestedApprovalsAreEmpty = reRequestedApprovals == null || (reRequestedApprovals.isEmpty() || (reRequestedApprovals.size() == 1 && reRequestedApprovals.get(0).isEmpty()));
        String noteText = note.getText();

        int[] addedProjectIds = note.getAddedProjectIds();
        int[] removedProjectIds = note.getRemovedProjectIds();

        // A note is empty only when every check holds. The first group covers text, attachments,
        // assignee, due date, form changes and approval reaction. The middle group covers the
        // approval, watcher and subprocess lists. The last group counts only when showAllChanges
        // is set.
        return TextUtils.isEmpty(noteText)
                && !NoteHelper.hasIAttachments(note)

                && ChangeResponsibleType.calculate(note.getNoteCreatorId(), note.getReassignPersonId()) == ChangeResponsibleType.NotChanged

                && (forAnnouncement || !note.isDueDateChanged())

                && note.getFormChanges() == null
                && note.getApproveType() == 0 //approve type

                && !lastThatClosedTheTask
                && !lastThatAddedCurrentUserToParticipants
                && removedApprovalsAreEmpty
                && addedApprovalsAreEmpty
                && reRequestedApprovalsAreEmpty
                && note.getRemovedWatcherParticipantIds().isEmpty()
                && note.getAddedWatcherParticipantIds().isEmpty()
                && note.getRerequestedWatcherParticipantIds().isEmpty()
                && note.getCreatedSubprocessTaskIds() == null

                && (
                !showAllChanges || (
                        NoteHelper.getNoteSpentMinutes(note) == 0
                                && note.getNoteSubject() == null
                                && (addedProjectIds == null || addedProjectIds.length == 0 || !hasVisibleProjects(addedProjectIds, cacheController))
                                && (removedProjectIds == null || removedProjectIds.length == 0 || !hasVisibleProjects(removedProjectIds, cacheController))
                                && note.getAsapType() == 0
                                && !note.closesTask()
                                && !note.isReopened()
                                && note.getScheduleDateTime() == null
                                && note.getFollowInt() == 0
                )
        )
                ;
    }

    /**
     * True as soon as any id resolves through getProject(id, true); false for an empty array.
     */
    private static boolean hasVisibleProjects(int[] projectIds, CacheController cc) {
        for(int id : projectIds) {
            if (null != cc.getProject(id, true))
                return true;
        }
        return false;
    }

    /**
     * Debug text with the raw note text, create date and reassign id; it reads note without a null
     * check.
     */
    @Override
    public String toString() {
        return String.format("text: %s, date created: %s, assignTo id %s:", note.getText(), note.getNoteCreateDate(), note.getReassignPersonId());
    }

    /**
     * One found task URL: start and end are Matcher offsets into the original text, with end
     * exclusive. noteId is null when the URL has no commentId part, and link is the full matched
     * URL.
     */
    private static class TaskSpanInfo{
        final int start;
        final int end;
        final long taskId;
        final Long noteId;
        final String link;

        private TaskSpanInfo(int start, int end, long taskId, Long noteId, String link) {
            this.start = start;
            this.end = end;
            this.taskId = taskId;
            this.noteId = noteId;
            this.link = link;
        }
    }

    /**
     * Replaces info's range in ssb with "#" plus the task id, adding the arrow character when a
     * comment id is present, and puts a link span to the full URL on the new text. For example, a
     * URL for task 42 with commentId 7 becomes "#42" plus the arrow. Old CommentTextLinkSpans in
     * that range are removed first, so only the new span remains on the shortened text.
     */
    private static void squeezeTaskLink(@NonNull SpannableStringBuilder ssb,
                                        OnLinkClickedListener onLinkClickedListener,
                                        TaskSpanInfo info) {

        String text = '#' + String.valueOf(info.taskId);
        if (info.noteId != null) {
            text += "\u2193"; // char: bottom arrow
        }
        SpannableString calculatedUrlSpan = new SpannableString(text);
        calculatedUrlSpan.setSpan(new CommentTextLinkSpan(info.link, onLinkClickedListener), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        CommentTextLinkSpan[] spans = ssb.getSpans(info.start, info.end, CommentTextLinkSpan.class);
        for (CommentTextLinkSpan span : spans) {
            ssb.removeSpan(span);
        }
        ssb.replace(info.start, info.end, calculatedUrlSpan);
    }

    /**
     * Replaces internal task links found in the text with short "#taskId" links.
     * @return a copy of the text with the found task links squeezed
     */
    public static SpannableStringBuilder parseTaskInternalLinks(
            @NonNull CharSequence spannableStringBuilder,
            @NonNull String apiRoot,
            OnLinkClickedListener onLinkClickedListener) {
        // Works on a copy, so the caller's text and spans are left unchanged.
        final SpannableStringBuilder ssb = new SpannableStringBuilder(spannableStringBuilder);

        // Offsets are taken from the original text. They stay valid in the copy only because the
        // replacements below run from the last match to the first.
        List<TaskSpanInfo> taskSpanInfos = findAllTaskSpans(spannableStringBuilder, apiRoot);

        // going backwards so that replacing a link doesn't shift the positions of the previous ones
        for (int i = taskSpanInfos.size() - 1; i >= 0; i--) {
            TaskSpanInfo taskSpanInfo = taskSpanInfos.get(i);
            squeezeTaskLink(ssb, onLinkClickedListener, taskSpanInfo);
        }

        return ssb;
    }

    @NonNull
    private static List<TaskSpanInfo> findAllTaskSpans(@NonNull CharSequence spannableStringBuilder,
                                                       @NonNull String apiRoot) {
        // The default root selects a pattern that accepts http or https and two fixed hosts. Any
        // other root is placed verbatim before "/t#id".
        final boolean isDefaultRoot = "https://tasks.example".equals(apiRoot);

        String patternString;
        if (isDefaultRoot) {
            // Groups for the default root: 1 scheme, 2 host, 3 task id, 4 the optional commentId
            // part, 5 the comment id.
            patternString = "(https|http)://(tasks.example|dev.tasks.example)" + "/t#id" + "([0-9]+)(\\?commentId=(\\d+))?";
        } else {
            // Groups for a custom root: 1 task id, 2 the optional commentId part, 3 the comment
            // id. The read below therefore shifts each group number by two.
            patternString = apiRoot + "/t#id" + "([0-9]+)(\\?commentId=(\\d+))?";
        }

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(spannableStringBuilder);
        List<TaskSpanInfo> spanInfos = new ArrayList<>();
        while (matcher.find()) {
            final String taskIdString = matcher.group(isDefaultRoot ? 3 : 1);
            final String noteIdString = matcher.group(isDefaultRoot ? 5 : 3);

            // toLongOrNull gives null for digit runs too long for a long, and such a match is then
            // skipped by the check below.
            Long taskId = taskIdString  != null ? StringsKt.toLongOrNull(taskIdString) : null;
            Long noteId = noteIdString != null ? StringsKt.toLongOrNull(noteIdString) : null;
            String groupString = matcher.group(0);
            TaskSpanInfo lastSpanInfo = CollectionsKt.lastOrNull(spanInfos);
            // A match is kept only if it starts strictly after the previous kept match ends. A
            // link that begins exactly where the previous one ended is dropped.
            if (taskId != null && groupString != null && (lastSpanInfo == null || matcher.start() > lastSpanInfo.end)) {
                TaskSpanInfo taskSpanInfo = new TaskSpanInfo(matcher.start(), matcher.end(), taskId, noteId, groupString);
                spanInfos.add(taskSpanInfo);
            }
        }
        return spanInfos;
    }

    /**
     * Unlike parseTaskInternalLinks, this mutates ssb in place and returns the same object. Each
     * match of Constant.explicitTaskLinkPattern gets a link span to apiRoot + "/t#id" + the id
     * over the matched text, without changing the text.
     */
    public static SpannableStringBuilder parseExplicitTaskLinks(@NonNull String apiRoot,
                                                                @NonNull SpannableStringBuilder ssb,
                                                                @NonNull OnLinkClickedListener onLinkClickedListener) {
        Matcher m = Constant.explicitTaskLinkPattern.matcher(ssb);
        while (m.find()) {
            _L.d(TAG, "parseExplicitTaskLinks, group: %s, start: %s, end: %s", m.group(), m.start(), m.end());
            // Splitting on '#' must give exactly two parts with a positive int after the '#'. For
            // example, "#15" splits into "" and "15" and is linked, "#0" is not, and an id beyond
            // the int range raises NumberFormatException and is only logged.
            String[] split = m.group().split("#");
            boolean isValid = split.length == 2;
            try {
                isValid &= Integer.parseInt(split[1]) > 0;
            } catch (NumberFormatException e) {
                isValid = false;
                _L.w(TAG, e, "parseExplicitTaskLinks, unable to parse task link %s", m.group());
            }
            Long taskId = isValid ? StringsKt.toLongOrNull(split[1]) : null;
            if (taskId != null) {
                String urlString = apiRoot + "/t#id" + taskId.toString();
                // Flag 0 is passed for the span.
                ssb.setSpan(new CommentTextLinkSpan(urlString, onLinkClickedListener), m.start(), m.end(), 0);
            }
        }

        return ssb;
    }

    /**
     * Author title without the status emoji.
     */
    public static CharSequence getAuthorName(@Nullable INote note,
                                             @NonNull AccountKey accountKey,
                                             @NonNull CacheController cacheController,
                                             @NonNull AccountController accountController) {
        return getAuthorName(note, false, accountKey, cacheController, accountController);
    }

    /**
     * Same author title, with the author's status emoji appended when the person has one.
     */
    public static CharSequence getAuthorNameWithStatusEmoji(@Nullable INote note,
                                                            @NonNull AccountKey accountKey,
                                                            @NonNull CacheController cacheController,
                                                            @NonNull AccountController accountController) {
        return getAuthorName(note, true, accountKey, cacheController, accountController);
    }

    /**
     * Returns "" for a null note. External comments get the external-source form; all other notes
     * get the internal form, which alone honours requireEmoji.
     */
    @NonNull
    private static CharSequence getAuthorName(@Nullable INote note,
                                              boolean requireEmoji,
                                              @NonNull AccountKey accountKey,
                                              @NonNull CacheController cacheController,
                                              @NonNull AccountController accountController) {
        if (note == null)
            return "";

        final CharSequence noteAuthorTitle = note.isExternalComment() ?
                makeAuthorTextForExternalComment(note.getNoteCreatorId(), note.getExternalSource(), accountKey, cacheController, accountController) :
                makeAuthorTextForInternalComment(note.getNoteCreatorId(), note.getNoteCreatorName(), note.getCommentOwnerId(), note.getRealAction(), requireEmoji, accountKey, cacheController, accountController);

        return noteAuthorTitle;
    }

    /**
     * Builds the name, an optional status emoji, the author's roles in parentheses separated by
     * commas, and the "automatically" suffix for notes with a positive comment owner id. The whole
     * result is then made bold. For example, two roles give "Name (RoleA, RoleB)".
     */
    private static CharSequence makeAuthorTextForInternalComment(
            final int noteCreatorId,
            final String noteCreatorName,
            final int commentOwnerId,
            final RealAction realAction,
            boolean requireEmoji,
            @NonNull AccountKey accountKey,
            @NonNull CacheController cacheController,
            @NonNull AccountController accountController) {

        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(NoteHelper.getCommentAuthorName(noteCreatorId, noteCreatorName, accountKey, cacheController, accountController));
        if (requireEmoji) {
            Person author = cacheController.getPerson(noteCreatorId);
            String statusEmoji = Person.getStatusEmoji(author);
            if (!TextUtils.isEmpty(statusEmoji)) {
                result.append(" ").append(statusEmoji);
            }
        }
        // Roles are added only when rolesId exists and is non-empty; each role id is resolved
        // through Person.getName.
        if (realAction != null && realAction.rolesId != null && realAction.rolesId.size() > 0) {
            result.append(" (");
            for (int i = 0; i < realAction.rolesId.size(); i++) {
                if (i > 0)
                    result.append(", ");
                Integer currentRoleId = realAction.rolesId.get(i);
                result.append(Person.getName(currentRoleId, accountKey, cacheController, accountController));
            }
            result.append(")");
        }
        if (commentOwnerId > 0) {
            result.append(" ").append(P.getApp().getResources().getString(R.string.nd_task_automatically));
        }
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), 33);
        return result;
    }

    /**
     * Three shapes. An outbound private comment gives the bold creator name, a space, then the
     * external author. An outbound public comment gives the bold creator name followed by the
     * "sent to" string formatted with the external author. An inbound comment gives only the bold
     * external author name.
     */
    private static CharSequence makeAuthorTextForExternalComment(
            final int noteCreatorId,
            @NonNull final ExternalSource externalSource,
            @NonNull AccountKey accountKey,
            @NonNull CacheController cacheController,
            @NonNull AccountController accountController) {
        final SpannableStringBuilder result = new SpannableStringBuilder();
        String externalSourceAuthorName = NoteHelper.getExternalSourceAuthorName(externalSource,
                noteCreatorId, accountKey, cacheController, accountController);
        if (!externalSource.inbound) {
            if (externalSource.isPrivateComment()) {
                CompatibilityUtils.spannableAppend(result, new StyleSpan(Typeface.BOLD), Person.getName(noteCreatorId, accountKey, cacheController, accountController))
                        .append(" ")
                        .append(externalSourceAuthorName);
            } else {
                CompatibilityUtils.spannableAppend(result, new StyleSpan(Typeface.BOLD), Person.getName(noteCreatorId, accountKey, cacheController, accountController))
                        .append(String.format(ResourceUtils.string(R.string.nd_comment_sent_to), externalSourceAuthorName));
            }
        } else {
            CompatibilityUtils.spannableAppend(result, new StyleSpan(Typeface.BOLD), externalSourceAuthorName);
        }

        return result;
    }

    /**
     * Null when the note logs no spent minutes. Otherwise it returns a bold author name plus
     * suffix, followed by the hours-and-minutes text for those minutes.
     */
    public static SpannableString getSpentTimeText(@Nullable INote note,
                                                   @NonNull AccountKey accountKey,
                                                   @NonNull CacheController cacheController,
                                                   @NonNull AccountController accountController) {
        if (note == null)
            return null;

        int noteSpentMinutes = NoteHelper.getNoteSpentMinutes(note);
        if (noteSpentMinutes == 0)
            return null;

        CharSequence authorName = getAuthorName(note, accountKey, cacheController, accountController);
        String time = TimeHelper.getHoursMinutesText(noteSpentMinutes, false);

        String authorNameSuffix = P.getApp().getResources().getString(R.string.nd_task_user_name_suffix);
        return fromBoldAndNormal(authorName + authorNameSuffix, time);
    }

    /**
     * Null for external comments and whenever ChangeResponsibleType reports no change. A cleared
     * assignee gives "author: not set" only if the current account may see assignees. A real
     * change gives "author, arrow, new assignee", all in bold.
     */
    @Nullable
    static CharSequence getChangedResponsibleText(final INote note,
                                                  @NonNull AccountKey accountKey,
                                                  @NonNull CacheController cacheController,
                                                  @NonNull TaskCalculator taskCalculator,
                                                  @NonNull AccountController accountController) {
        SpannableString result = null;
        if (note != null && !note.isExternalComment()) {
            ChangeResponsibleType changeResponsibleType = ChangeResponsibleType.calculate(note.getNoteCreatorId(), note.getReassignPersonId());
            if (changeResponsibleType == ChangeResponsibleType.NotChanged) {
                return null;
            }
            // e.g. "Author: assignee not set" or "Author [arrow] Assignee"
            if (changeResponsibleType == ChangeResponsibleType.Cleared) {
                if (!taskCalculator.canChangeAndSeeAssignee(accountKey, note.getTaskId())) {
                    return null;
                }
                return fromBoldAndNormal(getAuthorName(note, accountKey, cacheController, accountController) + ": ", ResourceUtils.string(R.string.nd_assignee_not_set));
            }
            // toString drops the spans of the author title; the bold style is applied again to the
            // whole string below.
            String authorName = getAuthorName(note, accountKey, cacheController, accountController).toString();
            // The three spaces leave room for the arrow. With a five-character author name the
            // string is the name, three spaces, then the assignee. The image span covers index 6,
            // the middle space, so one plain space stays on each side of the arrow.
            String authorNameAndRightArrow = authorName + "   " + Person.getName(note.getReassignPersonId(), accountKey, cacheController, accountController);
            result = new SpannableString(authorNameAndRightArrow);
            Drawable rightArrow = ResourceUtils.getDrawable(R.drawable.ic_forward_accent);
            // An ImageSpan draws nothing useful without bounds, so the drawable is sized to its
            // intrinsic width and height first.
            rightArrow.setBounds(0, 0, rightArrow.getIntrinsicWidth(), rightArrow.getIntrinsicHeight());
            result.setSpan(new ImageSpan(rightArrow, ImageSpan.ALIGN_BOTTOM),
                    authorName.length() + 1,
                    authorName.length() + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), 0);

        }
        return result;
    }

    /**
     * Null when the note carries no new subject; otherwise a bold author name plus suffix, then
     * the subject inserted into the format resource.
     */
    public static SpannableString getChangedSubjectText(@Nullable INote note,
                                                        @NonNull AccountKey accountKey,
                                                        @NonNull CacheController cacheController,
                                                        @NonNull AccountController accountController) {
        if (note == null)
            return null;
        String noteSubject = note.getNoteSubject();
        if (noteSubject == null)
            return null;

        CharSequence authorName = getAuthorName(note, accountKey, cacheController, accountController);

        String authorNameSuffix = P.getApp().getResources().getString(R.string.nd_task_user_name_suffix);
        String formatString = P.getApp().getResources().getString(R.string.nd_task_subject_changed_format);
        String text = String.format(formatString, noteSubject);
        return fromBoldAndNormal(authorName + authorNameSuffix, text);
    }

    /**
     * Drops forms and their descendants from the added ids, then keeps only projects found in the
     * cache. It returns null if nothing is left. One name uses the singular template; several use
     * the plural template with the names joined by commas.
     */
    public static SpannableString getAddedProjectsText(@Nullable INote note,
                                                       @NonNull AccountKey accountKey,
                                                       @NonNull CacheController cacheController,
                                                       @NonNull AccountController accountController) {
        if (note == null)
            return null;

        List<Integer> ids = TypeCastingUtils.aInt2alInteger(note.getAddedProjectIds());
        ids = ProjectHelper.excludeFormsAndDescendants(ids, cacheController);

        if (Utils.Collections.isEmpty(ids))
            return null;

        ArrayList<String> names = getProjectNames(ids.toArray(new Integer[ids.size()]), cacheController);
        if (names == null || names.isEmpty()) {
            return null;
        }

        String template = aggregateStrings(
                names,
                ResourceUtils.string(R.string.nd_task_private_list_added_text),
                ResourceUtils.string(R.string.nd_task_private_lists_added_text));
        if (template == null) {
            return null;
        }

        CharSequence authorName = CommentEntry.getAuthorName(note, accountKey, cacheController, accountController);
        String authorNameSuffix = P.getApp().getResources().getString(R.string.nd_task_user_name_suffix);
        return fromBoldAndNormal(authorName + authorNameSuffix, template);
    }

    /**
     * Mirrors getAddedProjectsText for removed project ids, with the removal templates.
     */
    public static SpannableString getRemovedProjectsText(@Nullable INote note,
                                                         @NonNull AccountKey accountKey,
                                                         @NonNull CacheController cacheController,
                                                         @NonNull AccountController accountController) {
        if (note == null)
            return null;
        List<Integer> ids = TypeCastingUtils.aInt2alInteger(note.getRemovedProjectIds());
        ids = ProjectHelper.excludeFormsAndDescendants(ids, cacheController);

        if (Utils.Collections.isEmpty(ids))
            return null;

        ArrayList<String> names = getProjectNames(ids.toArray(new Integer[ids.size()]), cacheController);
        if (names == null || names.isEmpty()) {
            return null;
        }

        String text = aggregateStrings(names,
                ResourceUtils.string(R.string.nd_task_private_list_removed_text),
                ResourceUtils.string(R.string.nd_task_private_lists_removed_text));
        if (text == null)
            return null;

        CharSequence authorName = getAuthorName(note, accountKey, cacheController, accountController);
        String authorNameSuffix = P.getApp().getResources().getString(R.string.nd_task_user_name_suffix);
        return fromBoldAndNormal(authorName + authorNameSuffix, text);
    }

    /**
     * Null for ASAPTYPE_UNDEFINED. Otherwise NoteHelper.getAsapAfter decides from the note's asap
     * type and wasAsapBefore whether the set text or the unset text follows the bold author name.
     */
    public static SpannableString getChangedAsapText(@Nullable INote note,
                                                     boolean wasAsapBefore,
                                                     @NonNull AccountKey accountKey,
                                                     @NonNull CacheController cacheController,
                                                     @NonNull AccountController accountController) {
        if (note == null)
            return null;
        int asapType = note.getAsapType();

        if (asapType == BaseRequest.ASAPTYPE_UNDEFINED)
            return null;
        String text = NoteHelper.getAsapAfter(asapType, wasAsapBefore)
                ? P.getApp().getResources().getString(R.string.nd_task_asap_set_text)
                : P.getApp().getResources().getString(R.string.nd_task_asap_unset_text);

        CharSequence authorName = getAuthorName(note, accountKey, cacheController, accountController);
        String authorNameSuffix = P.getApp().getResources().getString(R.string.nd_task_user_name_suffix);

        return fromBoldAndNormal(authorName + authorNameSuffix, text);
    }

    /**
     * Only a note whose category is CATEGORY_SCHEDULED and which carries a schedule date gives
     * text, built by TimeHelper.getScheduledText; any other note gives null.
     */
    public static String getMovedToScheduledText(@Nullable INote note) {
        if (note == null)
            return null;

        int category = note.getCategory();
        if (category != BaseRequest.CATEGORY_SCHEDULED)
            return null;

        Calendar scheduled = note.getScheduleDateTime();
        if (scheduled == null)
            return null;

        return TimeHelper.getScheduledText(scheduled, true);
    }

    /**
     * Gives text only when NoteHelper.getFolderIdAfter yields folder 1 and folderIdBefore is 5. A
     * note with a positive comment owner id then gets the "reminder rang" text; any other note
     * gets the "reminder cancelled" text.
     */
    public static String getMovedToInboxText(@Nullable INote note,
                                             int folderIdBefore) {
        if (note == null)
            return null;

        int category = note.getCategory();
        int newFolderId = NoteHelper.getFolderIdAfter(category, folderIdBefore);
        if (newFolderId != 1)
            return null;

        if (folderIdBefore != 5)
            return null;

        if (note.getCommentOwnerId() > 0) {
            return P.getApp().getResources().getString(R.string.nd_task_reminder_rang_text);
        }
        return ResourceUtils.string(R.string.nd_task_reminder_cancelled_text);
    }

    /**
     * Null unless the note marks its due date as changed. With showAuthor false the bold part is
     * empty, so only the due text remains.
     */
    public static SpannableString getChangedDueText(@Nullable INote note,
                                                    boolean showAuthor,
                                                    @NonNull AccountKey accountKey,
                                                    @NonNull CacheController cacheController,
                                                    @NonNull AccountController accountController) {
        if (note == null)
            return null;

        if (!note.isDueDateChanged())
            return null;

        CharSequence authorName = showAuthor ? getAuthorName(note, accountKey, cacheController, accountController) + ResourceUtils.string(R.string.nd_task_user_name_suffix) : null;
        String dueAfterText = null;

        SimpleDateFormat format = new SimpleDateFormat();
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar dueDate = note.getDueDate();
        Calendar due = note.getDue();
        int dueDuration = note.getDuration();

        // Precedence: due, which carries a time, is formatted with the note's duration. A plain
        // dueDate comes next, with the flag false and duration 0. When neither is set, the due
        // date counts as removed.
        if (dueDate == null && due == null) {
            dueAfterText = ResourceUtils.string(R.string.nd_task_duedate_unset_text);
        } else if (due != null) {
            dueAfterText = TimeHelper.getDueTextFullForComment(due, true, dueDuration);
        } else {
            dueAfterText = TimeHelper.getDueTextFullForComment(dueDate, false, 0);
        }

        return fromBoldAndNormal(authorName, dueAfterText);
    }

    /**
     * Null when the note neither closes nor is reopened (close type 0 and no reopen).
     * NoteHelper.getIsClosedAfter picks the closed or reopened wording, and blog tasks use their
     * own strings.
     */
    public static SpannableString getClosedReopenedText(@Nullable INote note,
                                                        boolean isClosedBefore,
                                                        final boolean showAuthor,
                                                        final boolean isBlog,
                                                        @NonNull AccountKey accountKey,
                                                        @NonNull CacheController cacheController,
                                                        @NonNull AccountController accountController) {
        if (note == null)
            return null;

        int closeType = note.getCloseType();
        boolean isRequestedToReopen = note.isReopened();
        if (closeType == 0 && !isRequestedToReopen) {
            return null;
        }
        CharSequence authorName = showAuthor ? getAuthorName(note, accountKey, cacheController, accountController) + ResourceUtils.string(R.string.nd_task_user_name_suffix) : null;
        String closedReopenedText = NoteHelper.getIsClosedAfter(closeType, isRequestedToReopen, isClosedBefore) ? ResourceUtils.string(isBlog ? R.string.nd_blog_close_text : R.string.nd_task_closed_text) : ResourceUtils.string(isBlog ? R.string.nd_blog_reopened_text : R.string.nd_task_reopened_text);

        return fromBoldAndNormal(authorName, closedReopenedText);
    }


    /**
     * Works per workflow step. Each step's ids are de-duplicated in order, then mentioned people,
     * the new responsible and, on the task's first note, the creator are removed. Empty steps are
     * still added so that list index j stays equal to the step number that getApprovalText prints.
     */
    static Spannable getAddedApprovalsText(@NonNull INote note,
                                           @NonNull AccountKey accountKey,
                                           @NonNull CacheController cacheController,
                                           @NonNull TaskCalculator taskCalculator,
                                           @Nullable Set<Integer> mentionedIds,
                                           @NonNull AccountController accountController) {
        List<Collection<Integer>> addedApprovalsBySteps = new ArrayList<>();
        int approvalsAdded = 0;

        ArrayList<ArrayList<Integer>> rawApprovals = note.getAddedApprovalIdsBySteps();
        for (List<Integer> rawStepApprovalsIds : rawApprovals) {
            LinkedHashSet<Integer> approvalsIds = new LinkedHashSet<>(rawStepApprovalsIds);
            // exclude approvals from the response text
            approvalsIds.removeAll(mentionedIds);
            // exclude responsible
            approvalsIds.remove(note.getReassignPersonId());
            // if the first note, exclude initiator
            if (taskCalculator.isFirstNote(note.getNoteId(), note.getTaskId())) {
                approvalsIds.remove(note.getNoteCreatorId());
            }

            addedApprovalsBySteps.add(approvalsIds);
            // Example: raw steps [[3,4],[4,7]], mentioned {4} and responsible 7 give steps
            // [[3],[]] and a total of 1.
            approvalsAdded += approvalsIds.size();
        }

        if (approvalsAdded == 0) {
            return null;
        }

        // "Only me" means exactly one added approver in total, and that approver is the note's
        // creator sitting in step 0.
        boolean isOnlyMeNewApprover = approvalsAdded == 1 && addedApprovalsBySteps.get(0).contains(note.getNoteCreatorId());

        return getApprovalText(note, accountKey, cacheController, taskCalculator, addedApprovalsBySteps,
                isOnlyMeNewApprover,
                ResourceUtils.string(R.string.comment_entry_added),
                ResourceUtils.string(R.string.comment_entry_self_to_approvals),
                ResourceUtils.string(R.string.comment_entry_to_approvals),
                ResourceUtils.string(R.string.comment_entry_to_step),
                accountController);
    }


    /**
     * Unlike the added case, nothing is filtered out. The total counts raw ids per step before
     * de-duplication, and steps stay in index order for getApprovalText.
     */
    static Spannable getRemovedApprovalsText(@NonNull INote note,
                                             @NonNull AccountKey accountKey,
                                             @NonNull CacheController cacheController,
                                             @NonNull TaskCalculator taskCalculator,
                                             @NonNull AccountController accountController) {
        final List<Collection<Integer>> removedApprovalsBySteps = new ArrayList<>();
        int removedApprovalsTotal = 0;

        ArrayList<ArrayList<Integer>> rawApprovals = note.getRemovedApprovalIdsBySteps();
        for (List<Integer> rawStepApprovalsIds : rawApprovals) {
            removedApprovalsBySteps.add(new LinkedHashSet<>(rawStepApprovalsIds));
            removedApprovalsTotal += rawStepApprovalsIds.size();
        }

        if (removedApprovalsTotal == 0) {
            return null;
        }

        boolean isOnlyMeRemovedFromApprovers = removedApprovalsTotal == 1 && removedApprovalsBySteps.get(0).contains(note.getNoteCreatorId());

        return getApprovalText(note, accountKey, cacheController, taskCalculator, removedApprovalsBySteps,
                isOnlyMeRemovedFromApprovers,
                ResourceUtils.string(R.string.comment_entry_removed),
                ResourceUtils.string(R.string.comment_entry_self_from_approvals),
                ResourceUtils.string(R.string.comment_entry_from_approvals),
                ResourceUtils.string(R.string.comment_entry_from_step),
                accountController);
    }

    /**
     * Starts with the bold initiator name and changePrefix. A lone self-change in a single-step
     * workflow appends the self wording. Otherwise each non-empty step adds its bold names, with
     * ", " between steps. Step 0 of a single-step workflow is followed by stepsMatch; every other
     * step gets toStep and the step name.
     */
    private static SpannableStringBuilder getApprovalText(@NonNull INote note,
                                                          @NonNull AccountKey accountKey,
                                                          @NonNull CacheController cacheController,
                                                          @NonNull TaskCalculator taskCalculator,
                                                          List<Collection<Integer>> approvalsBySteps,
                                                          boolean isOnlyMeApprover,
                                                          @NonNull String changePrefix,
                                                          @NonNull String onlyMyselfIsApprover,
                                                          @NonNull String stepsMatch,
                                                          @NonNull String toStep,
                                                          @NonNull AccountController accountController) {
        CharSequence initiatorName = Person.getName(note.getNoteCreatorId(), accountKey, cacheController, accountController);
        int stepsCount = taskCalculator.getWorkflowStepsCount(note.getTaskId());

        SpannableStringBuilder result = new SpannableStringBuilder();
        append(result, initiatorName, new StyleSpan(Typeface.BOLD)).append(' ').append(changePrefix).append(' ');

        // With a total of one there is at most one non-empty step, so this loop appends the self
        // text at most once.
        if (isOnlyMeApprover && stepsCount == 1) {
            for (int j = 0; j < approvalsBySteps.size(); j++) {
                Collection<Integer> stepApprovalIds = approvalsBySteps.get(j);

                if (!stepApprovalIds.isEmpty()) {
                    result.append(onlyMyselfIsApprover);
                }
            }
        } else {
            boolean firstPersonAdded = false;
            for (int j = 0; j < approvalsBySteps.size(); j++) {
                Collection<Integer> stepApprovalIds = approvalsBySteps.get(j);

                if (!stepApprovalIds.isEmpty()) {
                    if (firstPersonAdded) {
                        result.append(", ");
                    }
                    appendPersonNames(result, stepApprovalIds, accountKey, cacheController, accountController);
                    firstPersonAdded = true;

                    if (j == 0 && stepsCount == 1) {
                        result.append(' ').append(stepsMatch);
                    } else {
                        // Example with two steps and ids [[3],[5]]: "Name added P3 to step <name
                        // of 0>, P5 to step <name of 1>", with step names taken from
                        // FormHelper.getStepNameIfEmpty.
                        result.append(' ').append(toStep).append(' ').append(FormHelper.getStepNameIfEmpty(j));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Filters each step's re-requested ids by the mentioned people and returns null when every
     * step ends up empty. It then merges all steps into one ordered set, except the step the task
     * was returned to, and lists those names after the re-requested wording.
     */
    private static Spannable getReRequestedApprovalsText(@NonNull INote note,
                                                         @NonNull AccountKey accountKey,
                                                         @NonNull CacheController cacheController,
                                                         @Nullable Set<Integer> mentionedIds,
                                                         @NonNull AccountController accountController) {
        final List<Collection<Integer>> reRequestedApprovalsBySteps = new ArrayList<>();

        ArrayList<ArrayList<Integer>> rawApprovals = note.getRerequestedApprovalIdsBySteps();
        for (List<Integer> rawStepApprovalsIds : rawApprovals) {
            LinkedHashSet<Integer> approvalsIds = new LinkedHashSet<>(rawStepApprovalsIds);
            // exclude approvals from the response text
            approvalsIds.removeAll(mentionedIds);
            reRequestedApprovalsBySteps.add(approvalsIds);
        }

        boolean emptyApprovalsReRequested = Utils.Collections.all(reRequestedApprovalsBySteps, Collection::isEmpty);
        if (emptyApprovalsReRequested) {
            return null;
        }

        CharSequence initiatorName = Person.getName(note.getNoteCreatorId(), accountKey, cacheController, accountController);

        SpannableStringBuilder result = new SpannableStringBuilder();
        append(result, initiatorName, new StyleSpan(Typeface.BOLD));
        result.append(' ').append(ResourceUtils.string(R.string.comment_entry_re_requested_approval_of)).append(' ');

        Set<Integer> newApprovalsIds = new LinkedHashSet<>();
        for (int i = 0; i < reRequestedApprovalsBySteps.size(); i++) {
            // exclude step to which the task was returned
            if (note.getStepReturnedTo() != null && note.getStepReturnedTo() == i) {
                continue;
            }

            newApprovalsIds.addAll(reRequestedApprovalsBySteps.get(i));
        }

        boolean approvalsReRequested = !newApprovalsIds.isEmpty();
        if (approvalsReRequested) {
            appendPersonNames(result, newApprovalsIds, accountKey, cacheController, accountController);
        } else {
            return null;
        }

        return result;
    }


    /**
     * Same filtering as added approvals, but on one flat list: mentioned people, the new
     * responsible and, on the first note, the creator are removed. Null if nobody remains.
     */
    static Spannable getAddedWatchersText(@NonNull INote note,
                                          @NonNull AccountKey accountKey,
                                          @NonNull CacheController cacheController,
                                          @NonNull TaskCalculator taskCalculator,
                                          @Nullable Set<Integer> mentionedIds,
                                          @NonNull AccountController accountController) {
        Collection<Integer> set = new LinkedHashSet<>(note.getAddedWatcherParticipantIds());
        set.removeAll(mentionedIds);
        // exclude responsible
        set.remove(note.getReassignPersonId());
        // if the first note, exclude initiator
        if (taskCalculator.isFirstNote(note.getNoteId(), note.getTaskId())) {
            set.remove(note.getNoteCreatorId());
        }

        if (set.isEmpty()) {
            return null;
        }

        return getWatcherText(note, accountKey, cacheController, set, ResourceUtils.string(R.string.comment_entry_subscribed_to_task),
                ResourceUtils.string(R.string.comment_entry_added),
                ResourceUtils.string(R.string.comment_entry_to_watchers),
                accountController);
    }

    /**
     * No filtering here; the removed watcher ids are passed on as they are, and an empty list
     * gives null.
     */
    static Spannable getRemovedWatchersText(@NonNull INote note,
                                            @NonNull AccountKey accountKey,
                                            @NonNull CacheController cacheController,
                                            @NonNull AccountController accountController) {
        Collection<Integer> removedParticipantIds = note.getRemovedWatcherParticipantIds();
        if (removedParticipantIds.isEmpty()) {
            return null;
        }

        return getWatcherText(note, accountKey, cacheController, removedParticipantIds,
                ResourceUtils.string(R.string.comment_entry_unsubscribed_from_task),
                ResourceUtils.string(R.string.comment_entry_removed),
                ResourceUtils.string(R.string.comment_entry_from_watchers),
                accountController);
    }

    /**
     * If the only watcher is the note's creator, the text reads "name subscribed" or "name
     * unsubscribed". Otherwise it reads "name added/removed" followed by the bold names and the
     * watchers wording.
     */
    private static Spannable getWatcherText(@NonNull INote note,
                                            @NonNull AccountKey accountKey,
                                            @NonNull CacheController cacheController,
                                            @NonNull Collection<Integer> watcherIdsSet,
                                            @NonNull String subscribedToTask,
                                            @NonNull String added,
                                            @NonNull String toWatchers,
                                            @NonNull AccountController accountController) {
        CharSequence initiatorName = Person.getName(note.getNoteCreatorId(), accountKey, cacheController, accountController);

        SpannableStringBuilder result = new SpannableStringBuilder();
        append(result, initiatorName, new StyleSpan(Typeface.BOLD));

        boolean isOnlyMeWatcher = watcherIdsSet.size() == 1 && watcherIdsSet.contains(note.getNoteCreatorId());
        if (isOnlyMeWatcher) {
            result.append(' ').append(subscribedToTask);
            return result;
        }

        result.append(' ').append(added).append(' ');
        appendPersonNames(result, watcherIdsSet, accountKey, cacheController, accountController);
        result.append(' ').append(toWatchers);

        return result;
    }

    /**
     * Drops mentioned people from the re-requested watcher ids, returns null if none remain, and
     * otherwise lists them after the "canceled decision of" wording.
     */
    private static Spannable getReRequestedWatchersText(@NonNull INote note,
                                                        @NonNull AccountKey accountKey,
                                                        @NonNull CacheController cacheController,
                                                        @Nullable Set<Integer> mentionedIds,
                                                        @NonNull AccountController accountController) {
        Collection<Integer> set = new LinkedHashSet<>(note.getRerequestedWatcherParticipantIds());
        set.removeAll(mentionedIds);
        if (set.isEmpty()) {
            return null;
        }

        CharSequence initiatorName = Person.getName(note.getNoteCreatorId(), accountKey, cacheController, accountController);

        SpannableStringBuilder result = new SpannableStringBuilder();
        append(result, initiatorName, new StyleSpan(Typeface.BOLD));
        result.append(' ').append(ResourceUtils.string(R.string.comment_entry_canceled_decision_of)).append(' ');

        appendPersonNames(result, set, accountKey, cacheController, accountController);
        return result;
    }

    /**
     * Only the names are bold; the ", " separators stay plain because each name goes through
     * append with its own span. Names follow the collection's iteration order.
     */
    private static void appendPersonNames(SpannableStringBuilder b, Collection<Integer> ids, @NonNull AccountKey accountKey,
                                          @NonNull CacheController cacheController,
                                          @NonNull AccountController accountController) {
        boolean appendedPerson = false;
        for (int id : ids) {
            if (appendedPerson) {
                b.append(", ");
            }

            // make only person name bold, but not the whole text
            append(b, Person.getName(id, accountKey, cacheController, accountController), new StyleSpan(Typeface.BOLD));
            appendedPerson = true;
        }
    }

    /**
     * Collects removed approver ids from every step into one ordered set, drops responsibleAfter,
     * and returns null when nothing is left. Removed watchers are not included.
     */
    public static SpannableString getRemovedParticipantsText(@Nullable INote note,
                                                             int responsibleAfter,
                                                             @NonNull AccountKey accountKey,
                                                             @NonNull CacheController cacheController,
                                                             @NonNull AccountController accountController) {
        if (note == null)
            return null;
        LinkedHashSet<Integer> idsAll = new LinkedHashSet<>();

        ArrayList<ArrayList<Integer>> approvals = note.getRemovedApprovalIdsBySteps();
        if (approvals != null) {
            LinkedHashSet<Integer> approvalIds = flatten(approvals);
            if (approvalIds != null)
                idsAll.addAll(approvalIds);

        }
        idsAll.remove(responsibleAfter);

        if (idsAll.size() == 0)
            return null;

        return removedPersons(new ArrayList<>(idsAll), accountKey, cacheController, accountController);
    }

    /**
     * Builds the comma list while recording each name's start and end offsets, then makes every
     * name bold and struck through. For example, names "AB" and "CDE" give "AB, CDE" with spans
     * over [0,2) and [4,7), leaving the separator plain.
     */
    private static SpannableString removedPersons(@Nullable List<Integer> ids, @NonNull AccountKey accountKey, @NonNull CacheController cacheController, @NonNull AccountController accountController) {
        if (ids == null || ids.size() == 0)
            return null;

        StringBuilder result = new StringBuilder();
        ArrayList<Integer> personNameStarts = new ArrayList<>();
        ArrayList<Integer> personNameEnds = new ArrayList<>();
        int currentPosition = 0;
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                result.append(", ");
                // The offsets must grow by the two characters of ", " here, or every later span
                // would start too early.
                currentPosition += 2;
            }
            String personName = Person.getName(ids.get(i), accountKey, cacheController, accountController);
            result.append(personName);
            personNameStarts.add(currentPosition);
            currentPosition += personName.length();
            personNameEnds.add(currentPosition);
        }

        SpannableString ssb = new SpannableString(result.toString());

        for (int i = 0; i < ids.size(); i++) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), personNameStarts.get(i), personNameEnds.get(i), 0);
            ssb.setSpan(new StrikethroughSpan(), personNameStarts.get(i), personNameEnds.get(i), 0);
        }

        return ssb;
    }

    /**
     * Null unless getReactionSpan finds a returned step or an approval reaction. The bold author
     * name is followed by the three_spaces resource instead of the usual name suffix.
     */
    public static SpannableString getFormApproveText(@Nullable INote note,
                                                     @NonNull AccountKey accountKey,
                                                     @NonNull CacheController cacheController,
                                                     @NonNull TaskCalculator taskCalculator,
                                                     @NonNull AccountController accountController) {
        if (note == null)
            return null;

        SpannableString reactionSpan = getReactionSpan(note, taskCalculator, cacheController, accountKey, accountController);
        if (reactionSpan == null) {
            return null;
        }

        CharSequence authorName = getAuthorName(note, accountKey, cacheController, accountController);
        String authorNameSuffix = ResourceUtils.string(R.string.three_spaces);
        return fromBoldAndNormal(authorName + authorNameSuffix, reactionSpan);
    }

    /**
     * Null when the note has no form changes. Exactly one changed field gives its name, and the
     * result is null if the form or the field is not in the cache. Any other count, zero included,
     * uses the plural count text.
     */
    public static SpannableString getFormChangesText(@Nullable INote note,
                                                     @NonNull AccountKey accountKey,
                                                     @NonNull CacheController cacheController,
                                                     @NonNull AccountController accountController) {
        if (note == null) {
            return null;
        }

        FormData formChanges = note.getFormChanges();
        if (formChanges == null) {
            return null;
        }

        CharSequence authorName = getAuthorName(note, accountKey, cacheController, accountController);
        String authorNameSuffix = ResourceUtils.string(R.string.nd_task_user_name_suffix);
        String formChangesText;
        if (formChanges.fd_fields.size() == 1) {
            Form form = cacheController.getForm(formChanges.id, false);
            if (form == null) {
                return null;
            }
            FormField formField = form.getFormFieldById(formChanges.fd_fields.get(0).id, true);
            if (formField == null) {
                return null;
            }
            formChangesText = ResourceUtils.string(R.string.nd_form_field_change, formField.name);
        } else {
            int noteChangesCount = formChanges.fd_fields.size();
            formChangesText = ResourceUtils.getQuantityString(R.plurals.nd_form_field_changes, noteChangesCount, noteChangesCount);
        }
        return fromBoldAndNormal(authorName + authorNameSuffix, formChangesText);
    }

    /**
     * Never shown for the task's first note. A follow value of 1 reads as "followed"; any other
     * non-zero value reads as "unfollowed".
     */
    private static SpannableString getFollowingText(@Nullable INote note,
                                                    @NonNull AccountKey accountKey,
                                                    @NonNull CacheController cacheController,
                                                    @NonNull TaskCalculator taskCalculator,
                                                    @NonNull AccountController accountController) {
        if (note == null) {
            return null;
        }

        if (taskCalculator.isFirstNote(note.getNoteId(), note.getTaskId())) {
            return null;
        }

        if (note.getFollowInt() == 0) {
            return null;
        }

        CharSequence authorName = getAuthorName(note, accountKey, cacheController, accountController);
        String authorNameSuffix = ResourceUtils.string(R.string.nd_task_user_name_suffix);
        String followInt = note.getFollowInt() == 1
                ? ResourceUtils.string(R.string.nd_followed_the_task)
                : ResourceUtils.string(R.string.nd_unfollowed_the_task);
        return fromBoldAndNormal(authorName + authorNameSuffix, followInt);
    }

    /**
     * A returned step takes precedence over the approve type, and a note with neither gives null.
     * An empty step name still yields the icon with no text. The icon and colour are added only
     * when the reaction moves the step forward; otherwise the reaction text is plain.
     */
    private static SpannableString getReactionSpan(final INote iNote,
                                                   TaskCalculator taskCalculator,
                                                   @NonNull CacheController cacheController,
                                                   @NonNull AccountKey accountKey,
                                                   @NonNull AccountController accountController) {
        String imgPrefix = "";
        Integer stepReturnedTo = iNote.getStepReturnedTo();
        int color;
        int res;
        String reactionText;
        boolean moveStepForward;

        if (stepReturnedTo != null) {
            FormData form = taskCalculator.getForm(iNote.getTaskId());
            String stepName = FormHelper.getStepName(TaskHelper.getWorkflowSteps(form, cacheController), stepReturnedTo);
            // The returned-to case always sets moveStepForward to true, so it always gets the icon
            // and colour below.
            reactionText = !stepName.isEmpty() ? String.format(ResourceUtils.string(R.string.reaction_returned_to_step), stepName) : "";
            color = R.color.text_h0;
            res = R.drawable.ic_return_to_step;
            moveStepForward = true;
        } else if (iNote.getApproveType() != 0) {
            reactionText = ResourceUtils.string(ViewUtils.getApproveTypeText(iNote.getApproveType(), accountController.getUserProfile(accountKey)));
            moveStepForward = TaskHelper.isMoveStepForwardType(iNote.getApproveType());
            color = ViewUtils.getApproveTypeTextColor(iNote.getApproveType());
            res = ViewUtils.getApproveTypeDrawableForComment(iNote.getApproveType());
        } else {
            return null;
        }

        if (moveStepForward) {
            // the first char is replaced by the image, the no-break space separates it from the text
            imgPrefix = " ";
            imgPrefix += "\u00A0";
        }

        // With the icon, the text is a space, a no-break space, then the reaction, so the reaction
        // starts at index 2, which is where the colour span begins.
        String result = imgPrefix + reactionText;
        SpannableString spannableString = new SpannableString(result);

        if (moveStepForward) {
            Drawable drawableBig = ResourceUtils.getDrawable(res);
            // The icon is sized to the text_18 dimension rather than its intrinsic size.
            drawableBig.setBounds(0, 0, ResourceUtils.dimension(R.dimen.text_18), ResourceUtils.dimension(R.dimen.text_18));
            spannableString.setSpan(new ImageSpan(drawableBig, ImageSpan.ALIGN_BOTTOM), 0, 1, 33);

            // A colour of 0 means no colour resource, so the text keeps the default colour.
            if (color != 0) {
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(color)), 2, result.length(), 0);
            }
        }

        return spannableString;
    }

    /**
     * Either part may be null and is then treated as "". The bold span covers only boldPart's
     * length, and normalPart is appended after it without the bold style.
     */
    private static SpannableString fromBoldAndNormal(@Nullable CharSequence boldPart, @Nullable CharSequence normalPart) {
        if (boldPart == null) boldPart = "";
        if (normalPart == null) normalPart = "";

        SpannableStringBuilder builder = new SpannableStringBuilder(boldPart);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, boldPart.length(), 0);
        builder.append(normalPart);
        return SpannableString.valueOf(builder);
    }

    /**
     * Returns null only for a null array. Ids missing from the cache are skipped, so the list can
     * be shorter than ids, or empty.
     */
    @Nullable
    private static ArrayList<String> getProjectNames(Integer[] ids, @NonNull CacheController cacheController) {
        if (ids == null)
            return null;

        ArrayList<String> result = new ArrayList<>();

        for (Integer projectId : ids) {
            Project project = cacheController.getProject(projectId, true);
            if (project != null) {
                String projectName = project.getFullNameNd(cacheController);
                result.add(projectName);
            }
        }

        return result;
    }

    /**
     * One item gives the one-template directly followed by that item, with no separator added.
     * Several items give the many-template followed by the items joined with ", ". For example,
     * ["A","B"] gives the many-template then "A, B". An empty or null list gives null.
     */
    private static String aggregateStrings(@Nullable ArrayList<String> items,
                                           @NonNull String onetemplate,
                                           @NonNull String manyTemplate) {
        if (items == null || items.size() == 0 || onetemplate == null || manyTemplate == null)
            return null;

        if (items.size() == 1) {
            return onetemplate + items.get(0);
        }

        StringBuilder manyProjcts = new StringBuilder(manyTemplate);
        for (int i = 0; i < items.size(); i++) {
            if (i > 0)
                manyProjcts.append(", ");
            manyProjcts.append(items.get(i));
        }

        return manyProjcts.toString();
    }

    /**
     * Merges all steps into one set in first-seen order, so an id present in two steps appears
     * once; null sublists are skipped.
     */
    @Nullable
    private static LinkedHashSet<Integer> flatten(ArrayList<ArrayList<Integer>> list) {
        if (list == null)
            return null;

        LinkedHashSet<Integer> result = new LinkedHashSet<>();

        int n = list.size();
        for (int i = 0; i < n; i++) {
            ArrayList<Integer> sublist = list.get(i);
            if (sublist != null)
                result.addAll(sublist);
        }

        return result;
    }

    /**
     * Appends the "edited" stub to the end of the text. Spans are cleared starting one character
     * before the stub, so styling from the preceding text does not carry over. The stub is then
     * given italic, text_14-sized, text_h2-coloured appearance.
     */
    public static void addEditedMark(SpannableStringBuilder spannedText, Context context) {
        String pureText = ResourceUtils.string(R.string.comment_edited_stub);
        int start = spannedText.length();
        spannedText.append(pureText);
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        SpanEditor editor = new SpanEditor(spannedText);

        editor.removeAllSpansFromRange(
                spannedText,
                new IntRange(start - 1,
                        spannedText.length() + start - 1));

        int textSize = context.getResources().getDimensionPixelSize(R.dimen.text_14);
        ColorStateList textColor = ColorStateList.valueOf(context.getResources().getColor(R.color.text_h2));
        spannedText.setSpan(new TextAppearanceSpan(
                null,
                Typeface.ITALIC,
                textSize,
                textColor,
                null), start, spannedText.length(), flags);
    }

    /**
     * Only edit notes produce this line. The note's own create date and time serve as the moment
     * of the edit, and the author name is added as plain text without its bold span.
     */
    private static SpannableString getEditedText(@Nullable INote note,
                                                 @NonNull AccountKey accountKey,
                                                 @NonNull CacheController cacheController,
                                                 @NonNull AccountController accountController) {
        if (note == null || !NoteHelper.isEdit(note)) {
            return null;
        }

        SpannableStringBuilder spannedStringBuilder = new SpannableStringBuilder();
        CharSequence authorName = getAuthorName(note, accountKey, cacheController, accountController);
        spannedStringBuilder.append(authorName.toString()).append(' ');

        spannedStringBuilder.append(ResourceUtils.string(R.string.comment_edited_text, TimeHelper.getDateText(note.getNoteCreateDate()), TimeHelper.getTimeText(note.getNoteCreateDate())));

        return SpannableString.valueOf(spannedStringBuilder);
    }

    /**
     * Returns a new mutable list holding all twenty change lines in display order. Absent lines
     * stay in the list as nulls, so callers must skip them.
     */
    public List<CharSequence> getAdditionals() {
        CharSequence[] result = new CharSequence[]{
                changedResponsibleText,
                spentTimeText,
                changedSubjectText,
                addedProjectsText,
                removedProjectsText,
                changeAsapText,
                movedToScheduledText,
                movedToInboxText,
                changedDueText,
                addedApprovalsText,
                removedApprovalsText,
                reRequestedApprovalsText,
                addedWatchersText,
                removedWatchersText,
                reRequestedWatchersText,
                formReactionText,
                formChangesText,
                closedReopenedText,
                followingText,
                editedText};

        return new ArrayList<>(Arrays.asList(result));
    }

    /**
     * Checks the same twenty fields as getAdditionals; TextUtils.isEmpty counts both null and
     * zero-length text as empty.
     */
    public boolean allAdditionalsAreEmpty() {
        return TextUtils.isEmpty(changedResponsibleText)
                && TextUtils.isEmpty(spentTimeText)
                && TextUtils.isEmpty(changedSubjectText)
                && TextUtils.isEmpty(addedProjectsText)
                && TextUtils.isEmpty(removedProjectsText)
                && TextUtils.isEmpty(changeAsapText)
                && TextUtils.isEmpty(movedToScheduledText)
                && TextUtils.isEmpty(movedToInboxText)
                && TextUtils.isEmpty(changedDueText)
                && TextUtils.isEmpty(addedApprovalsText)
                && TextUtils.isEmpty(removedApprovalsText)
                && TextUtils.isEmpty(reRequestedApprovalsText)
                && TextUtils.isEmpty(addedWatchersText)
                && TextUtils.isEmpty(removedWatchersText)
                && TextUtils.isEmpty(reRequestedWatchersText)
                && TextUtils.isEmpty(formReactionText)
                && TextUtils.isEmpty(formChangesText)
                && TextUtils.isEmpty(closedReopenedText)
                && TextUtils.isEmpty(followingText)
                && TextUtils.isEmpty(editedText);
    }

    public TaskCalculator getTaskCalculator() {
        return taskCalculator;
    }

    @NonNull
    public AccountKey getAccountKey() {
        return accountKey;
    }

    /**
     * Notes with an external source never report as edited, even when the raw flag is set; if note
     * is null the raw flag is returned.
     */
    public boolean isEdited() {
        if (note == null) {
            return isEdited;
        } else {
            return isEdited && note.getExternalSource() == null;
        }
    }

    /**
     * Classifies what a note did to the assignee, from the author id and the reassign id.
     */
    private enum ChangeResponsibleType {
        NotChanged,
        Changed,
        Cleared;

        /**
         * A reassign id of 0 or below, or an author who is not a real person, means NotChanged. A
         * real author handing to a real person means Changed. A real author handing to a positive
         * id that is not a real person means Cleared.
         */
        static ChangeResponsibleType calculate(int fromId, int toId) {
            if (toId <= 0) {
                return NotChanged;
            } else if (TaskHelper.isRealPerson(fromId)) {
                if (TaskHelper.isRealPerson(toId)) {
                    return Changed;
                } else {
                    return Cleared;
                }
            } else {
                // the author is not a real person
                return NotChanged;
            }
        }
    }

    /**
     * Appends text and attaches the span to the appended characters only, exclusive on both ends,
     * so text added afterwards does not take on the style.
     */
    @NonNull
    private static SpannableStringBuilder append(
            @NonNull SpannableStringBuilder builder,
            @NonNull CharSequence text,
            @Nullable Object what) {
        return builder.append(text, what, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
