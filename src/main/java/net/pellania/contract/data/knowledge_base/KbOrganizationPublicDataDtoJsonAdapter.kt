/*
 * Converts KbOrganizationPublicDataDto to and from a Moshi JSON object with the keys
 * OrganizationId and OrgLogoId. fromJson reads the object in one pass, matches each key against
 * options by position, and hands each value to an Int adapter taken from the Moshi instance at
 * construction. toJson writes both keys back in that same fixed order. OrganizationId is required,
 * and OrgLogoId may be absent or null.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class KbOrganizationPublicDataDtoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<KbOrganizationPublicDataDto>() {
    /**
     * The index order here drives the when branches in fromJson: 0 is OrganizationId, 1 is
     * OrgLogoId, and a key that matches neither gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("OrganizationId",
 "OrgLogoId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
 emptySet(), "organizationId")
    private val nullableIntAdapter: JsonAdapter<Int?> =
 moshi.adapter(Int::class.javaObjectType, emptySet(), "orgLogoId")

    /**
     * The capacity 49 is exactly the length of the label: 21 for the prefix, 27 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("KbOrganizationPublicDataDto").append(')') }

    override fun fromJson(reader: JsonReader): KbOrganizationPublicDataDto {
        var organizationId: Int? = null
        var orgLogoId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    organizationId = intAdapter.fromJson(reader) ?: throw
 Util.unexpectedNull("organizationId", "OrganizationId", reader)
                }
                1 -> {
                    orgLogoId = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing OrganizationId fails here with a missing-property error, while an explicit
        // JSON null has already failed inside the loop. An absent OrgLogoId simply stays null.
        return KbOrganizationPublicDataDto(
                organizationId = organizationId ?: throw
 Util.missingProperty("organizationId", "OrganizationId", reader),
                orgLogoId = orgLogoId
        )
    }

    override fun toJson(writer: JsonWriter, value_: KbOrganizationPublicDataDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("OrganizationId")
        intAdapter.toJson(writer, value_.organizationId)
        writer.name("OrgLogoId")
        nullableIntAdapter.toJson(writer, value_.orgLogoId)
        writer.endObject()
    }
}
