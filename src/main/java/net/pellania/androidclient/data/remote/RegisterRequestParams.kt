/*
 * Holds the query for fetching register items of one form and writes it as the body of a JSON
 * request. Callers create a Builder with the form id, call any of its setters in any order, then
 * call build(), which passes the builder's current values to the private constructor. writeJson
 * always emits the view mode, form id, date range and date mode. Every other field is emitted only
 * when it holds a value. readJson does nothing, so the object is only ever written, never filled
 * from a response.
 */
package net.pellania.androidclient.data.remote

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.data.register.Filter
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * The constructor is private, so instances come only from Builder.build().
 */
class RegisterRequestParams private constructor(
	private val formId: Int,
	val timeZoneSpan: Int,
	private val startDate: Long?,
	private val endDate: Long?,
	private val maxItemCount: Int?,
	private val maxItemsChunkSize: Int?,
	private val filters: ArrayList<Filter>?,
	private val dateMode: Int?,
	private val activeOnly: Boolean?,
	private val archivedOnly: Boolean?,
	private val minWorkflowStep: Int?,
	private val overdueWorkflowSteps: ArrayList<Int>?,
	private val workflowSteps: ArrayList<Int>?,
	private val slaStatus: Int?,
	private val overdueGroup: Int?,
	private val firstReplyTimeFrom: Int?,
	private val firstReplyTimeTo: Int?,
	private val modifiedDateTimeFrom: Long?,
	private val modifiedDateTimeTo: Long?,
	private val closedDateTimeFrom: Long?,
	private val closedDateTimeTo: Long?,
	private val createdDateTimeFrom: Long?,
	private val createdDateTimeTo: Long?,
	private val taskIds: ArrayList<Long>?,
	private val fieldIds: ArrayList<Int>?,
	private val approvers: ArrayList<Int>?
) : BaseData() {
	/**
	 * The form id goes out under both ProjectId and TemplateId. StartDate and EndDate are written
	 * even when null, with whatever TimeHelper.timestampToStr returns for null. The optional
	 * fields below are skipped when null, so the body leaves those keys out instead of sending
	 * null.
	 */
	override fun writeJson(g: JsonGenerator, cc: CacheController?) {
		g.writeNumberField("ViewMode", 2)
		g.writeNumberField("ProjectId", formId)
		g.writeNumberField("TemplateId", formId)
		g.writeStringField("StartDate", TimeHelper.timestampToStr(startDate))
		g.writeStringField("EndDate", TimeHelper.timestampToStr(endDate))
		// An explicit dateMode wins. Otherwise the value comes from archivedOnly: with dateMode
		// unset and archivedOnly true this writes 2, and with archivedOnly false or unset it
		// writes 0.
		g.writeNumberField("DateMode", dateMode ?: if (archivedOnly ?: false) 2 else 0)
		// The builder gives this a non-null default of 322, and its setter takes only a non-null
		// Int, so MaxItemCount is present in every body built through Builder.
		if (null != maxItemCount) g.writeNumberField("MaxItemCount", maxItemCount)
		if (null != maxItemsChunkSize) g.writeNumberField("MaxItemsChunkSize", maxItemsChunkSize)
		if (null != filters) JsonHelper.writeArray("Filters", filters, g, cc)
		if (null != activeOnly) g.writeBooleanField("ActiveOnly", activeOnly)
		if (null != archivedOnly) g.writeBooleanField("ArchivedOnly", archivedOnly)
		// Integer options go through JsonHelper.wnInteger, while the timestamp ranges below are
		// turned into strings first and written with wnString.
		if (null != minWorkflowStep) JsonHelper.wnInteger("MinWorkflowStep", minWorkflowStep, g)
		if (null != overdueWorkflowSteps) JsonHelper.writeIntArray("OverdueWorkflowSteps", overdueWorkflowSteps, g)
		if (null != workflowSteps) JsonHelper.writeIntArray("WorkflowSteps", workflowSteps, g)
		if (null != slaStatus) JsonHelper.wnInteger("SlaStatus", slaStatus, g)
		if (null != overdueGroup) JsonHelper.wnInteger("OverdueGroup", overdueGroup, g)
		if (null != firstReplyTimeFrom) JsonHelper.wnInteger("FirstReplyTimeFrom", firstReplyTimeFrom, g)
		if (null != firstReplyTimeTo) JsonHelper.wnInteger("FirstReplyTimeTo", firstReplyTimeTo, g)
		if (null != modifiedDateTimeFrom) JsonHelper.wnString("ModifiedDateTimeFrom", TimeHelper.timestampToStr(modifiedDateTimeFrom), g)
		if (null != modifiedDateTimeTo) JsonHelper.wnString("ModifiedDateTimeTo", TimeHelper.timestampToStr(modifiedDateTimeTo), g)
		if (null != closedDateTimeFrom) JsonHelper.wnString("ClosedDateTimeFrom", TimeHelper.timestampToStr(closedDateTimeFrom), g)
		if (null != closedDateTimeTo) JsonHelper.wnString("ClosedDateTimeTo", TimeHelper.timestampToStr(closedDateTimeTo), g)
		if (null != createdDateTimeFrom) JsonHelper.wnString("CreatedDateTimeFrom", TimeHelper.timestampToStr(createdDateTimeFrom), g)
		if (null != createdDateTimeTo) JsonHelper.wnString("CreatedDateTimeTo", TimeHelper.timestampToStr(createdDateTimeTo), g)
		if (null != taskIds) JsonHelper.writeLongArray("TaskIds", taskIds, g)
		if (null != fieldIds) JsonHelper.writeIntArray("FieldIds", fieldIds, g)
		if (null != approvers) JsonHelper.writeIntArray("Approvers", approvers, g)
	}

	/**
	 * Left empty: reading JSON into this object changes nothing.
	 */
	override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {}

	@Suppress("unused")
	class Builder(private val formId: Int) {
		private var startDate: Long? = null
		private var endDate: Long? = null
		private var maxItemsChunkSize: Int? = null
		private var filters: ArrayList<Filter>? = null
		private var dateMode: Int? = null
		private var activeOnly: Boolean? = null
		private var archivedOnly: Boolean? = null
		private var minWorkflowStep: Int? = null
		private var overdueWorkflowSteps: ArrayList<Int>? = null
		private var workflowSteps: ArrayList<Int>? = null
		private var slaStatus: Int? = null
		private var overdueGroup: Int? = null
		private var firstReplyTimeFrom: Int? = null
		private var firstReplyTimeTo: Int? = null
		private var modifiedDateTimeFrom: Long? = null
		private var modifiedDateTimeTo: Long? = null
		private var closedDateTimeFrom: Long? = null
		private var closedDateTimeTo: Long? = null
		private var createdDateTimeFrom: Long? = null
		private var createdDateTimeTo: Long? = null
		private var taskIds: ArrayList<Long>? = null
		private var fieldIds: ArrayList<Int>? = null
		private var approvers: ArrayList<Int>? = null
		/**
		 * Starts as the device's offset in minutes from TimeHelper unless setTimeZoneSpan replaces
		 * it.
		 */
		private var timeZoneSpan: Int = TimeHelper.getTimeZoneOffsetMinutes()
		private var maxItemCount: Int? = 322

		fun setTimeZoneSpan(timeZoneSpan: Int) {
			this.timeZoneSpan = timeZoneSpan
		}

		/**
		 * Dates are held as Long timestamps and turned into strings only when writeJson runs.
		 */
		fun setStartDate(startDate: Long) {
			this.startDate = startDate
		}

		fun setEndDate(endDate: Long) {
			this.endDate = endDate
		}

		fun setMaxItemCount(maxItemCount: Int) {
			this.maxItemCount = maxItemCount
		}

		fun setMaxItemsChunkSize(maxItemsChunkSize: Int) {
			this.maxItemsChunkSize = maxItemsChunkSize
		}

		/**
		 * Creates the list on the first call, so the Filters key appears only after at least one
		 * filter is added. Repeated filters are all kept.
		 */
		fun addFilter(filter: Filter) {
			if (null == this.filters) this.filters = arrayListOf()
			this.filters!!.add(filter)
		}

		fun setDateMode(dateMode: Int) {
			this.dateMode = dateMode
		}

		fun setActiveOnly(activeOnly: Boolean) {
			this.activeOnly = activeOnly
		}

		/**
		 * Besides the ArchivedOnly flag, this changes the DateMode fallback when setDateMode has
		 * not been called.
		 */
		fun setArchivedOnly(archivedOnly: Boolean) {
			this.archivedOnly = archivedOnly
		}

		fun setMinWorkflowStep(minWorkflowStep: Int) {
			this.minWorkflowStep = minWorkflowStep
		}

		fun setOverdueWorkflowSteps(overdueWorkflowSteps: ArrayList<Int>) {
			this.overdueWorkflowSteps = overdueWorkflowSteps
		}

		fun setWorkflowSteps(workflowSteps: ArrayList<Int>) {
			this.workflowSteps = workflowSteps
		}

		fun setSlaStatus(slaStatus: Int) {
			this.slaStatus = slaStatus
		}

		fun setOverdueGroup(overdueGroup: Int) {
			this.overdueGroup = overdueGroup
		}

		fun setFirstReplyTimeFrom(firstReplyTimeFrom: Int) {
			this.firstReplyTimeFrom = firstReplyTimeFrom
		}

		fun setFirstReplyTimeTo(firstReplyTimeTo: Int) {
			this.firstReplyTimeTo = firstReplyTimeTo
		}

		fun setModifiedDateTimeFrom(modifiedDateTimeFrom: Long) {
			this.modifiedDateTimeFrom = modifiedDateTimeFrom
		}

		fun setModifiedDateTimeTo(modifiedDateTimeTo: Long) {
			this.modifiedDateTimeTo = modifiedDateTimeTo
		}

		fun setClosedDateTimeFrom(closedDateTimeFrom: Long) {
			this.closedDateTimeFrom = closedDateTimeFrom
		}

		fun setClosedDateTimeTo(closedDateTimeTo: Long) {
			this.closedDateTimeTo = closedDateTimeTo
		}

		fun setCreatedDateTimeFrom(createdDateTimeFrom: Long) {
			this.createdDateTimeFrom = createdDateTimeFrom
		}

		fun setCreatedDateTimeTo(createdDateTimeTo: Long) {
			this.createdDateTimeTo = createdDateTimeTo
		}

		fun setTaskIds(taskIds: ArrayList<Long>) {
			this.taskIds = taskIds
		}

		fun setFieldIds(fieldIds: ArrayList<Int>) {
			this.fieldIds = fieldIds
		}

		fun setApprovers(approvers: ArrayList<Int>) {
			this.approvers = approvers
		}

		/**
		 * Can be called more than once. Each result gets the values current at that moment, but
		 * lists are shared by reference. For example, addFilter after build() adds to the same
		 * list the earlier result will write.
		 */
		fun build(): RegisterRequestParams {
			return RegisterRequestParams(
				formId,
				timeZoneSpan,
				startDate,
				endDate,
				maxItemCount,
				maxItemsChunkSize,
				filters,
				dateMode,
				activeOnly,
				archivedOnly,
				minWorkflowStep,
				overdueWorkflowSteps,
				workflowSteps,
				slaStatus,
				overdueGroup,
				firstReplyTimeFrom,
				firstReplyTimeTo,
				modifiedDateTimeFrom,
				modifiedDateTimeTo,
				closedDateTimeFrom,
				closedDateTimeTo,
				createdDateTimeFrom,
				createdDateTimeTo,
				taskIds,
				fieldIds,
				approvers
			)
		}

		/**
		 * Runs during construction, after the property initializers and before any setter can be
		 * called. It sets the same defaults they do, so setter calls still override both values.
		 */
		init {
			timeZoneSpan = TimeHelper.getTimeZoneOffsetMinutes()
			maxItemCount = 322
		}
	}
}
