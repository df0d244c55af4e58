/*
 * Reads and writes PersonInboxGroupDto as a JSON object with eight named fields. fromJson keeps
 * one local per field, lets the reader's option index choose which local to set, and builds the
 * DTO after endObject. Only Id is required. toJson writes all eight names in the same order as
 * options. The nested condition and the subject list are handled by adapters that Moshi resolves
 * for those types.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PersonInboxGroupDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PersonInboxGroupDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "FormId", "FormCondition",
      "PersonId", "RoleId", "ProjectId", "Subject", "FormStepNo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  /**
   * This one nullable Int adapter is shared by FormId, PersonId, RoleId, ProjectId and FormStepNo.
   */
  private val intOrNullAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "formId")

  private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
      moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "formCondition")

  /**
   * The adapter is built with Types.newParameterizedType, so Moshi resolves it for List<String>
   * and not for a raw List.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "subject")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PersonInboxGroupDto").append(')')
  }

  override fun fromJson(reader: JsonReader): PersonInboxGroupDto {
    var id: Int? = null
    var formId: Int? = null
    var formCondition: WorkFlowConditionItemDto? = null
    var personId: Int? = null
    var roleId: Int? = null
    var projectId: Int? = null
    var subject: List<String>? = null
    var formStepNo: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Id is the only field that rejects null. For input {"FormId":3}, the loop ends with id
        // still null, and the build step below throws a missing-property error. Every other field
        // that is absent keeps its initial null.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
        1 -> formId = intOrNullAdapter.fromJson(reader)
        2 -> formCondition = nullableWorkFlowConditionItemDtoAdapter.fromJson(reader)
        3 -> personId = intOrNullAdapter.fromJson(reader)
        4 -> roleId = intOrNullAdapter.fromJson(reader)
        5 -> projectId = intOrNullAdapter.fromJson(reader)
        6 -> subject = nullableListOfStringAdapter.fromJson(reader)
        7 -> formStepNo = intOrNullAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PersonInboxGroupDto(
        id = id ?: throw Util.missingProperty("id", "Id", reader),
        formId = formId,
        formCondition = formCondition,
        personId = personId,
        roleId = roleId,
        projectId = projectId,
        subject = subject,
        formStepNo = formStepNo)
  }

  override fun toJson(writer: JsonWriter, value_: PersonInboxGroupDto?) {
    // Only a non-null DTO can be written, so callers that may hold null must wrap this adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    intAdapter.toJson(writer, value_.id)
    writer.name("FormId")
    intOrNullAdapter.toJson(writer, value_.formId)
    writer.name("FormCondition")
    // The condition is written by its own adapter, so its nested layout follows the mapping of
    // WorkFlowConditionItemDto.
    nullableWorkFlowConditionItemDtoAdapter.toJson(writer, value_.formCondition)
    writer.name("PersonId")
    intOrNullAdapter.toJson(writer, value_.personId)
    writer.name("RoleId")
    intOrNullAdapter.toJson(writer, value_.roleId)
    writer.name("ProjectId")
    intOrNullAdapter.toJson(writer, value_.projectId)
    writer.name("Subject")
    nullableListOfStringAdapter.toJson(writer, value_.subject)
    writer.name("FormStepNo")
    intOrNullAdapter.toJson(writer, value_.formStepNo)
    writer.endObject()
  }
}
