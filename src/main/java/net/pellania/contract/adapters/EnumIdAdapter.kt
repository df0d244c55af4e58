/*
 * Maps enum constants to and from integer JSON ids supplied by keyProvider. The id-to-constant
 * lookup is built once, at construction. Reading requires a NUMBER token, and an unknown id falls
 * back to fallbackValue, or throws when there is none. Writing emits the id and rejects null, so
 * registration wraps the adapter with nullSafe.
 */
package net.pellania.contract.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.io.IOException

class EnumIdAdapter<T : Enum<T>>(
    private val enumType: Class<T>,
    private val fallbackValue: T? = null,
    private val keyProvider: (T) -> Int
) : JsonAdapter<T>() {

    private val constants = enumType.enumConstants
    /**
     * If two constants share an id, the later constant replaces the earlier one.
     */
    private val enumMap: Map<Int, T> = constants.associateByTo(HashMap<Int, T>()) { keyProvider(it) }

    val options: JsonReader.Options =
        JsonReader.Options.of(*enumMap.entries.map { it.key.toString() }.toTypedArray())

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): T? {
        val path = reader.path
        if (reader.peek() != JsonReader.Token.NUMBER) {
            throw JsonDataException("Expected a int but was " + reader.peek() + " at path " + path)
        }
        // A non-integral number such as 1.5 throws here.
        val key = reader.nextInt()
        // For example, with ids 0 and 1 and a fallback of Undefined, the id 7 reads as Undefined.
        return enumMap[key] ?: fallbackValue
        ?: throw JsonDataException("Expected a int but was " + reader.peek() + " at path " + path)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: T?) {
        if (value == null) {
            throw NullPointerException("value $enumType was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.value(keyProvider(value))
    }
}
