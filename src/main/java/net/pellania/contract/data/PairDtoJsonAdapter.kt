/*
 * Converts a PairDto to and from a JSON object whose key is stored under "Key" and whose value is
 * stored under "Value". Moshi passes the two type arguments to the constructor, and the adapters
 * for K and V are resolved once from them. Every fromJson and toJson call then reuses those two
 * adapters. Both entries are required when reading and are always written.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class PairDtoJsonAdapter<K, V>(
  moshi: Moshi,
  types: Array<out Type>
) : JsonAdapter<PairDto<K, V>>() {
  /**
   * This block sits above keyAdapter and valueAdapter, so the size check runs before types[0] and
   * types[1] are read. With a one-element array, types[1] would otherwise fail with an index error
   * instead of this message.
   */
  init {
    // One type argument is expected for each of K and V.
    require(types.size == 2) {
      "TypeVariable mismatch: Expecting 2 types for generic type variables [K, V], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("Key", "Value")

  private val keyAdapter: JsonAdapter<K> = moshi.adapter(types[0], emptySet(), "key")

  private val valueAdapter: JsonAdapter<V> = moshi.adapter(types[1], emptySet(), "value")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("PairDto").append(')')
  }

  override fun fromJson(reader: JsonReader): PairDto<K, V> {
    var key: K? = null
    var value_: V? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value. A name not in options returns -1 and is not
      // consumed, so both the name and its value must be skipped.
      when (reader.selectName(options)) {
        0 -> key = keyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "Key",
            reader)
        1 -> value_ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
            "Value", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PairDto(
        key = key ?: throw Util.missingProperty("key", "Key", reader),
        value = value_ ?: throw Util.missingProperty("value__", "Value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PairDto<K, V>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Key")
    keyAdapter.toJson(writer, value_.key)
    writer.name("Value")
    valueAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
