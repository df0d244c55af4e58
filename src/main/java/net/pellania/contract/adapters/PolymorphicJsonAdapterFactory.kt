/*
 * Picks a subtype adapter for a base class from a string label inside each JSON object. The
 * factory is immutable, so registrations chain from of and the last factory returned is the one to
 * install. create resolves one adapter per subtype plus the optional default.
 */
package net.pellania.contract.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads and writes a family of subtypes of [baseType] whose JSON objects name their subtype in
 * the string field [labelKey] (e.g. "__type"). Each subtype is registered with its label. When a
 * label is unknown or missing, the default adapter reads the object if one was given, otherwise
 * reading fails. Writing puts the label first, then the subtype's own fields.
 */
class PolymorphicJsonAdapterFactory<T> private constructor(
    private val baseType: Class<T>,
    private val labelKey: String,
    private val labels: List<String>,
    private val subtypes: List<Type>,
    private val defaultAdapter: ((Moshi) -> JsonAdapter<*>)?,
) : JsonAdapter.Factory {

    /**
     * A label that is already registered throws IllegalArgumentException. The receiver stays
     * unchanged, and the new factory gets the pair appended at the same index of both lists.
     */
    fun withSubtype(subtype: Class<out T>, label: String): PolymorphicJsonAdapterFactory<T> {
        require(label !in labels) { "Labels must be unique: $label" }
        return PolymorphicJsonAdapterFactory(baseType, labelKey, labels + label, subtypes + subtype, defaultAdapter)
    }

    fun withDefaultJsonAdapter(adapter: (Moshi) -> JsonAdapter<*>): PolymorphicJsonAdapterFactory<T> =
        PolymorphicJsonAdapterFactory(baseType, labelKey, labels, subtypes, adapter)

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null lets Moshi try its other factories, so a qualified request or any other
        // raw type skips this adapter. nullSafe makes a JSON null read as null and a null value
        // write as null.
        if (Types.getRawType(type) != baseType || annotations.isNotEmpty()) return null
        val adapters = subtypes.map { moshi.adapter<Any>(it) }
        @Suppress("UNCHECKED_CAST")
        val fallback = defaultAdapter?.invoke(moshi) as JsonAdapter<Any>?
        return PolymorphicJsonAdapter(labelKey, labels, subtypes, adapters, fallback).nullSafe()
    }

    /**
     * labels, subtypes and adapters are aligned by index, so position i in each describes one
     * registered subtype.
     */
    private class PolymorphicJsonAdapter(
        private val labelKey: String,
        private val labels: List<String>,
        private val subtypes: List<Type>,
        private val adapters: List<JsonAdapter<Any>>,
        private val fallback: JsonAdapter<Any>?,
    ) : JsonAdapter<Any>() {

        private val labelKeyOptions = JsonReader.Options.of(labelKey)
        private val labelOptions = JsonReader.Options.of(*labels.toTypedArray())

        override fun fromJson(reader: JsonReader): Any? {
            // peekJson reads ahead on a separate reader, so the original still sits at the
            // object's start. The chosen adapter therefore gets the whole object, label field
            // included, and must tolerate it.
            val index = reader.peekJson().use { labelIndex(it) }
            val adapter = if (index >= 0) adapters[index] else fallback
                ?: throw JsonDataException("No subtype for the label of $labelKey at ${reader.path}")
            return adapter.fromJson(reader)
        }

        /** The index of the object's label among the registered ones, -1 when unknown or missing. */
        private fun labelIndex(reader: JsonReader): Int {
            reader.beginObject()
            while (reader.hasNext()) {
                // Only the first occurrence of the label key counts. With labels ["a", "b"] and
                // {"id":1,"__type":"b"}, the id name and its value are skipped, then selectString
                // returns 1.
                if (reader.selectName(labelKeyOptions) == -1) {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                // A label that is not a string, such as a number or null, is handled like an
                // unknown label.
                if (reader.peek() != JsonReader.Token.STRING) {
                    reader.skipValue()
                    return -1
                }
                return reader.selectString(labelOptions)
            }
            return -1
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            // Matching uses the exact class, so a subclass of a registered subtype is not found
            // and goes to the fallback. The value is non-null here because create wraps the
            // adapter in nullSafe.
            val index = subtypes.indexOfFirst { Types.getRawType(it) == value!!.javaClass }
            if (index < 0) {
                val adapter = fallback
                    ?: throw IllegalArgumentException("${value!!.javaClass} is not a registered subtype")
                adapter.toJson(writer, value)
                return
            }
            writer.beginObject()
            writer.name(labelKey).value(labels[index])
            // Flattening drops the subtype adapter's own beginObject and endObject, so its fields
            // land in this object right after the label.
            val token = writer.beginFlatten()
            adapters[index].toJson(writer, value)
            writer.endFlatten(token)
            writer.endObject()
        }

        override fun toString(): String = "PolymorphicJsonAdapter($labelKey)"
    }

    companion object {
        @JvmStatic
        fun <T> of(baseType: Class<T>, labelKey: String): PolymorphicJsonAdapterFactory<T> =
            PolymorphicJsonAdapterFactory(baseType, labelKey, emptyList(), emptyList(), null)
    }
}
