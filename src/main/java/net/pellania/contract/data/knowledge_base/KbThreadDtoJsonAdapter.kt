/*
 * Reads and writes KbThreadDto as a JSON object with the keys Id, EntityId, SelectionRanges,
 * Resolved and Deleted. Id is the only required field. fromJson reads it through a primitive Long
 * adapter and fails either on a JSON null inside the loop or on absence once the object ends,
 * while the other four fields accept both. Unknown keys are skipped, and toJson writes all five
 * keys in options order.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class KbThreadDtoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<KbThreadDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "EntityId",
            "SelectionRanges", "Resolved", "Deleted")
    /**
     * This primitive Long adapter is for Id, the one non-nullable property, and the other fields
     * use boxed or nullable adapters.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
 emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
 moshi.adapter(String::class.java, emptySet(), "entityId")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
 moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
 emptySet(), "selectionRanges")
    /**
     * Serves both Resolved and Deleted, since both are nullable Booleans.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
 moshi.adapter(Boolean::class.javaObjectType, emptySet(), "resolved")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("KbThreadDto").append(')') }

    override fun fromJson(reader: JsonReader): KbThreadDto {
        // Id is held as Long? during the loop so that a key not yet seen can be told apart from a
        // real value such as 0.
        var id: Long? = null
        var entityId: String? = null
        var selectionRanges: List<String>? = null
        var resolved: Boolean? = null
        var deleted: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for Id yields a JsonDataException that names the property id and
                    // the JSON key Id.
                    id = longAdapter.fromJson(reader) ?: throw
 Util.unexpectedNull("id", "Id", reader)
                }
                1 -> {
                    entityId = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    selectionRanges = nullableListOfStringAdapter.fromJson(reader)
                }
                3 -> {
                    resolved = nullableBooleanAdapter.fromJson(reader)
                }
                4 -> {
                    deleted = nullableBooleanAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"EntityId":"a"} reaches this point with id still null and throws a
        // missing-property error, whereas {"Id":7} builds a thread with every other field null.
        return KbThreadDto(
                id = id ?: throw Util.missingProperty("id", "Id", reader),
                entityId = entityId,
                selectionRanges = selectionRanges,
                resolved = resolved,
                deleted = deleted
        )
    }

    override fun toJson(writer: JsonWriter, value_: KbThreadDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        longAdapter.toJson(writer, value_.id)
        writer.name("EntityId")
        nullableStringAdapter.toJson(writer, value_.entityId)
        writer.name("SelectionRanges")
        nullableListOfStringAdapter.toJson(writer, value_.selectionRanges)
        writer.name("Resolved")
        nullableBooleanAdapter.toJson(writer, value_.resolved)
        writer.name("Deleted")
        nullableBooleanAdapter.toJson(writer, value_.deleted)
        writer.endObject()
    }
}
