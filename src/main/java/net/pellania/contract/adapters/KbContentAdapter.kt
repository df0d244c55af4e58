/*
 * Handles @KbContentJ properties whose KbContentBlockDto travels as JSON text inside a string.
 * Writing serializes the block with the delegate and emits that text as a string value. Reading
 * accepts only a string and parses it back.
 */
package net.pellania.contract.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import net.pellania.contract.data.knowledge_base.content.KbContentBlockDto

class KbContentAdapter {

    @ToJson
    fun toJson(writer: JsonWriter, @KbContentJ content: KbContentBlockDto?, delegate: JsonAdapter<KbContentBlockDto>) {
        if (content == null) writer.nullValue() else writer.value(delegate.toJson(content))
    }

    @FromJson
    @KbContentJ
    fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<KbContentBlockDto>): KbContentBlockDto? {
        // Any value that is not a string, whether null, a number or an object, yields null.
        val jsonString = jsonReader.readJsonValue()
        return if (jsonString is String)
            delegate.fromJson(jsonString)
        else
            null
    }
}
