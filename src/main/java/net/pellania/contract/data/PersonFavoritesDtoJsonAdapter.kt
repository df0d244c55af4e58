/*
 * Reads and writes PersonFavoritesDto as a JSON object with Title, Hash and ProjectId. All three
 * fields are optional, so fromJson never fails on a missing entry, and an empty object yields a
 * DTO with every field null. One string adapter serves both Title and Hash.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PersonFavoritesDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PersonFavoritesDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Title", "Hash", "ProjectId")

  private val stringOrNullAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val intOrNullAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "projectId")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PersonFavoritesDto").append(')')
  }

  override fun fromJson(reader: JsonReader): PersonFavoritesDto {
    var title: String? = null
    var hash: String? = null
    var projectId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The branch indexes follow the order of names in options: 0 is Title, 1 is Hash and 2 is
        // ProjectId. Reordering options requires reordering these branches to match.
        0 -> title = stringOrNullAdapter.fromJson(reader)
        1 -> hash = stringOrNullAdapter.fromJson(reader)
        2 -> projectId = intOrNullAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PersonFavoritesDto(
        title = title,
        hash = hash,
        projectId = projectId)
  }

  override fun toJson(writer: JsonWriter, value_: PersonFavoritesDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // A name is written even when its field is null. Whether the null then appears in the output
    // depends on the writer's serializeNulls setting.
    writer.name("Title")
    stringOrNullAdapter.toJson(writer, value_.title)
    writer.name("Hash")
    stringOrNullAdapter.toJson(writer, value_.hash)
    writer.name("ProjectId")
    intOrNullAdapter.toJson(writer, value_.projectId)
    writer.endObject()
  }
}
