/*
 * Reads and writes CookieEntity as a flat JSON object with eight required keys. Three delegate
 * adapters, for String, primitive long and primitive boolean, are resolved once and shared by the
 * properties of that type. fromJson collects values into nullable locals in any key order and
 * builds the entity only when all eight are present. toJson emits the keys in a fixed order.
 */
package net.pellania.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [CookieEntity].
 */
class CookieEntityJsonAdapter(moshi: Moshi) : JsonAdapter<CookieEntity>() {

    /**
     * A key's index in this list is what selectName returns, so reordering the list would mean
     * renumbering the branches below.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("name", "value", "expiresAt", "domain", "path", "secure",
                    "httpOnly", "hostOnly")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "expiresAt")

    /**
     * Shared by secure, httpOnly and hostOnly.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "secure")

    /**
     * Never returns null: it either yields a complete entity or throws for a JSON null value, a
     * missing key or a malformed object.
     */
    override fun fromJson(reader: JsonReader): CookieEntity {
        var name: String? = null
        var value: String? = null
        var expiresAt: Long? = null
        var domain: String? = null
        var path: String? = null
        var secure: Boolean? = null
        var httpOnly: Boolean? = null
        var hostOnly: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order; if one repeats, its branch runs again and the last value
            // is kept.
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> {
                    // A key that is present with a null value is an error here, separate from the
                    // missing-key error raised after the loop.
                    value = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("value__", "value", reader)
                }
                2 -> {
                    expiresAt = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("expiresAt", "expiresAt", reader)
                }
                3 -> {
                    domain = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("domain", "domain", reader)
                }
                4 -> {
                    path = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("path", "path", reader)
                }
                5 -> {
                    secure = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("secure", "secure", reader)
                }
                6 -> {
                    httpOnly = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("httpOnly", "httpOnly", reader)
                }
                7 -> {
                    hostOnly = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("hostOnly", "hostOnly", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested objects or arrays, so
                    // unknown keys do not disturb the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Named arguments are evaluated in the order written, so the first missing key in this
        // order is the one reported. For example, {"name":"a","secure":true} fails on value.
        return CookieEntity(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                value = value ?: throw Util.missingProperty("value__", "value", reader),
                expiresAt = expiresAt ?: throw Util.missingProperty("expiresAt", "expiresAt", reader),
                domain = domain ?: throw Util.missingProperty("domain", "domain", reader),
                path = path ?: throw Util.missingProperty("path", "path", reader),
                secure = secure ?: throw Util.missingProperty("secure", "secure", reader),
                httpOnly = httpOnly ?: throw Util.missingProperty("httpOnly", "httpOnly", reader),
                hostOnly = hostOnly ?: throw Util.missingProperty("hostOnly", "hostOnly", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CookieEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is non-null, so all eight keys are always written, including false flags.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("expiresAt")
        longAdapter.toJson(writer, value_.expiresAt)
        writer.name("domain")
        stringAdapter.toJson(writer, value_.domain)
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("secure")
        booleanAdapter.toJson(writer, value_.secure)
        writer.name("httpOnly")
        booleanAdapter.toJson(writer, value_.httpOnly)
        writer.name("hostOnly")
        booleanAdapter.toJson(writer, value_.hostOnly)
        writer.endObject()
    }

    override fun toString(): String = ("GeneratedJsonAdapter(" + "CookieEntity" + ")")
}
