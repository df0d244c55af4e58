/*
 * Converts SearchByStringParams to and from a JSON object whose keys are SearchText and
 * SnippetFragmentSize, stored in text and searchFragmentSize. fromJson reads the object once,
 * matching each key against options and decoding its value with the shared string or int adapter.
 * toJson writes both keys in a fixed order.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchByStringParamsJsonAdapter(moshi: Moshi) : JsonAdapter<SearchByStringParams>() {
  /**
   * The position of each name is the index selectName returns, so 0 must stay SearchText and 1
   * must stay SnippetFragmentSize to match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("SearchText",
      "SnippetFragmentSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "searchFragmentSize")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SearchByStringParams").append(')')
    }

  override fun fromJson(reader: JsonReader): SearchByStringParams {
    var text: String? = null
    var searchFragmentSize: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, its last value wins. An explicit JSON null for either key fails at
      // once with unexpectedNull, before the missing-key check after the loop is reached.
      when (reader.selectName(options)) {
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
            "SearchText", reader)
        1 -> searchFragmentSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "searchFragmentSize", "SnippetFragmentSize", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SearchByStringParams(
        text = text ?: throw Util.missingProperty("text", "SearchText", reader),
        searchFragmentSize = searchFragmentSize ?: throw Util.missingProperty("searchFragmentSize",
            "SnippetFragmentSize", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: SearchByStringParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("SearchText")
    stringAdapter.toJson(writer, value_.text)
    writer.name("SnippetFragmentSize")
    intAdapter.toJson(writer, value_.searchFragmentSize)
    writer.endObject()
  }
}
