/*
 * Maps ScopeCacheDto to and from a JSON object with four optional list fields. Each field has its
 * own list adapter, built at construction from a parameterized List type so that Moshi resolves
 * the element adapter for PersonV2Dto, ProjectV2Dto, FormV3Dto or CatalogDto. fromJson fills four
 * locals in any key order and leaves absent ones null, while toJson writes the keys in a fixed
 * order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ScopeCacheDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ScopeCacheDto>() {
  /**
   * Positions 0 to 3 here must line up with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Persons", "Projects", "FormsV3",
      "Catalogs")

  /**
   * The parameterized type carries the element class, which a plain List::class.java could not.
   */
  private val personsAdapter: JsonAdapter<List<PersonV2Dto>?> =
      moshi.adapter<List<PersonV2Dto>?>(Types.newParameterizedType(List::class.java,
      PersonV2Dto::class.java), emptySet(), "persons")

  private val projectsAdapter: JsonAdapter<List<ProjectV2Dto>?> =
      moshi.adapter<List<ProjectV2Dto>?>(Types.newParameterizedType(List::class.java,
      ProjectV2Dto::class.java), emptySet(), "projects")

  private val formsV3Adapter: JsonAdapter<List<FormV3Dto>?> =
      moshi.adapter<List<FormV3Dto>?>(Types.newParameterizedType(List::class.java,
      FormV3Dto::class.java), emptySet(), "formsV3")

  private val catalogsAdapter: JsonAdapter<List<CatalogDto>?> =
      moshi.adapter<List<CatalogDto>?>(Types.newParameterizedType(List::class.java,
      CatalogDto::class.java), emptySet(), "catalogs")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ScopeCacheDto").append(')')
    }

  override fun fromJson(reader: JsonReader): ScopeCacheDto {
    var persons: List<PersonV2Dto>? = null
    var projects: List<ProjectV2Dto>? = null
    var formsV3: List<FormV3Dto>? = null
    var catalogs: List<CatalogDto>? = null
    reader.beginObject()
    // Keys may arrive in any order, a repeated key overwrites the earlier list, and unknown keys
    // such as "Extra" are skipped whole.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> persons = personsAdapter.fromJson(reader)
        1 -> projects = projectsAdapter.fromJson(reader)
        2 -> formsV3 = formsV3Adapter.fromJson(reader)
        3 -> catalogs = catalogsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so {} yields four null lists rather than an error.
    return ScopeCacheDto(
        persons = persons,
        projects = projects,
        formsV3 = formsV3,
        catalogs = catalogs
    )
  }

  override fun toJson(writer: JsonWriter, value_: ScopeCacheDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Persons")
    personsAdapter.toJson(writer, value_.persons)
    writer.name("Projects")
    projectsAdapter.toJson(writer, value_.projects)
    writer.name("FormsV3")
    formsV3Adapter.toJson(writer, value_.formsV3)
    writer.name("Catalogs")
    catalogsAdapter.toJson(writer, value_.catalogs)
    writer.endObject()
  }
}
