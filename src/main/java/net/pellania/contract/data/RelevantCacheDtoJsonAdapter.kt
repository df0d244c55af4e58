/*
 * Serialises the generic RelevantCacheDto<T>, taking the concrete type for T from the types array
 * Moshi passes in. The constructor checks that exactly one type argument arrived and then builds
 * the Items adapter from it, so the element type of Items follows whatever T the caller requested.
 * fromJson and toJson use the keys Items, Weights and Sign. Only Sign is required and must be
 * non-null.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class RelevantCacheDtoJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<RelevantCacheDto<T>>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Items", "Weights", "Sign")

    /**
     * This block runs before the adapter properties below, because Kotlin initialises in
     * declaration order. A wrong count therefore fails with this message rather than an index
     * error at types[0]; passing two types reports "received 2".
     */
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T]," +
                " but received ${types.size}"
        }
    }

    private val nullableListOfTNullableAnyAdapter: JsonAdapter<List<T>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java, types[0]), emptySet(), "items")

    /**
     * Weights is read as a list of PairDto built with boxed Int and Double type arguments.
     */
    private val nullableListOfPairDtoOfIntDoubleAdapter: JsonAdapter<List<PairDto<Int, Double>>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java,
                    Types.newParameterizedType(PairDto::class.java, Int::class.javaObjectType, Double::class.javaObjectType)),
            emptySet(), "weights")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sign")

    override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RelevantCacheDto").append(')')
    }

    override fun fromJson(reader: JsonReader): RelevantCacheDto<T> {
        var items: List<T>? = null
        var weights: List<PairDto<Int, Double>>? = null
        var sign: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> items = nullableListOfTNullableAnyAdapter.fromJson(reader)
                1 -> weights = nullableListOfPairDtoOfIntDoubleAdapter.fromJson(reader)
                2 -> {
                    // A JSON null for Sign comes back from the adapter as null and is turned into
                    // an unexpected-null error at once.
                    sign = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sign", "Sign", reader)
                }

                -1 -> {
                    // Unrecognised keys and their values are skipped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        // A Sign key that is absent altogether fails here: {"Items":[]} reads an empty list and
        // then throws a missing-property error for Sign.
        return RelevantCacheDto(
            items = items,
            weights = weights,
            sign = sign ?: throw Util.missingProperty("sign", "Sign", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RelevantCacheDto<T>?) {
        // Refuses a null DTO; callers needing null output must wrap this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Items")
        nullableListOfTNullableAnyAdapter.toJson(writer, value.items)
        writer.name("Weights")
        nullableListOfPairDtoOfIntDoubleAdapter.toJson(writer, value.weights)
        writer.name("Sign")
        stringAdapter.toJson(writer, value.sign)
        writer.endObject()
    }
}
