/*
 * Carries one batch of edits to an existing task and converts it to and from the client-service
 * JSON object tagged by __type. writeJson emits the core fields unconditionally and omits most
 * optional ones when they are zero, null or empty. readJson walks the object's fields and fills
 * the matching members, so absent keys keep their declared defaults. setFollow and getIntFollow
 * bridge the nullable follow flag and an int form through CreateTaskParams. toString gives a log
 * summary that reports only the presence of text, attachments, form and subject.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.contract.data.ChangeScheduledOperation;

public class TaskChangeParams extends BaseData
{
	public final static String __type = "TaskChangeParams:#Pellania.ClientService.JsonClasses";

	public long taskId = 0;
	public int asapType = 0;
	public boolean isDueDateChanged = false;
	public String text = null;
	public Calendar dueDate = null;
	public Calendar due = null;
	public int duration = 0;
	public Calendar scheduleDateTime = null;
	public int changeScheduled = ChangeScheduledOperation.None.getId();
	public double spentTime = 0;
	public int category = 0;
	public int reassignPersonId = 0;
	public List<Integer> removedAttachmentIds;
	public ArrayList<AttachmentEx> attachmentsEx = null;
	public java.util.ArrayList<Integer> addedProjectIds = null;
	public java.util.ArrayList<Integer> removedProjectIds = null;
	public java.util.ArrayList<java.util.ArrayList<Integer>> addedApprovalIdsBySteps = null;
	public java.util.ArrayList<java.util.ArrayList<Integer>> removedApprovalIdsBySteps = null;
	public java.util.ArrayList<java.util.ArrayList<Integer>> rerequestedApprovalIdsBySteps = null;
	public boolean isBlog = false;
	public java.util.ArrayList<Integer> attachmentIdsToSign = null;
	public java.util.ArrayList<Integer> attachmentIdsToRevokeSign = null;
	public int approveType = 0;
	public boolean isReopened = false;
	public FormData form = null;
	public int closeType = 0;
	public Boolean follow = null;
	public String subject = null;
	public ExternalSource externalSource;
	public Boolean confirmFriendship = null;
	public int spentMinutes = 0;
	public long editNoteId;

	/**
	 * The watcher collections start as empty lists rather than null; toString calls isEmpty on
	 * them directly and relies on this.
	 */
	public Collection<Integer> addedWatcherParticipantIds = Collections.emptyList();
	public Collection<Integer> removedWatcherParticipantIds = Collections.emptyList();
	public Collection<Integer> rerequestedWatcherParticipantIds = Collections.emptyList();

	/**
	 * follow stays a nullable Boolean so that "no change" can be told apart from true and false.
	 * Both conversions go through CreateTaskParams to keep one int mapping.
	 */
	public void setFollow(int follow)
	{
		this.follow = CreateTaskParams.fromIntFollow(follow);
	}

	public int getIntFollow()
	{
		return CreateTaskParams.getFollowInt(this.follow);
	}

	@Override
	public void writeJson(JsonGenerator jg, CacheController cache) throws IOException
	{
		// The two-argument form always serialises for local storage (forServer false).
		writeJson(jg, false, cache);
	}
	
	@Override
	public void writeJson(JsonGenerator jg, boolean forServer, CacheController cache) throws IOException
	{
		// The object opens with the __type discriminator before any data field.
		jg.writeStartObject();
		jg.writeStringField("__type", __type);
		jg.writeNumberField("TaskId", taskId);
		jg.writeNumberField("AsapType", asapType);
		jg.writeBooleanField("IsDueDateChanged", isDueDateChanged);
		JsonHelper.wnString("Text", text, jg);
		// Due dates are converted with different calendarToStr flags and are written only when the
		// conversion yields a string. readJson mirrors each flag in strToCalendar.
		String dueDateStr = TimeHelper.calendarToStr(dueDate, true);
		String dueStr = TimeHelper.calendarToStr(due, false);
		if(dueDateStr != null)
		{
			JsonHelper.wnString("DueDate", dueDateStr, jg);
		}
		if(dueStr != null)
		{
			JsonHelper.wnString("Due", dueStr, jg);
		}
		if(duration != 0)
			jg.writeNumberField("Duration", duration);
		JsonHelper.wnString("ScheduleDateTime", TimeHelper.calendarToStr(scheduleDateTime, false), jg);
		jg.writeNumberField("ChangeScheduled", changeScheduled);
		// Spent time travels as tenths in an int: 1.25 becomes Math.round(12.5) = 13, and readJson
		// turns 13 back into 1.3, so only one decimal survives.
		jg.writeNumberField("SpentTime", (int)Math.round(spentTime * 10));
		jg.writeNumberField("SpentMinutes", spentMinutes);
		jg.writeNumberField("Category", category);
		jg.writeNumberField("ReassignPersonId", reassignPersonId);
		JsonHelper.writeArray("AttachmentsEx", attachmentsEx, jg, forServer, cache);
		jg.writeBooleanField("IsReopened", isReopened);
		JsonHelper.writeIntArray("AddedProjectIds", addedProjectIds, jg);
		JsonHelper.writeIntArray("RemovedProjectIds", removedProjectIds, jg);
		JsonHelper.writeIntAA("AddedApprovalIdsBySteps", addedApprovalIdsBySteps, jg);
		JsonHelper.writeIntAA("RemovedApprovalIdsBySteps", removedApprovalIdsBySteps, jg);
		JsonHelper.writeIntAA("RerequestedApprovalIdsBySteps", rerequestedApprovalIdsBySteps, jg);
		jg.writeBooleanField("IsBlog", isBlog);
		JsonHelper.writeIntArray("AttachmentIdsToSign", attachmentIdsToSign, jg);
		JsonHelper.writeIntArray("AttachmentIdsToRevokeSign", attachmentIdsToRevokeSign, jg);
		jg.writeNumberField("ApproveType", approveType);
		// A form is sent only when it has at least one field, so an empty FormData produces no
		// Form key.
		if (form != null && form.fd_fields != null && form.fd_fields.size() > 0) {
			jg.writeFieldName("Form");
			form.writeJson(jg, forServer, cache);
		}
		// ExternalSource uses its own two-argument writeJson, so forServer is not passed down to
		// it.
		if (externalSource != null) {
			jg.writeFieldName("ExternalSource");
			externalSource.writeJson(jg, cache);
		}
		// Zero or negative close types are left out entirely.
		if (closeType > 0)
			jg.writeNumberField("CloseType", closeType);

		JsonHelper.wnBoolean("Follow", follow, jg);

		// A null or empty subject writes no Subject key.
		if (subject != null && !subject.equals(""))
			JsonHelper.wnString("Subject", subject, jg);
		if(confirmFriendship != null) {
			jg.writeBooleanField("ConfirmFriendship", confirmFriendship);
		}

		// An editNoteId of 0 means no note is being edited, and the key is omitted.
		if(editNoteId != 0) 
		{
			jg.writeNumberField("EditNoteId", editNoteId);
		}

		// The JSON key is "RemoveAttachmentIds", not the member name, and readJson matches the
		// same key; change both together.
		if (!Utils.Collections.isEmpty(removedAttachmentIds)) {
			JsonHelper.writeIntArray("RemoveAttachmentIds", removedAttachmentIds, jg);
		}

		// Each watcher list is written only when it is non-empty, so an unchanged list adds
		// nothing to the request.
		if(!Utils.Collections.isEmpty(addedWatcherParticipantIds))
		{
			JsonHelper.writeIntArray("AddedWatcherParticipantIds", addedWatcherParticipantIds, jg);
		}

		if(!Utils.Collections.isEmpty(removedWatcherParticipantIds))
		{
			JsonHelper.writeIntArray("RemovedWatcherParticipantIds", removedWatcherParticipantIds, jg);
		}

		if(!Utils.Collections.isEmpty(rerequestedWatcherParticipantIds))
		{
			JsonHelper.writeIntArray("RerequestedWatcherParticipantIds", rerequestedWatcherParticipantIds, jg);
		}

		jg.writeEndObject();
	}
	
	@Override
	public void readJson(JsonParser jp, AccountKey accountKey, CacheController query) throws IOException
	{
		// Precondition: the parser must be positioned on the object's START_OBJECT; otherwise
		// nothing is read and every member keeps its current value.
		if (jp.getCurrentToken() != JsonToken.START_OBJECT)
			return;

		while (jp.nextToken() != JsonToken.END_OBJECT)
		{

			// Each pass starts on a field name, takes it, then advances to its value before
			// dispatching.
			String fieldname = jp.getCurrentName();
			jp.nextToken();

			// Scalar keys mirror writeJson. SpentTime divides the stored tenths by 10 to undo the
			// scaling on write, and the date fields use the same strToCalendar flags as on write.
			if ("TaskId".equals(fieldname))
				taskId = jp.getLongValue();
			else if ("AsapType".equals(fieldname))
				asapType = jp.getIntValue();
			else if ("IsDueDateChanged".equals(fieldname))
				isDueDateChanged = jp.getBooleanValue();
			else if ("Text".equals(fieldname))
				text = JsonHelper.rnString(jp);
			else if ("DueDate".equals(fieldname))
				dueDate = TimeHelper.strToCalendar(JsonHelper.rnString(jp), true);
			else if ("Due".equals(fieldname))
				due = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false);
			else if ("Duration".equals(fieldname))
				duration = jp.getIntValue();
			else if ("ScheduleDateTime".equals(fieldname))
				scheduleDateTime = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false);
			else if ("ChangeScheduled".equals(fieldname))
				changeScheduled = jp.getIntValue();
			else if ("SpentTime".equals(fieldname))
				spentTime = ((double)jp.getIntValue()) / 10f;
			else if ("SpentMinutes".equals(fieldname))
				spentMinutes = jp.getIntValue();
			else if ("Category".equals(fieldname))
				category = jp.getIntValue();
			else if ("ReassignPersonId".equals(fieldname))
				reassignPersonId = jp.getIntValue();
			else if ("AttachmentsEx".equals(fieldname))
				attachmentsEx = JsonHelper.readArray(jp, AttachmentEx.class, accountKey, query);
			else if ("IsReopened".equals(fieldname))
				isReopened = jp.getBooleanValue();
			else if ("AddedProjectIds".equals(fieldname))
				addedProjectIds = JsonHelper.readIntArrayList(jp);
			else if ("RemovedProjectIds".equals(fieldname))
				removedProjectIds = JsonHelper.readIntArrayList(jp);
			else if ("AddedApprovalIdsBySteps".equals(fieldname))
				addedApprovalIdsBySteps = JsonHelper.readIntAAList(jp);
			else if ("RemovedApprovalIdsBySteps".equals(fieldname))
				removedApprovalIdsBySteps = JsonHelper.readIntAAList(jp);
			else if ("RerequestedApprovalIdsBySteps".equals(fieldname))
				rerequestedApprovalIdsBySteps = JsonHelper.readIntAAList(jp);
			else if ("IsBlog".equals(fieldname))
				isBlog = jp.getBooleanValue();
			else if ("AttachmentIdsToSign".equals(fieldname))
				attachmentIdsToSign = JsonHelper.readIntArrayList(jp);
			else if ("AttachmentIdsToRevokeSign".equals(fieldname))
				attachmentIdsToRevokeSign = JsonHelper.readIntArrayList(jp);
			else if ("ApproveType".equals(fieldname))
				approveType = jp.getIntValue();
			else if ("Form".equals(fieldname))
			{
				// Nested objects are delegated with the parser on their START_OBJECT, each
				// replacing any earlier instance.
				form = new FormData();
				form.readJson(jp, accountKey, query);
			}
			else if ("CloseType".equals(fieldname)) 
				closeType = jp.getIntValue();
			else if ("Follow".equals(fieldname)) 
				follow = JsonHelper.rnBoolean(jp);
			else if ("Subject".equals(fieldname)) 
				subject = JsonHelper.rnString(jp);
			else if ("ExternalSource".equals(fieldname)) 
			{
				externalSource = new ExternalSource();
				externalSource.readJson(jp, accountKey, query);
			}
			else if ("EditNoteId".equals(fieldname))
			{
				editNoteId = jp.getLongValue();
			}
			else if ("RemoveAttachmentIds".equals(fieldname)) {
				// Reads the same "RemoveAttachmentIds" key that writeJson emits.
				removedAttachmentIds = JsonHelper.readIntArrayList(jp);
			}
			else if ("AddedWatcherParticipantIds".equals(fieldname))
			{
				// Read lists replace the empty defaults outright.
				addedWatcherParticipantIds = JsonHelper.readIntArrayList(jp);
			}
			else if ("RemovedWatcherParticipantIds".equals(fieldname))
			{
				removedWatcherParticipantIds = JsonHelper.readIntArrayList(jp);
			}
			else if ("RerequestedWatcherParticipantIds".equals(fieldname))
			{
				rerequestedWatcherParticipantIds = JsonHelper.readIntArrayList(jp);
			}

			// ConfirmFriendship is tested outside the else-if chain above, so it is matched
			// independently of the other keys.
			if ("ConfirmFriendship".equals(fieldname)) {
				confirmFriendship = JsonHelper.rnBoolean(jp);
			} else {
				JsonHelper.skip(jp);
			}
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder("TaskChangeParams{");
		s.append("taskId=").append(taskId);
		s.append(", asapType=").append(asapType);
		s.append(", isDueDateChanged=").append(isDueDateChanged);
		// Text, attachments, form and subject are logged only as present or absent, not by
		// content.
		s.append(", has text=").append(text != null);
		if(dueDate != null)
			s.append(", dueDate=").append(dueDate);
		if(due != null)
			s.append(", due=").append(due);
		s.append(", duration=").append(duration);
		if(scheduleDateTime != null)
			s.append(", scheduleDateTime=").append(scheduleDateTime);
		s.append(", changeScheduled=").append(changeScheduled);
		s.append(", spentTime=").append(spentTime);
		s.append(", category=").append(category);
		s.append(", reassignPersonId=").append(reassignPersonId);
		s.append(", has attachmentsEx=").append(attachmentsEx != null);
		s.append(", isReopened=").append(isReopened);
		if(addedProjectIds != null)
			s.append(", addedProjectIds=").append(addedProjectIds);
		if(removedProjectIds != null)
			s.append(", removedProjectIds=").append(removedProjectIds);
		if(removedProjectIds != null)
			s.append(", removedProjectIds=").append(removedProjectIds);

		if(addedApprovalIdsBySteps != null)
			s.append(", addedApprovalIdsBySteps=").append(addedApprovalIdsBySteps);

		if(removedApprovalIdsBySteps != null)
			s.append(", removedApprovalIdsBySteps=").append(removedApprovalIdsBySteps);
		
		if(rerequestedApprovalIdsBySteps != null)
			s.append(", rerequestedApprovalIdsBySteps=").append(rerequestedApprovalIdsBySteps);
		
		s.append(", isBlog=").append(isBlog);
		
		if(attachmentIdsToSign != null)
			s.append(", attachmentIdsToSign=").append(attachmentIdsToSign);
		if(attachmentIdsToRevokeSign != null)
			s.append(", attachmentIdsToRevokeSign=").append(attachmentIdsToRevokeSign);

		s.append(", approveType=").append(approveType);
		// Only presence is shown for the form, and only the code for an external source.
		s.append(", has form=").append(form != null);
		s.append(", closeType=").append(closeType);
		if (follow != null)
			s.append(", follow=").append(follow);
		s.append(", has subject=").append(subject != null);
		if (externalSource != null) {
			s.append(", externalSource:code=").append(externalSource.code);
		}
		if (confirmFriendship!=null)
			s.append(", confirmFriendship=").append(confirmFriendship);

		
s.append(", spentMinutes=").append(spentMinutes);
s.append(", editNoteId=").append(editNoteId);
		if (removedAttachmentIds != null) {
			s.append(", removedAttachmentIds=").append(removedAttachmentIds);
		}
		// These checks call isEmpty directly, relying on the collections being non-null.
		if(!addedWatcherParticipantIds.isEmpty())
		{
			s.append(", addedWatcherParticipantIds=").append(addedWatcherParticipantIds);
		}

		if(!removedWatcherParticipantIds.isEmpty())
		{
			s.append(", removedWatcherParticipantIds=").append(removedWatcherParticipantIds);
		}

		if(!rerequestedWatcherParticipantIds.isEmpty())
		{
			s.append(", rerequestedWatcherParticipantIds=").append(rerequestedWatcherParticipantIds);
		}

		// Closing brace for the summary; the result has the form "TaskChangeParams{taskId=...,
		// ...}".
		s.append('}');
		
		return s.toString();
	}

}
