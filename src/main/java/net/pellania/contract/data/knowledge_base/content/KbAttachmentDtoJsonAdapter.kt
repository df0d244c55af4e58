/*
 * Converts KbAttachmentDto to and from JSON objects using Moshi. The constructor looks up one
 * delegate adapter per property type once, and toJson and fromJson reuse them on every call.
 * toJson writes the properties under their JSON keys in a fixed order. fromJson accepts keys in
 * any order through a prebuilt options table and holds values in local nullable variables. Only
 * after the closing brace does it build the DTO, throwing if a required key was absent.
 */
package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KbAttachmentDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KbAttachmentDto>() {
    /**
     * selectName returns the position of the matched key in this list, and the when branches in
     * fromJson are numbered by that position. Inserting a key in the middle shifts every later
     * branch; for example, MD5 is index 19 and IsInitialEmailHtml is index 20. Matching is an
     * exact string comparison, so a key such as "id" in lowercase falls into the -1 branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("KbEntityFileId",
        "KbRootId", "Id", "HasPreviewImg", "HasPreviewPdf", "IsText", "Size", "Name", "Url",
        "Guid", "IsPdf", "IsReference", "IsVideo", "AttachmentState", "RootId", "DateTaken",
        "Height", "Width", "HasRecognizedWords", "MD5", "IsInitialEmailHtml")

    /**
     * One delegate serves every required String property, not only kbEntityFileId; the last
     * argument is just a field name that Moshi uses when reporting a failed lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "kbEntityFileId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "kbRootId")

    /**
     * Int::class.java is the primitive int type, used for the required Id and Size, whereas the
     * nullable delegates below use javaObjectType to get the boxed type that can hold null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "hasPreviewImg")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isReference")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "attachmentState")

    /**
     * Long is used only for DateTaken, so a number such as 3000000000 parses there but would make
     * intAdapter throw if it appeared under Id or Size.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "dateTaken")

    /**
     * Every property is written, nullable ones included, through the delegate matching its
     * declared type, in the same order as the constructor parameters.
     */
    override fun toJson(writer: JsonWriter, value: KbAttachmentDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("KbEntityFileId")
        stringAdapter.toJson(writer, value.kbEntityFileId)
        writer.name("KbRootId")
        nullableStringAdapter.toJson(writer, value.kbRootId)
        writer.name("Id")
        intAdapter.toJson(writer, value.id)
        writer.name("HasPreviewImg")
        booleanAdapter.toJson(writer, value.hasPreviewImg)
        writer.name("HasPreviewPdf")
        booleanAdapter.toJson(writer, value.hasPreviewPdf)
        writer.name("IsText")
        booleanAdapter.toJson(writer, value.isText)
        writer.name("Size")
        intAdapter.toJson(writer, value.size)
        writer.name("Name")
        stringAdapter.toJson(writer, value.name)
        writer.name("Url")
        stringAdapter.toJson(writer, value.url)
        writer.name("Guid")
        nullableStringAdapter.toJson(writer, value.guid)
        writer.name("IsPdf")
        booleanAdapter.toJson(writer, value.isPdf)
        writer.name("IsReference")
        nullableBooleanAdapter.toJson(writer, value.isReference)
        writer.name("IsVideo")
        nullableBooleanAdapter.toJson(writer, value.isVideo)
        writer.name("AttachmentState")
        nullableIntAdapter.toJson(writer, value.attachmentState)
        writer.name("RootId")
        nullableIntAdapter.toJson(writer, value.rootId)
        writer.name("DateTaken")
        nullableLongAdapter.toJson(writer, value.dateTaken)
        writer.name("Height")
        nullableIntAdapter.toJson(writer, value.height)
        writer.name("Width")
        nullableIntAdapter.toJson(writer, value.width)
        writer.name("HasRecognizedWords")
        nullableBooleanAdapter.toJson(writer, value.hasRecognizedWords)
        writer.name("MD5")
        stringAdapter.toJson(writer, value.mD5)
        writer.name("IsInitialEmailHtml")
        nullableBooleanAdapter.toJson(writer, value.isInitialEmailHtml)
        writer.endObject()
    }

    /**
     * A required key is checked at two points. An explicit JSON null throws unexpectedNull as soon
     * as it is read, while a key that never appears throws missingProperty only after the whole
     * object has been consumed. If a key appears twice, the later value overwrites the earlier one
     * in every branch.
     */
    override fun fromJson(reader: JsonReader): KbAttachmentDto? {
        var kbEntityFileId: String? = null
        var kbRootId: String? = null
        var id: Int? = null
        var hasPreviewImg: Boolean? = null
        var hasPreviewPdf: Boolean? = null
        var isText: Boolean? = null
        var size: Int? = null
        var name: String? = null
        var url: String? = null
        var guid: String? = null
        var isPdf: Boolean? = null
        var isReference: Boolean? = null
        var isVideo: Boolean? = null
        var attachmentState: Int? = null
        var rootId: Int? = null
        var dateTaken: Long? = null
        var height: Int? = null
        var width: Int? = null
        var hasRecognizedWords: Boolean? = null
        var mD5: String? = null
        var isInitialEmailHtml: Boolean? = null
        reader.beginObject()
        // The label exists for the continue in branch 1, which acts the same as the other branches
        // because nothing follows the when inside the loop body.
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // For example, {"KbEntityFileId": null} throws here with both the Kotlin and JSON
                // names in the message, before any later key is read.
                0 -> {
                    kbEntityFileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "kbEntityFileId", "KbEntityFileId", reader)
                }
                1 -> {
                    kbRootId = nullableStringAdapter.fromJson(reader)
                    continue@loop
                }
                2 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                }
                3 -> {
                    hasPreviewImg = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hasPreviewImg", "HasPreviewImg", reader)
                }
                4 -> {
                    hasPreviewPdf = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hasPreviewPdf", "HasPreviewPdf", reader)
                }
                5 -> {
                    isText = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isText",
                        "IsText", reader)
                }
                6 -> {
                    size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "Size",
                        reader)
                }
                7 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "Name",
                        reader)
                }
                8 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "Url",
                        reader)
                }
                9 -> {
                    // Nullable keys store an explicit null as null, which is indistinguishable
                    // afterwards from the key being absent.
                    guid = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    isPdf = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPdf",
                        "IsPdf", reader)
                }
                11 -> {
                    isReference = nullableBooleanAdapter.fromJson(reader)
                }
                12 -> {
                    isVideo = nullableBooleanAdapter.fromJson(reader)
                }
                13 -> {
                    attachmentState = nullableIntAdapter.fromJson(reader)
                }
                14 -> {
                    rootId = nullableIntAdapter.fromJson(reader)
                }
                15 -> {
                    dateTaken = nullableLongAdapter.fromJson(reader)
                }
                16 -> {
                    height = nullableIntAdapter.fromJson(reader)
                }
                17 -> {
                    width = nullableIntAdapter.fromJson(reader)
                }
                18 -> {
                    hasRecognizedWords = nullableBooleanAdapter.fromJson(reader)
                }
                19 -> {
                    mD5 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mD5", "MD5",
                        reader)
                }
                20 -> {
                    isInitialEmailHtml = nullableBooleanAdapter.fromJson(reader)
                }
            }
        }
        // endObject consumes the closing brace, so the reader is positioned after this object even
        // if the construction below throws.
        reader.endObject()
        // Required values are checked in argument order, so when several are missing the error
        // names the first one; for example, KbEntityFileId is reported before Id. Nullable
        // properties whose keys never appeared are passed as null.
        return KbAttachmentDto(
            kbEntityFileId = kbEntityFileId ?: throw Util.missingProperty("kbEntityFileId",
                "KbEntityFileId", reader),
            kbRootId = kbRootId,
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            hasPreviewImg = hasPreviewImg ?: throw Util.missingProperty("hasPreviewImg",
                "HasPreviewImg", reader),
            hasPreviewPdf = hasPreviewPdf ?: throw Util.missingProperty("hasPreviewPdf",
                "HasPreviewPdf", reader),
            isText = isText ?: throw Util.missingProperty("isText", "IsText", reader),
            size = size ?: throw Util.missingProperty("size", "Size", reader),
            name = name ?: throw Util.missingProperty("name", "Name", reader),
            url = url ?: throw Util.missingProperty("url", "Url", reader),
            guid = guid,
            isPdf = isPdf ?: throw Util.missingProperty("isPdf", "IsPdf", reader),
            isReference = isReference,
            isVideo = isVideo,
            attachmentState = attachmentState,
            rootId = rootId,
            dateTaken = dateTaken,
            height = height,
            width = width,
            hasRecognizedWords = hasRecognizedWords,
            mD5 = mD5 ?: throw Util.missingProperty("mD5", "MD5", reader),
            isInitialEmailHtml = isInitialEmailHtml
        )
    }

    override fun toString(): String {
        // The capacity of 37 equals the length of "GeneratedJsonAdapter(KbAttachmentDto)": 21
        // characters for the prefix and parenthesis, 15 for the class name and 1 for the closing
        // parenthesis.
        val result = StringBuilder(37)
            .append("GeneratedJsonAdapter(").append("KbAttachmentDto").append(')').toString()
        return result
    }
}
