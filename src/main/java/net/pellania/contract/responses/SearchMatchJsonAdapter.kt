/*
 * Reads and writes SearchMatch as a JSON object through Moshi, delegating each property to an
 * adapter obtained once from the Moshi instance. Reading collects values into nullable locals
 * keyed by the options index. It rejects an explicit JSON null at the moment it is read and, after
 * the object ends, rejects any of the seven keys that never appeared. Writing always emits all
 * seven keys in options order.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchMatchJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchMatch>() {
    /**
     * Indices follow this order, from Ancestors at 0 through Type at 6, and must match the when
     * branches in fromJson; unlisted keys give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Ancestors",
        "Id",
        "LastEditDateTime",
        "LastEditorId",
        "Snippets",
        "Title",
        "Type")

    private val listOfAncestorAdapter: JsonAdapter<List<Ancestor>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Ancestor::class.java), emptySet(), "ancestors")

    /**
     * A single String adapter serves Id, LastEditDateTime and Title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Int::class.java is the primitive int, so this one adapter serves both LastEditorId and Type
     * and does not accept a JSON null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "lastEditorId")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "snippets")

    override fun toString(): String {
        // 33 is the exact result length: a 21-character prefix, 11 characters for the class name
        // and 1 for the parenthesis.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("SearchMatch").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SearchMatch {
        var ancestors: List<Ancestor>? = null
        var id: String? = null
        var lastEditDateTime: String? = null
        var lastEditorId: Int? = null
        var snippets: List<String>? = null
        var title: String? = null
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value, since each branch simply reassigns its
            // local.
            when (reader.selectName(options)) {
                0 -> {
                    ancestors = listOfAncestorAdapter.fromJson(reader)
                    // A key present with a JSON null fails here through unexpectedNull. This is
                    // separate from the missingProperty failure raised after the loop for an
                    // absent key.
                    if (ancestors == null) {
                        throw Util.unexpectedNull("ancestors", "Ancestors", reader)
                    }
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "Id", reader)
                    }
                }
                2 -> {
                    lastEditDateTime = stringAdapter.fromJson(reader)
                    if (lastEditDateTime == null) {
                        throw Util.unexpectedNull("lastEditDateTime", "LastEditDateTime", reader)
                    }
                }
                3 -> {
                    lastEditorId = intAdapter.fromJson(reader)
                    if (lastEditorId == null) {
                        throw Util.unexpectedNull("lastEditorId", "LastEditorId", reader)
                    }
                }
                4 -> {
                    snippets = listOfStringAdapter.fromJson(reader)
                    if (snippets == null) {
                        throw Util.unexpectedNull("snippets", "Snippets", reader)
                    }
                }
                5 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "Title", reader)
                    }
                }
                6 -> {
                    type = intAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "Type", reader)
                    }
                }
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // input do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run in declaration order, so the first absent key is the one reported: for
        // an input of only {"Id":"x"}, the error names Ancestors.
        if (ancestors == null) {
            throw Util.missingProperty("ancestors", "Ancestors", reader)
        }
        if (id == null) {
            throw Util.missingProperty("id", "Id", reader)
        }
        if (lastEditDateTime == null) {
            throw Util.missingProperty("lastEditDateTime", "LastEditDateTime", reader)
        }
        if (lastEditorId == null) {
            throw Util.missingProperty("lastEditorId", "LastEditorId", reader)
        }
        if (snippets == null) {
            throw Util.missingProperty("snippets", "Snippets", reader)
        }
        if (title == null) {
            throw Util.missingProperty("title", "Title", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "Type", reader)
        }
        // The checks above prove every local non-null, which lets each one pass as a non-null
        // constructor parameter.
        return SearchMatch(
            ancestors = ancestors,
            id = id,
            lastEditDateTime = lastEditDateTime,
            lastEditorId = lastEditorId,
            snippets = snippets,
            title = title,
            type = type
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchMatch?) {
        if (value == null) {
            // Null input is refused here; nullSafe() handles null before this point.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Ancestors")
        listOfAncestorAdapter.toJson(writer, value.ancestors)
        writer.name("Id")
        stringAdapter.toJson(writer, value.id)
        writer.name("LastEditDateTime")
        stringAdapter.toJson(writer, value.lastEditDateTime)
        writer.name("LastEditorId")
        intAdapter.toJson(writer, value.lastEditorId)
        writer.name("Snippets")
        listOfStringAdapter.toJson(writer, value.snippets)
        writer.name("Title")
        stringAdapter.toJson(writer, value.title)
        writer.name("Type")
        intAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
