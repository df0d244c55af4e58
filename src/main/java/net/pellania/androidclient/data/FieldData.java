/*
 * Holds the value of one form field, optionally for one table row, with _innerType choosing which
 * of the many value fields is meaningful. Constructors and factories set a value together with its
 * type code. readJson infers the type from the JSON keys it meets, and writeJson emits only the
 * keys for the current type, so a round trip keeps the type. Files live in three separate lists
 * (attachments, att, _attaches), which the attachment getters merge in a fixed order. isFilled and
 * equals give per-type checks used when forms are validated or compared.
 */
package net.pellania.androidclient.data;

import android.text.TextUtils;
import android.util.SparseArray;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

//Represents data related only to 1 FormField instance. Exactly one value is defined
public class FieldData extends BaseData {
	/**
	 * Log tag used by readJson when it meets values it drops.
	 */
	protected static final String TAG = "FieldData";
	/**
	 * Type codes stored in _innerType. IT_VALUE and IT_AMOUNT share the value field but are
	 * written under different JSON keys, Value and Amount.
	 */
	public static final int IT_BIT = 1;
	public static final int IT_TEXT = 2;
	public static final int IT_DATE = 3;
	public static final int IT_VALUE = 4; //Always double
	public static final int IT_AMOUNT = 5; //Always double
	public static final int IT_FILES = 6;
	public static final int IT_INTARRAY = 7;//<Integer>
	public static final int IT_CATTEXT = 8; //ArrayList<CatalogItems> - server returns _strCatalogValues
	public static final int IT_TABLEROWS = 9;
	public static final int IT_FORM_LINK = 10;

	public int id = 0; //FormField/DF ID;  0 - empty
	public Integer rowId = null; //row id. null - no row

	public ArrayList<Row> rows = null; //dictionary subfields values for rows
	/**
	 * Written to JSON only when non-null, and reading RowsLocked alone is enough to classify the
	 * data as IT_TABLEROWS.
	 */
	public Boolean rowsLocked = null; //null - not set

	public String text = null;
	public Double value = null;
	public Calendar date = null;
	/**
	 * Sent only for IT_DATE and only when non-null; reading it never changes _innerType.
	 */
	public Integer duration = null;
	public Boolean bit = null;
	/**
	 * Zero means unclassified: readJson resets it before reading, toString prints no value for it,
	 * and isFilled treats it as filled through its default branch.
	 */
	public int _innerType = 0;
	public ArrayList<Integer> values = null; //NOT set by default
	/**
	 * Only this list is scanned by hasFiles4Upload and getFiles4Upload.
	 */
	public ArrayList<AttachmentEx> att = null; //NOT set by default
	public ArrayList<Attachment> attachments = null; //NOT set by default
	/**
	 * Appended last by getAllAttachments and returned as is by getUnsentAttaches.
	 */
	public ArrayList<Attach> _attaches = null;
	public ArrayList<Long> taskIds = null;
	public String subject = null;
	public ArrayList<CatalogItem> catalogItems;
	public boolean __isATable = false;
	public boolean _isTableTitle = false; //special tech field, marking a table title cell
	public boolean _isNonTableTitle = false;
	public int __fieldTypeId = -1;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("FieldData {\n\tid: ");
		sb.append(id).append("\n\trowId: ");
		sb.append(rowId).append("\n");

		// Files, int arrays, catalog items and table rows have no case here, so they print only id
		// and rowId.
		switch (_innerType) {
			case IT_BIT:
				sb.append("\t\tbit: ").append(bit).append("\n");
				break;
			case IT_TEXT:
				sb.append("\ttext: ").append(text).append("\n\tsubject: ");
				sb.append(subject).append("\n");
				break;
			case IT_VALUE:
			case IT_AMOUNT:
				sb.append("\tvalue: ").append(value).append("\n");
				break;
			case IT_DATE:
				sb.append("\tdate: ");
				if (date != null) {
					// Formatted in UTC, so the printed wall time is UTC whatever the calendar's
					// own zone is; that zone's name is appended separately.
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					sb.append(sdf.format(date.getTime())).append("  time zone: ").append(date.getTimeZone().getDisplayName());
				} else
					sb.append("null");
				sb.append("\n");
				break;
			case IT_FORM_LINK:
				sb.append("\ttaskIds: ").append(taskIds).append(",\n");
				break;
		}
		return sb.append("}").toString();
	}

	public FieldData() {
	}

	/**
	 * A null source leaves the defaults: id 0 and type 0. Otherwise id, rowId and type are copied
	 * here, and the value fields are copied by FormFieldHelper.copyData.
	 */
	public FieldData(FieldData fd) {
		if (fd == null)
			return;
		id = fd.id;
		rowId = fd.rowId;
		_innerType = fd._innerType;

		FormFieldHelper.copyData(this, fd);
	}

	public FieldData(int _id, Boolean _bit) {
		id = _id;
		bit = _bit;
		_innerType = IT_BIT;
	}

	public FieldData(int _id, String str) {
		id = _id;
		text = str;
		_innerType = IT_TEXT;
	}

	/**
	 * A Double gives IT_AMOUNT, but an Integer gives IT_VALUE. For example, new FieldData(5, 3)
	 * boxes 3 to Integer and yields value 3.0 with IT_VALUE.
	 */
	public FieldData(int _id, Double val) {
		id = _id;
		value = val;
		_innerType = IT_AMOUNT;
	}

	public FieldData(int _id, Integer val) {
		id = _id;
		value = val == null ? null : val.doubleValue();
		_innerType = IT_VALUE;
	}

	/**
	 * Use this overload to store a Double as IT_VALUE rather than IT_AMOUNT.
	 */
	public FieldData(int _id, Double val, float isFloatValue) {
		id = _id;
		value = val;
		_innerType = IT_VALUE;
	}


	public FieldData(int _id, Calendar dt, Integer _duration) {
		id = _id;
		date = dt;
		duration = _duration;
		_innerType = IT_DATE;
	}

	/**
	 * This is a factory rather than a constructor because a constructor taking
	 * ArrayList<CatalogItem> would have the same erasure as the ArrayList<Integer> one and would
	 * not compile.
	 */
	public static FieldData createCatalogFieldData(int _id, ArrayList<CatalogItem> cItems) {
		FieldData fd = new FieldData();
		fd.id = _id;
		fd.catalogItems = cItems;
		fd._innerType = IT_CATTEXT;

		return fd;
	}

	public static FieldData createFormLinkFieldData(int _id, ArrayList<Long> taskIds, String subject) {
		FieldData fd = new FieldData();
		fd.id = _id;
		fd.taskIds = taskIds;
		fd.subject = subject;
		fd._innerType = IT_FORM_LINK;
		return fd;
	}

	public FieldData(int _id, ArrayList<Integer> valuesArr) {
		id = _id;
		values = valuesArr;
		_innerType = IT_INTARRAY;
	}

	public FieldData(int _id, ArrayList<AttachmentEx> attList, boolean isAttach) {
		id = _id;
		att = attList;
		_innerType = IT_FILES;
	}

	/**
	 * This char overload fills attachments, which are written as ExistingFiles, while the boolean
	 * overload above fills att.
	 */
	public FieldData(int _id, ArrayList<Attachment> attList, char isAttachment) {
		id = _id;
		attachments = attList;
		_innerType = IT_FILES;
	}

	/**
	 * The list must really be an ArrayList, or the cast throws ClassCastException. The data is
	 * also marked as a table title.
	 */
	public FieldData(int _id, List<Row> fields) {
		id = _id;
		rows = (ArrayList<Row>) fields;
		_innerType = IT_TABLEROWS;
		_isTableTitle = true;
	}


	/**
	 * Returns a blank value of the given type. IT_FORM_LINK and unknown codes return null. Catalog
	 * and table rows get empty lists rather than null, so createDefaultFromInnerType(IT_TABLEROWS,
	 * 7).isFilled() is already true, while the catalog default is not filled.
	 */
	public static FieldData createDefaultFromInnerType(int type, int id) {
		switch (type) {
			case IT_BIT:
				return new FieldData(id, (Boolean) null);
			case IT_TEXT:
				return new FieldData(id, (String) null);
			case IT_VALUE:
				return new FieldData(id, (Integer) null);

			case IT_DATE:
				return new FieldData(id, (Calendar) null, null);
			case IT_AMOUNT:
				return new FieldData(id, (Double) null);
			case IT_INTARRAY:
				return new FieldData(id, (ArrayList<Integer>) null);
			case IT_FILES:
				return new FieldData(id, (ArrayList<AttachmentEx>) null, false);
			case IT_CATTEXT:
				return createCatalogFieldData(id, new ArrayList<>());
			case IT_TABLEROWS:
				return new FieldData(id, new ArrayList<Row>());
		}

		return null;
	}

	/**
	 * Table rows count as filled once the list exists, even if it is empty. Files count as filled
	 * when any of the three lists has an item.
	 */
	public boolean isFilled() {
		switch (_innerType) {
			case IT_BIT:
				return FormFieldHelper.getBitValue(this);
			case IT_TEXT:
				return !TextUtils.isEmpty(text);
			case IT_VALUE:
			case IT_AMOUNT:
				return value != null;
			case IT_DATE:
				return date != null;
			case IT_FILES:
				return !Utils.Collections.isEmpty(attachments) || !Utils.Collections.isEmpty(att) || !Utils.Collections.isEmpty(_attaches);
			case IT_INTARRAY:
				return !Utils.Collections.isEmpty(values);
			case IT_TABLEROWS:
				return rows != null;
			case IT_CATTEXT:
				return !Utils.Collections.isEmpty(catalogItems);
			case IT_FORM_LINK:
				return !Utils.Collections.isEmpty(taskIds);
			default:
				return true;
		}
	}

	
	//radio button (32) and boolean (1) fields are checked by their own rules
	public boolean isFilledEx(int fieldTypeId) {
		// For boolean fields, the field is filled once bit is set, so an explicit false also
		// counts.
		if (fieldTypeId == 32) {
			return !FormFieldHelper.isNotSetRadioButtonValue(values);
		} else if(fieldTypeId == 1) {
			return bit != null;
		}

		return isFilled();
	}

	public String getSubject() {
		return subject == null ? "" : subject;
	}

	/**
	 * Two linear scans: the first finds the FormField whose id equals this data's id, and the
	 * second finds the field whose id equals that one's parentId. Returns null if either scan
	 * misses.
	 */
	public FormField getParentTable(SparseArray<FormField> fieldArr) {
		FormField ff = null;
		for (int i = 0; i < fieldArr.size(); i++) {
			int key = fieldArr.keyAt(i);
			if (fieldArr.get(key) != null && fieldArr.get(key).id == this.id) {
				ff = fieldArr.get(key);
				break;
			}
		}
		if (ff != null) {
			for (int i = 0; i < fieldArr.size(); i++) {
				int key = fieldArr.keyAt(i);
				if (fieldArr.get(key) != null && fieldArr.get(key).id == ff.parentId) {
					return fieldArr.get(key);
				}
			}
		}
		return null;
	}

	@Override
	public void writeJson(JsonGenerator g, CacheController cacheController) throws IOException {
		g.writeStartObject();
		g.writeNumberField("FieldId", id);
		JsonHelper.wnInteger("RowId", rowId, g);

		switch (_innerType) {
			case IT_BIT:
				JsonHelper.wnBoolean("Bit", bit, g);
				break;
			case IT_TEXT:
				JsonHelper.wnString("Text", text, g);
				break;
			case IT_VALUE:
				JsonHelper.wnDouble("Value", value, g);
				break;
			case IT_DATE: {
				// Uses the /Date(milliseconds)/ form, so a calendar at 1000 ms after the epoch is
				// sent as "/Date(1000)/", which TimeHelper.strToCalendar reads back in readJson.
				JsonHelper.wnString("Date",
						date != null ? "/Date(" + date.getTimeInMillis() + ")/" : null, g);
				if (duration != null) {
					JsonHelper.wnInteger("Duration", duration, g);
				}
				break;
			}
			case IT_AMOUNT:
				JsonHelper.wnDouble("Amount", value, g);
				break;
			case IT_INTARRAY:
				JsonHelper.wnIntArray("Values", values, g);
				break;
			case IT_CATTEXT:
				if (catalogItems != null)
					JsonHelper.wnArray("Items", catalogItems, g, cacheController);
				break;
			case IT_FILES:
				// Each list goes under its own key, so readJson restores each into the same list.
				JsonHelper.wnArray("ExistingFiles", attachments, g, cacheController);
				JsonHelper.wnArray("_att", att, g, cacheController);
				JsonHelper.wnArray("_attaches", _attaches, g, cacheController);
				break;
			case IT_TABLEROWS:
				if (rows != null) {
					JsonHelper.writeArray("Rows", rows, g, cacheController);
				}
				if (rowsLocked != null) {
					JsonHelper.wnBoolean("RowsLocked", rowsLocked, g);
				}
				break;
			case IT_FORM_LINK:
				JsonHelper.wnString("Subject", subject, g);
				// Subject is always passed to the writer, while TaskIds is left out when empty.
				if (!Utils.Collections.isEmpty(taskIds))
					JsonHelper.writeLongArray("TaskIds", taskIds, g);
				break;
		}

		g.writeEndObject();
	}

	@Override
	public void readJson(JsonParser jp, AccountKey aKey, CacheController cacheController) throws IOException {
		// The parser must be positioned on START_OBJECT. Otherwise the method returns without
		// consuming any token.
		JsonToken jt = jp.getCurrentToken();
		if (jt != JsonToken.START_OBJECT)
			return;

		String key;
		/*values not set untill classification*/
		_innerType = 0;
		while ((jt = jp.nextToken()) != JsonToken.END_OBJECT) {
			key = jp.getCurrentName();
			// Moves to the value token so each reader starts on the value. Unknown keys are
			// skipped below so the parser stays in step.
			jt = jp.nextToken();

			if ("__type".equals(key)) {
				String typeName = jp.getText().intern();
				if (typeName != null && typeName.startsWith("FormFieldCatalogItem"))
					_innerType = IT_CATTEXT;
				else if (typeName != null && typeName.startsWith("FormFieldNumDecimal"))
					_innerType = IT_AMOUNT;
				else if (typeName != null && typeName.startsWith("FormFieldLink"))
					_innerType = IT_FORM_LINK;
			} else if ("FieldId".equals(key)) {
				id = jp.getIntValue();
			} else if ("Rows".equals(key)) {
				rows = JsonHelper.readArray(jp, Row.class, aKey, cacheController);
				_innerType = IT_TABLEROWS;
			} else if ("RowsLocked".equals(key)) {
				rowsLocked = JsonHelper.rnBoolean(jp);
				_innerType = IT_TABLEROWS;
			} else if ("RowId".equals(key)) {
				rowId = JsonHelper.rnInteger(jp);
			} else if ("Bit".equals(key)) {
				bit = JsonHelper.rnBoolean(jp);
				_innerType = IT_BIT;
			} else if ("Text".equals(key)) {
				text = JsonHelper.rnString(jp);
				_innerType = IT_TEXT;
			} else if ("Date".equals(key)) {
				date = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false);
				_innerType = IT_DATE;
			} else if ("Duration".equals(key)) {
				duration = JsonHelper.rnInteger(jp);
			} else if ("Value".equals(key)) {
				if (_innerType == IT_AMOUNT)
					value = JsonHelper.rnDouble(jp);
				else {
					value = JsonHelper.rnDouble(jp);
					_innerType = IT_VALUE;
				}
			} else if ("Values".equals(key)) {
				// Whether Values is dropped depends on __type, Items or _strCatalogValues having
				// come earlier in the object.
				if (_innerType == IT_CATTEXT) {
					_L.w(TAG, "readJson. Got str values.");
					JsonHelper.skip(jp);
				} else {
					values = JsonHelper.readIntArrayListLog(jp);
					_innerType = IT_INTARRAY;
				}
			} else if ("Items".equals(key)) {
				catalogItems = JsonHelper.readArray(jp, CatalogItem.class, aKey, cacheController);
				_innerType = IT_CATTEXT;
			} else if ("_strCatalogValues".equals(key)) {
				// Kept in text while the type is IT_CATTEXT, so writeJson sends only Items back,
				// not this text.
				text = JsonHelper.rnString(jp);
				_innerType = IT_CATTEXT;
			} else if ("Amount".equals(key)) {
				value = JsonHelper.rnDouble(jp);
				_innerType = IT_AMOUNT;
			} else if ("ExistingFiles".equals(key)) {
				attachments = JsonHelper.readArray(jp, Attachment.class, aKey, cacheController);
				_innerType = IT_FILES;
			} else if ("_att".equals(key)) {
				att = JsonHelper.readArray(jp, AttachmentEx.class, aKey, cacheController);
				_innerType = IT_FILES;
			} else if ("_attaches".equals(key)) {
				_attaches = JsonHelper.readArray(jp, Attach.class, aKey, cacheController);
				_innerType = IT_FILES;
			} else if ("TaskIds".equals(key)) {
				taskIds = JsonHelper.readLongArrayList(jp);
				_innerType = IT_FORM_LINK;
			} else if ("Subject".equals(key)) {
				subject = JsonHelper.rnString(jp);
				_innerType = IT_FORM_LINK;
			} else {
				JsonHelper.skip(jp);
			}
		}
	}

	/**
	 * Iterates while holding the att list's lock and returns on the first item that MediaHelper
	 * accepts for upload.
	 */
	public boolean hasFiles4Upload() {
		if (att != null && att.size() > 0) {
			synchronized (att) {
				for (int i = 0; i < att.size(); ++i) {
					AttachmentEx a = att.get(i);
					if (MediaHelper.isAttachmentExValidForUpload(a))
						return true;
				}
			}
		}

		return false;
	}

	//returns attachments of this FormField which are valid for upload
	public ArrayList<AttachmentEx> getFiles4Upload() {
		// Same filter as hasFiles4Upload. It returns a new list holding the same AttachmentEx
		// objects, which is empty when none qualify.
		ArrayList<AttachmentEx> result = new ArrayList<AttachmentEx>();

		if (att != null && att.size() > 0) {
			synchronized (att) {
				for (int i = 0; i < att.size(); ++i) {
					AttachmentEx a = att.get(i);
					if (MediaHelper.isAttachmentExValidForUpload(a))
						result.add(a);
				}
			}
		}
		return result;
	}

	/**
	 * Server attachments come first, then att converted, with indexes continuing from
	 * newFirstIndex. For example, 2 attachments and 3 att give a list of 5 whose converted items
	 * start at index 2. When att is null, the attachments list itself is returned, not a copy.
	 */
	public List<IAttachment> getAttachments(long taskId) {
		if (attachments == null && att == null)
			return Collections.emptyList();

		int newFirstIndex = 0;
		if (attachments != null) {
			MediaHelper.setFormFieldsAttachmentFields(attachments, taskId, this);
			newFirstIndex = attachments.size();
			if (att == null)
				return (List) attachments;
		}
		List<IAttachment> list = new ArrayList<>(att.size() + newFirstIndex);
		if (attachments != null)
			list.addAll(attachments);
		list.addAll(MediaHelper.setFormFieldsAttachmentFields(TypeCastingUtils.ex2att(att), taskId, this, newFirstIndex));
		return list;
	}

	/**
	 * Returns the field itself, which may be null, so callers share this object's list.
	 */
	public List<Attach> getUnsentAttaches() {
		return _attaches;
	}

	/**
	 * When there are no unsent attaches, the list from getAttachments is returned unchanged.
	 * Otherwise a new list is built with those attaches last.
	 */
	public List<IAttachment> getAllAttachments(long taskId) {
		List<IAttachment> list = getAttachments(taskId);
		if (Utils.Collections.isEmpty(_attaches))
			return list;

		List<IAttachment> allAttaches = new ArrayList<>(list.size() + _attaches.size());
		allAttaches.addAll(list);
		allAttaches.addAll(_attaches);
		return allAttaches;
	}

	//1-based position of the row with the given id, 0 if not found
	public int getRowNumberfor(Integer rowId) {
		// Ids are compared with equals, so a rowId of 128 matches a row whose id is a different
		// Integer object with that value.
		if (rowId != null && !Utils.Collections.isEmpty(rows)) {
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).id.equals(rowId))
					return i + 1;
			}
		}
		return 0;
	}

	public String getStringValue(FormField ff, AccountKey aKey, CacheController cacheController, AccountController ac) {
		return ff.getFormattedValue(this, aKey, cacheController, ac);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		FieldData fieldData = (FieldData) o;

		// Dates match when both are null or when TimeHelper.isSameTime agrees. Subjects go through
		// getSubject, so null equals "". _innerType, rowsLocked, att and _attaches are not
		// compared.
		return id == fieldData.id &&
				Objects.equals(rowId, fieldData.rowId) &&
				Objects.equals(rows, fieldData.rows) &&
				Objects.equals(text, fieldData.text) &&
				Objects.equals(value, fieldData.value) &&
				Objects.equals(duration, fieldData.duration) &&
				(date == null && fieldData.date == null || TimeHelper.isSameTime(date, fieldData.date)) &&
				Objects.equals(attachments, fieldData.attachments) &&
				Objects.equals(bit, fieldData.bit) &&
				Objects.equals(values, fieldData.values) &&
				Objects.equals(catalogItems, fieldData.catalogItems) &&
				Objects.equals(taskIds, fieldData.taskIds) &&
				Objects.equals(getSubject(), fieldData.getSubject());
	}

	/**
	 * Subject is hashed through getSubject, so null and empty subjects, which equals treats as
	 * equal, also hash alike.
	 */
	@Override
	public int hashCode() {
		// rowsLocked is not hashed, as equals does not compare it. Keep this list in step with
		// equals.
		return Objects.hash(id, rowId, rows, text, value, bit, values, attachments, catalogItems, taskIds,
				getSubject());
	}
}
