/*
 * Maps FormV3Dto to and from a JSON object with five keys, each decoded by its own adapter that is
 * looked up once from the Moshi instance. Every field is nullable, so decoding needs no key: an
 * absent key and a JSON null both leave the field null. LinkedForms holds FormV3Dto elements, so
 * its list adapter decodes nested forms through Moshi, and those nested forms can contain further
 * linked forms. Unknown keys are skipped and a repeated key keeps its last value.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.pellania.contract.data.form.FormTemplateDto

@ExperimentalStdlibApi
class FormV3DtoJsonAdapter(moshi: Moshi) : JsonAdapter<FormV3Dto>() {
  /**
   * The order gives the indices 0 to 4 matched in fromJson, so Template is 0 and LinkedProjects is
   * 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Template",
      "Project",
      "Catalogs",
      "LinkedForms",
      "LinkedProjects")

  private val nullableFormTemplateDtoAdapter: JsonAdapter<FormTemplateDto?> =
      moshi.adapter(FormTemplateDto::class.java, emptySet(), "template")

  private val nullableProjectV2DtoAdapter: JsonAdapter<ProjectV2Dto?> =
      moshi.adapter(ProjectV2Dto::class.java, emptySet(), "project")

  /**
   * The list type is built with Types.newParameterizedType so that Moshi sees the element type,
   * which a plain List class would not carry at runtime.
   */
  private val nullableListOfCatalogDtoAdapter: JsonAdapter<List<CatalogDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CatalogDto::class.java),
      emptySet(), "catalogs")

  /**
   * The element type is FormV3Dto itself, so each linked form is decoded with the same rules as
   * the outer form.
   */
  private val nullableListOfFormV3DtoAdapter: JsonAdapter<List<FormV3Dto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FormV3Dto::class.java),
      emptySet(), "linkedForms")

  private val nullableListOfProjectV2DtoAdapter: JsonAdapter<List<ProjectV2Dto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProjectV2Dto::class.java),
      emptySet(), "linkedProjects")

  /**
   * 21 prefix characters, 9 for FormV3Dto and 1 closing parenthesis give the capacity of 31.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("FormV3Dto").append(')') }

  override fun fromJson(reader: JsonReader): FormV3Dto {
    var template: FormTemplateDto? = null
    var project: ProjectV2Dto? = null
    var catalogs: List<CatalogDto>? = null
    var linkedForms: List<FormV3Dto>? = null
    var linkedProjects: List<ProjectV2Dto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"Catalogs": [], "Extra": 1}, "Catalogs" selects index 2 and sets catalogs, "Extra"
      // gives -1 and is skipped, and the other four fields stay null.
      when (reader.selectName(options)) {
        0 -> template = nullableFormTemplateDtoAdapter.fromJson(reader)
        1 -> project = nullableProjectV2DtoAdapter.fromJson(reader)
        2 -> catalogs = nullableListOfCatalogDtoAdapter.fromJson(reader)
        3 -> linkedForms = nullableListOfFormV3DtoAdapter.fromJson(reader)
        4 -> linkedProjects = nullableListOfProjectV2DtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Values are passed on as read, with no required-field checks, because every constructor
    // parameter accepts null.
    return FormV3Dto(
        template = template,
        project = project,
        catalogs = catalogs,
        linkedForms = linkedForms,
        linkedProjects = linkedProjects
    )
  }

  override fun toJson(writer: JsonWriter, value_: FormV3Dto?) {
    if (value_ == null) {
      // A null DTO cannot be written by this adapter; the message points callers to the wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All five keys are written in declaration order, whether or not their values are null.
    writer.name("Template")
    nullableFormTemplateDtoAdapter.toJson(writer, value_.template)
    writer.name("Project")
    nullableProjectV2DtoAdapter.toJson(writer, value_.project)
    writer.name("Catalogs")
    nullableListOfCatalogDtoAdapter.toJson(writer, value_.catalogs)
    writer.name("LinkedForms")
    nullableListOfFormV3DtoAdapter.toJson(writer, value_.linkedForms)
    writer.name("LinkedProjects")
    nullableListOfProjectV2DtoAdapter.toJson(writer, value_.linkedProjects)
    writer.endObject()
  }
}
