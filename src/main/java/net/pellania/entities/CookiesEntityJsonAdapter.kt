/*
 * Reads and writes a CookiesEntity as a JSON object whose only known key, "cookies", holds a list
 * of CookieEntity; the list is handled by a Moshi adapter built once in the constructor and used
 * in both directions.
 */
package net.pellania.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class CookiesEntityJsonAdapter(moshi: Moshi) : JsonAdapter<CookiesEntity>() {
  /**
   * Pre-encoded name table; selectName returns 0 for "cookies" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cookies")

  private val listOfCookieEntityAdapter: JsonAdapter<List<CookieEntity>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CookieEntity::class.java),
      emptySet(), "cookies")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CookiesEntity").append(')') }

  override fun fromJson(reader: JsonReader): CookiesEntity {
    var cookies: List<CookieEntity>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here at once; if the key repeats, the last list wins; a
        // missing key is caught only after endObject.
        0 -> cookies = listOfCookieEntityAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cookies", "cookies", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CookiesEntity(
        cookies = cookies ?: throw Util.missingProperty("cookies", "cookies", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CookiesEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cookies")
    listOfCookieEntityAdapter.toJson(writer, value_.cookies)
    writer.endObject()
  }
}
