/*
 * Converts AttachmentDto to and from a JSON object with Moshi. fromJson walks the object's keys,
 * matches each by index in a fixed options table and passes the value to one of five adapters
 * built once in the constructor, collecting the results in local variables. The object is built
 * only after endObject, so keys may come in any order, and a repeated key keeps the last value
 * read. toJson writes all twelve keys in declaration order, with nulls written as JSON null.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.adapters.DateJ

class AttachmentDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AttachmentDto>() {
  /**
   * Position in this list is the index selectName returns, so inserting a name here shifts every
   * later branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "HasPreviewImg",
      "HasPreviewPdf", "IsText", "Size", "Name", "RootId", "Url", "IsPdf", "IsReference",
      "DateTaken", "IsInitialEmailHtml")

  /**
   * Non-null Int adapter used only for Id, while each nullable type shares one adapter across
   * several fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasPreviewImg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "size")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Requested with a DateJ qualifier, so Moshi returns the adapter registered for Long with that
   * annotation rather than the plain Long one. Without such a registration, Moshi throws when this
   * adapter is built.
   */
  private val nullableLongAtDateJAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, setOf(
      DateJ()), "dateTaken")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AttachmentDto").append(')') }

  override fun fromJson(reader: JsonReader): AttachmentDto {
    var id: Int? = null
    var hasPreviewImg: Boolean? = null
    var hasPreviewPdf: Boolean? = null
    var isText: Boolean? = null
    var size: Int? = null
    var name: String? = null
    var rootId: Int? = null
    var url: String? = null
    var isPdf: Boolean? = null
    var isReference: Boolean? = null
    var dateTaken: Long? = null
    var isInitialEmailHtml: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for Id fails at once through unexpectedNull, which names both the
        // Kotlin property and the JSON key.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
        1 -> hasPreviewImg = nullableBooleanAdapter.fromJson(reader)
        2 -> hasPreviewPdf = nullableBooleanAdapter.fromJson(reader)
        3 -> isText = nullableBooleanAdapter.fromJson(reader)
        4 -> size = nullableIntAdapter.fromJson(reader)
        5 -> name = nullableStringAdapter.fromJson(reader)
        6 -> rootId = nullableIntAdapter.fromJson(reader)
        7 -> url = nullableStringAdapter.fromJson(reader)
        8 -> isPdf = nullableBooleanAdapter.fromJson(reader)
        9 -> isReference = nullableBooleanAdapter.fromJson(reader)
        10 -> dateTaken = nullableLongAtDateJAdapter.fromJson(reader)
        11 -> isInitialEmailHtml = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing Id key is reported here by missingProperty, separate from the explicit-null case
    // handled inside the loop.
    return AttachmentDto(
        id = id ?: throw Util.missingProperty("id", "Id", reader),
        hasPreviewImg = hasPreviewImg,
        hasPreviewPdf = hasPreviewPdf,
        isText = isText,
        size = size,
        name = name,
        rootId = rootId,
        url = url,
        isPdf = isPdf,
        isReference = isReference,
        dateTaken = dateTaken,
        isInitialEmailHtml = isInitialEmailHtml
    )
  }

  override fun toJson(writer: JsonWriter, value_: AttachmentDto?) {
    // Null input throws, so callers writing optional attachments must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    intAdapter.toJson(writer, value_.id)
    writer.name("HasPreviewImg")
    nullableBooleanAdapter.toJson(writer, value_.hasPreviewImg)
    writer.name("HasPreviewPdf")
    nullableBooleanAdapter.toJson(writer, value_.hasPreviewPdf)
    writer.name("IsText")
    nullableBooleanAdapter.toJson(writer, value_.isText)
    writer.name("Size")
    nullableIntAdapter.toJson(writer, value_.size)
    writer.name("Name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("RootId")
    nullableIntAdapter.toJson(writer, value_.rootId)
    writer.name("Url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("IsPdf")
    nullableBooleanAdapter.toJson(writer, value_.isPdf)
    writer.name("IsReference")
    nullableBooleanAdapter.toJson(writer, value_.isReference)
    writer.name("DateTaken")
    nullableLongAtDateJAdapter.toJson(writer, value_.dateTaken)
    writer.name("IsInitialEmailHtml")
    nullableBooleanAdapter.toJson(writer, value_.isInitialEmailHtml)
    writer.endObject()
  }
}
