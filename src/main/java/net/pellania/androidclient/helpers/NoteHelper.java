/*
 * Reads INote instances for the task screens: whether a note changes approvals, has a form, body
 * or attachments, and what its text and author line are. The getResponsibleAfter, getAsapAfter,
 * getFolderIdAfter and getIsClosedAfter methods combine a previous value with the note's change to
 * give the resulting task state. Attachments are looked up among saved ones first, then among form
 * field values. Form attachments are marked expired from their field's valid-days count. The
 * render methods turn a note into CanvasDrawHelper MetaParts for the old task screen, with header
 * and body indented by getPaddingLeft.
 */
package net.pellania.androidclient.helpers;

import net.pellania.androidclient.data.TPMetadata;
import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.common.CanvasDrawHelper;
import net.pellania.androidclient.P;
import android.text.TextPaint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.newdesign.MarkUpHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.MigrationUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class NoteHelper
{
	private static final String TAG = "NoteHelper";

	/**
	 * Formatted with the US locale regardless of the device locale.
	 */
	public static SimpleDateFormat pvTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);

	// negative note ids are ordered after non-negative ones
	public static final Comparator<INote> COMPARATOR4NOTE = (note1, note2) ->
	{
		long id1 = note1.getNoteId();
		long id2 = note2.getNoteId();
		if ((id1 < 0L) != (id2 < 0L))
			return id1 < 0L ? 1 : -1;
		// Example: ids 5, 2, -1, -3 sort as 2, 5, -1, -3, with non-negative ids rising and
		// negative ones falling.
		return id1 < 0L ? Long.compare(id2, id1) : Long.compare(id1, id2);
	};

	/**
	 * Any rerequested, added or removed approval, or a non-zero approve type, counts; the three
	 * lists must be non-null.
	 */
	public static boolean hasApprovalsChanges(INote note)
	{
		return !note.getRerequestedApprovalIdsBySteps().isEmpty() ||
		note.getApproveType() != 0 ||
		!note.getAddedApprovalIdsBySteps().isEmpty() ||
		!note.getRemovedApprovalIdsBySteps().isEmpty();
	}

	/**
	 * Saved attachments are searched first, then the attachments of form fields whose _innerType
	 * is 6 in the note's form changes; null when neither holds aid.
	 */
	public static Attachment getAttachment(INote note, int aid)
	{
		Attachment a = TaskHelper.getAttachment(note.getSavedAttachments(), aid);
		if(a != null)
			return a;
		
		FormData f = note.getFormChanges();
		if(f == null || f.fd_fields == null || f.fd_fields.size() == 0)
			return null;
		
		for(FieldData fd : f.fd_fields)
		{
			if(fd._innerType != 6 || fd.attachments == null)
				continue;

			for(Attachment af : fd.attachments)
				if(af.id == aid)
					return af;
		}
		
		return null;
	}
	
	public static boolean hasForm(INote note)
	{
		FormData f = note.getFormChanges();
		if(f == null)
			return false;
		
		return f.fd_fields != null && f.fd_fields.size() > 0;
	}
	
	/**
	 * Whether the note has text to draw as its body.
	 */
	public static boolean hasBody(INote note)
	{
		return !TextUtils.isEmpty(note.getText());
	}

	/**
	 * Whether the note's header is drawn collapsed, with a link that opens the full note: so for
	 * notes that change the approvals, whose lists of people make a long header.
	 */
	public static boolean isNeedCollapse(INote note, CacheController cc)
	{
		return hasApprovalsChanges(note);
	}

	public static boolean hasIAttachments(INote note)
	{
		List<?> al = note.getAttachments();
		
		return al != null && al.size() > 0; 
	}
	
	/**
	 * Returns null rather than an empty list in three cases: the form data has no fields, its form
	 * is not cached, or no field of _innerType 6 has attachments. Each returned attachment gets
	 * _expired set in place.
	 */
	public static ArrayList<Attachment> getFormAttachments(FormData formData, CacheController cacheController)
	{
		ArrayList<Attachment> resultList = new ArrayList<>();
		
		if (formData == null || formData.fd_fields == null || formData.fd_fields.isEmpty())
			return null;

		Form form = cacheController.getForm(formData.id, false);
		if(form == null)
		{
			_L.w(TAG, "getFormAttachments, failed to get attachments due to form with id %s is missing from cache",formData.id);
			return null;
		}
		
		for(FieldData fd : formData.fd_fields)
		{
			if(fd._innerType != 6 || fd.attachments == null)
				continue;
			
			for(Attachment a : fd.attachments)
			{
				FormField ff = form.fields.get(fd.id);
				_L.d(TAG, "getFormAttachments, a.dateTaken: %s, ff.validDaysCount: %s, P.daysPassed(a.dateTaken): %s, a: %s", a.dateTaken, ff == null ? null : ff.validDaysCount, TimeHelper.dateDiffDays(a.dateTaken, null), a);
				// Expired when TimeHelper.dateDiffDays for dateTaken exceeds the field's
				// validDaysCount: 10 against 7 is expired, 7 against 7 is not; with no date, field
				// or count it never is.
				a. _expired = a.dateTaken != null 
								&& ff != null
								&& ff.validDaysCount != null 
								&& TimeHelper.dateDiffDays(a.dateTaken, null) > ff.validDaysCount;
			}
			
			resultList.addAll(fd.attachments);
		}
		
		return resultList.size() > 0 ? resultList : null;
	}

	/**
	 * Remote notes report only changedStep, and only if that step has rerequested approvals; local
	 * notes report the first step that has any. Example with steps [[], [7], [3]]: local gives 1,
	 * remote with changedStep 2 gives 2, and changedStep 0 gives null.
	 */
	public static Integer getStepReturnedTo(ArrayList<ArrayList<Integer>> rerequestedApprovalIdsBySteps, Integer changedStep, boolean isLocalNote)
	{
		if(!isLocalNote && changedStep == null)
			return null;
		
		for(int i = 0; i < rerequestedApprovalIdsBySteps.size(); i++)
		{
			if(!rerequestedApprovalIdsBySteps.get(i).isEmpty() && (isLocalNote || changedStep == i))
				return i;
		}
		
		return null;
	}
	
	/**
	 * A positive reassign id wins; 0 or negative keeps the original responsible.
	 */
	public static int getResponsibleAfter(INote note, int originalResponsible)
	{
		int responsibleAfter;
		if(note.getReassignPersonId() > 0)
			responsibleAfter = note.getReassignPersonId();
		else
			responsibleAfter = originalResponsible;
		
		return responsibleAfter;
	}



    public static boolean isNoteLocalAndFirst(TaskCalculator calculator, INote note)
    {
        return calculator.isFirstNote(note.getNoteId(), note.getTaskId()) && SyncHelper.noteIsLocal(note);
    }

    /**
     * For a task's first note while it is still local, the added approvals are taken from all
     * approvals of the task header instead of from the note; an unknown task gives an empty list.
     */
    public static ArrayList<ArrayList<Integer>> getAddedApprovalIdsByStepsFromNote(TaskCalculator calculator, INote note)
    {
        if (isNoteLocalAndFirst(calculator, note))
        {
            ITaskHeader task = calculator.getTaskHeader(note.getTaskId());
            if (task != null)
                return TaskHelper.getAllApprovalsBySteps(task.getApprovalsListBySteps());
            return new ArrayList<>();
        }
        else
            return note.getAddedApprovalIdsBySteps();
    }

	/**
	 * The first note shows the task body, or nothing when the task has a form. Later notes that
	 * created subprocesses show the subprocess message with the task's current agreement step. All
	 * other notes show their own text.
	 */
	public static String getRawNoteText(TaskCalculator calculator, INote note)
	{
        String result;
        if (calculator.isFirstNote(note.getNoteId(), note.getTaskId()))
        {
            if (calculator.hasForm(note.getTaskId()))
                result = "";
            else
                result = calculator.getBody(note.getTaskId());
        }
        else
        {
            if (note.getCreatedSubprocessTaskIds() != null)
            {
                int currentAgreementStep = calculator.getCurrentAgreementStep(note.getTaskId());
                result = getSubprocessString(note, currentAgreementStep);
            }
            else
                result = note.getText();
        }
        return result;
    }

	public static int getNoteSpentMinutes(INote note)
	{
		return MigrationUtils.toSpentMinutes(note.getSpentMinutes(), note.getSpentTime());
	}

	public static double getNoteSpentTime(INote note)
	{
		return MigrationUtils.toSpentHours(note.getSpentMinutes(), note.getSpentTime());
	}
	
	/**
	 * The first switch picks a parenthesised channel suffix for six dataSource codes, and an empty
	 * one for the rest. In the second switch, code 2 gives the person name of authorId. Code 0
	 * gives the description plus suffix, or the bare code without suffix when the description is
	 * empty. Code 16 gives only the parenthesised resource string with a leading space, and any
	 * other code gives the code plus suffix.
	 */
	public static String getExternalSourceAuthorName(ExternalSource source, int authorId, AccountKey accountKey, PersonLocalStore personStore, AccountController accountController)
	{
		int source_res_id = 0;
		switch (source.dataSource)
		{
			case 0:
				source_res_id = R.string.nd_via_email;
				break;
			
			case 1:
				source_res_id = R.string.nd_via_telegram;
				break;
			
			case 4:
				source_res_id = R.string.nd_via_vkontakte;
				break;
			
			case 5:
				source_res_id = R.string.nd_via_viber;
				break;

			case 15:
				source_res_id = R.string.nd_via_instagram;
				break;

			case 18:
				source_res_id = R.string.nd_via_whats_app;
				break;
		}

		String sourceSuffix = (source_res_id == 0)?
				"" :
				" (" + ResourceUtils.string(source_res_id) + ")";

		String externalSourceAuthorName;

		switch (source.dataSource)
		{
			case 2:
				externalSourceAuthorName = getCommentAuthorName(authorId, null, accountKey, personStore, accountController);
				break;

			case 0:
				externalSourceAuthorName = TextUtils.isEmpty(source.description) ? source.code : source.description + sourceSuffix;
				break;

			case 16:
				externalSourceAuthorName = " (" + ResourceUtils.string(R.string.external_source_code_note) + ")";
				break;

			default:
				externalSourceAuthorName = source.code + sourceSuffix;
				break;
		}

		return externalSourceAuthorName;
	}
	
	/**
	 * A non-null external name is returned as is; otherwise the person's name for userId.
	 */
	public static String getCommentAuthorName(int userId, String externalSourceAuthorName, AccountKey accountKey, PersonLocalStore personStore, AccountController accountController)
	{
		return externalSourceAuthorName == null ? Person.getName(userId, accountKey, personStore, accountController) : externalSourceAuthorName;
	}

	/**
	 * Flattens the added approvers of all steps into distinct ids and checks each with
	 * Person.currentUserOrRole.
	 */
	public static boolean containsUserInAddedApprovals(INote note, int currentUserId, CacheController cc)
	{
		ArrayList<ArrayList<Integer>> approvalsChanged = note.getAddedApprovalIdsBySteps();
		Collection<Integer> approvalsChangedFlatten = Utils.Collections.flattenDistinct(approvalsChanged);
		return Utils.Collections.any(approvalsChangedFlatten, result_approver_id -> Person.currentUserOrRole(result_approver_id, currentUserId, cc));
	}

	public static boolean isEdit(INote note)
	{
		return note.editNoteId() > 0;
	}

    /**
     * No subprocess ids gives an empty string, and an empty list gives the error text with
     * currentStep. Otherwise the ids are joined as "#12, #34" into the created-subtasks text.
     */
    public static String getSubprocessString(INote note, int currentStep)
    {
        String result = "";
        if (note.getCreatedSubprocessTaskIds() == null)
            return result;

        if (note.getCreatedSubprocessTaskIds().isEmpty())
            result = ResourceUtils.string(R.string.nd_task_created_subtask_error, currentStep);
        else
        {
            StringBuilder subprocessesString = new StringBuilder();
            for (Iterator<Long> iterator = note.getCreatedSubprocessTaskIds().iterator();iterator.hasNext();)
            {
            	long taskId = iterator.next();
                subprocessesString.append("#").append(taskId);
                if (iterator.hasNext())
                    subprocessesString.append(", ");
            }
            result = ResourceUtils.string(R.string.nd_task_created_subtasks, subprocessesString.toString());
        }
        return result;
    }

	/**
	 * asapBefore 0 keeps isAsapBefore, 1 sets the flag, and any other value clears it; for example
	 * 2 gives false.
	 */
	public static boolean getAsapAfter(int asapBefore, boolean isAsapBefore)
	{
		boolean asapAfter;
		if(asapBefore == 0)
			asapAfter = isAsapBefore;
		else
			asapAfter = asapBefore == 1;
		return asapAfter;
	}

	/**
	 * A non-zero folderId wins, else the previous folder, else folder 1.
	 */
	public static int getFolderIdAfter(int folderId, int folderIdBefore)
	{
		int folderIdActual;
		if (folderId != 0)
			folderIdActual = folderId;
		else
			folderIdActual = (folderIdBefore != 0)? folderIdBefore : 1;
		return folderIdActual;
	}

	/**
	 * A non-zero closedBefore always closes; otherwise an opening note reopens, and without one
	 * the previous state stays.
	 */
	public static boolean getIsClosedAfter(int closedBefore, boolean openNote, boolean isClosedBefore)
	{
		boolean isClosedAfter;
		if (closedBefore != 0)
			isClosedAfter = true;
		else
			isClosedAfter = openNote? false : isClosedBefore;
		return isClosedAfter;
	}

	// Drawing of a comment on the old task screen (TaskPart), as MetaParts of CanvasDrawHelper.

	/** The user's own comments sit further right, the others' at the usual padding. */
	public static int getPaddingLeft(INote note, int userId)
	{
		return note.getNoteCreatorId() == userId ? CanvasDrawHelper.padding * 4 : CanvasDrawHelper.padding;
	}

	/** Author and time; collapsed adds the start of the text and expands on a tap (metadata 13). */
	public static MetaPart renderHeader(INote note, int width, int taskId, boolean collapsed, TaskCalculator tc)
	{
		CanvasDrawHelper cd = CanvasDrawHelper.getInstance();
		// The author name is resolved through the calculator's cache controller and account key;
		// the date part is left out when the note has no date.
		String text = Person.getName(note.getNoteCreatorId(), tc.cc().getAccountKey(), tc.cc(), P.ac())
				+ (note.getNoteCreateDate() != null ? ", " + TimeHelper.getDateString(note.getNoteCreateDate()) : "");
		// Only the first line of the plain text is appended.
		if (collapsed && !TextUtils.isEmpty(note.getText()))
			text += ": " + MarkUpHelper.markUpTextToPlainText(note.getText()).split("\n", 2)[0];
		int left = getPaddingLeft(note, tc.cc().getUserID());
		MetaPart mp = renderText(text, cd.tpNotesGroup, width, left, cd.textNoteLineHeight);
		if (collapsed) {
			mp.metadata = new ArrayList<TPMetadata>();
			// The tap area spans the whole header block, and the note id is cast to int for it.
			mp.metadata.add(new TPMetadata(13, (int) note.getNoteId(), new Rect(0, 0, width, mp.height)));
		}
		return mp;
	}

	/** The comment's text (form: its form's name), greyed when the task is closed. */
	public static ArrayList<MetaPart> renderBody(INote note, int width, boolean closed, boolean form, CacheController cc)
	{
		CanvasDrawHelper cd = CanvasDrawHelper.getInstance();
		// For a form note, the form is looked up by the id of its form changes; a missing form
		// gives empty text.
		Form f = form && note.getFormChanges() != null ? cc.getForm(note.getFormChanges().id, true) : null;
		String text = form ? (f != null ? f.name : "") : MarkUpHelper.markUpTextToPlainText(note.getText());
		int left = getPaddingLeft(note, cc.getUserID());
		// A closed task switches the body to the tpNoteClosed paint, and null text is replaced by
		// an empty string.
		return CanvasDrawHelper.breakText(text == null ? "" : text, closed ? cd.tpNoteClosed : cd.tpNoteBody, cd.tpNoteLink,
				width, CanvasDrawHelper.padding, left, left, 0, cd.textNoteLineHeight, !form, CanvasDrawHelper.colorNoteBG);
	}

	/** An empty row of the given height after a comment. */
	public static MetaPart renderSpace(INote note, int width, int height)
	{
		return new MetaPart(width, height, new Rect(), null, null, CanvasDrawHelper.colorNoteBG);
	}

	/** The comment's attachment not sent yet with this id, else null. */
	public static Attach getAttach(INote note, int aid)
	{
		return TaskHelper.getAttach(note.getUnsentAttachments(), aid);
	}

	/** A text block of the row width, lines broken at the width, starting at left. */
	public static MetaPart renderText(String text, TextPaint tp, int width, int left, int lineHeight)
	{
		// Only the first element of the list breakText returns is used.
		return CanvasDrawHelper.breakText(text, tp, tp, width, CanvasDrawHelper.padding, left, left, 0, lineHeight, false,
				CanvasDrawHelper.colorNoteBG).get(0);
	}
}
