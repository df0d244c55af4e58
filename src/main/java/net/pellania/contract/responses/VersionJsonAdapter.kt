/*
 * Converts Version records to and from JSON objects one property at a time. The constructor
 * resolves the delegate adapters and the key table once. fromJson fills six nullable locals in any
 * key order, skips unknown keys, and builds the record only after every key was seen. toJson
 * writes all six keys in a fixed order. The Int and String adapters are each shared by two
 * properties.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.adapters.DateJ
import java.io.IOException

/**
 * Moshi adapter for [Version]; ChangeDateTime is read and written through the [DateJ]-qualified Long adapter.
 */
class VersionJsonAdapter : JsonAdapter<Version> {
    private val additionalDataAdapter: JsonAdapter<AdditionalData>
    private val stringAdapter: JsonAdapter<String>
    private val intAdapter: JsonAdapter<Int>

    /**
     * Looked up with the DateJ qualifier, so this is whatever the Moshi instance supplies for a
     * DateJ Long rather than the plain number adapter; if none is available, the lookup in the
     * constructor fails.
     */
    private val longAtDateJAdapter: JsonAdapter<Long>

    /**
     * A key's position in this list is the index selectName returns, so the branch numbers in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options

    constructor(moshi: Moshi) : super() {
        val types = emptySet<Annotation>()
        this.additionalDataAdapter = moshi.adapter(AdditionalData::class.java, types, "additionalData")
        this.stringAdapter = moshi.adapter(String::class.java, types, "entityId")
        this.intAdapter = moshi.adapter(Int::class.javaPrimitiveType!!, types, "version")
        this.longAtDateJAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, setOf(DateJ()), "dateOfChange")

        options = JsonReader.Options.of("AdditionalData", "EntityId", "Version", "LastEditorId", "ChangeDateTime", "Title")
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Version? {
        // Each local starts null so that, after the loop, null means the key never appeared.
        var additionalData: AdditionalData? = null
        var entityId: String? = null
        var version: Int? = null
        var lastEditorId: Int? = null
        var dateOfChange: Long? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, its branch runs again and the later value replaces the earlier
            // one.
            when (reader.selectName(options)) {
                // A JSON null for a present key is rejected here instead of being stored, so null
                // keeps meaning absent.
                0 -> additionalData = this.additionalDataAdapter!!.fromJson(reader)
                        ?: throw Util.unexpectedNull("additionalData", "AdditionalData", reader)
                1 -> entityId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entityId", "EntityId", reader)
                2 -> version = this.intAdapter!!.fromJson(reader)
                        ?: throw Util.unexpectedNull("version", "Version", reader)
                3 -> lastEditorId = this.intAdapter!!.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastEditorId", "LastEditorId", reader)
                4 -> dateOfChange = this.longAtDateJAdapter!!.fromJson(reader)
                        ?: throw Util.unexpectedNull("dateOfChange", "ChangeDateTime", reader)
                5 -> title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "Title", reader)
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so the name must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in declaration order, so only the first absent key is reported. For
        // example, {"Version":3,"Extra":1} gets through the loop (index 2, then -1) and fails here
        // on AdditionalData.
        if (additionalData == null) {
            throw Util.missingProperty("additionalData", "AdditionalData", reader)
        }
        if (entityId == null) {
            throw Util.missingProperty("entityId", "EntityId", reader)
        }
        if (version == null) {
            throw Util.missingProperty("version", "Version", reader)
        }
        if (lastEditorId == null) {
            throw Util.missingProperty("lastEditorId", "LastEditorId", reader)
        }
        if (dateOfChange == null) {
            throw Util.missingProperty("dateOfChange", "ChangeDateTime", reader)
        }
        if (title == null) {
            throw Util.missingProperty("title", "Title", reader)
        }
        return Version(
                additionalData,
                entityId,
                version,
                lastEditorId,
                dateOfChange,
                title
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: Version?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys come out in one fixed order whatever order they were read in, and skipped unknown
        // keys are gone, so a round trip can change the text.
        writer.beginObject()
        writer.name("AdditionalData")
        this.additionalDataAdapter!!.toJson(writer, value_.additionalData)
        writer.name("EntityId")
        this.stringAdapter.toJson(writer, value_.entityId)
        writer.name("Version")
        this.intAdapter!!.toJson(writer, value_.version)
        writer.name("LastEditorId")
        this.intAdapter!!.toJson(writer, value_.lastEditorId)
        writer.name("ChangeDateTime")
        // The date is written by the same qualified adapter used for reading, so its JSON form is
        // whatever that adapter produces.
        this.longAtDateJAdapter!!.toJson(writer, value_.dateOfChange)
        writer.name("Title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "Version" + ")").toString()
    }
}
