/*
 * Moves values between Kotlin and J2V8 objects. The reading helpers check a key's JS type first
 * and return null instead of converting. The writing helpers store Kotlin null as JS null. Array
 * helpers register each new V8Array with a CompositeReleasable, so closing that releases them.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8

import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value

/**
 * Only a value V8 reports as INTEGER is read, so a double such as 1.5 gives null.
 */
fun V8Object.toInteger(key: String): Int? {
    if (getType(key) != V8Value.INTEGER)
        return null
    return getInteger(key)
}

fun V8Object.toDouble(key: String): Double? {
    if (getType(key) != V8Value.DOUBLE)
        return null
    return getDouble(key)
}

fun V8Object.toBoolean(key: String): Boolean? {
    if (getType(key) != V8Value.BOOLEAN)
        return null
    return getBoolean(key)
}

fun V8Object.toString(key: String): String? {
    if (getType(key) != V8Value.STRING)
        return null
    return getString(key)
}

fun V8Object.toArray(key: String): V8Array? {
    if (getType(key) != V8Value.V8_ARRAY)
        return null
    return getArray(key)
}

/**
 * Each element is turned into text with toString, so numbers are kept as text rather than skipped.
 * The use block releases the fetched array handle.
 */
fun V8Object.getArrayOfStrings(key: String): Array<String>? {
    if (getType(key) != V8Value.V8_ARRAY)
        return null

    val strings = ArrayList<String>()

    getArray(key).use { array ->
        for (i in 0 until array.length()) {
            strings.add(array[i].toString())
        }
    }

    return strings.toTypedArray()
}

fun V8Object.addNullable(key: String, value: Double?) {
    when (value) {
        null -> addNull(key)
        else -> add(key, value)
    }
}

fun V8Object.addNullable(key: String, value: Boolean?) {
    when (value) {
        null -> addNull(key)
        else -> add(key, value)
    }
}

fun V8Object.addNullable(key: String, value: Int?) {
    when (value) {
        null -> addNull(key)
        else -> add(key, value)
    }
}

/**
 * JS numbers are doubles, so the Long is stored as a double and values beyond 2^53 lose precision,
 * for example 9007199254740993 becomes 9007199254740992.
 */
fun V8Object.addNullable(key: String, value: Long?) {
    when (value) {
        null -> addNull(key)
        else -> add(key, value.toDouble())
    }
}

/**
 * A null values argument adds JS null under key instead of an array; otherwise each null element
 * becomes a JS null entry.
 */
fun V8Object.addDoubleArray(cc: CompositeReleasable, runtime: V8, key: String, values: Array<out Double?>?) {
    if (values == null) {
        addNull(key)
        return
    }

    // The array is registered in cc, so it is released when cc closes rather than here.
    val array = cc.add(V8Array(runtime))
    for (value in values)
        if (value == null) array.pushNull() else array.push(value)

    add(key, array)
}

fun V8Object.addLongArray(cc: CompositeReleasable, runtime: V8, key: String, values: Array<out Long?>?) {
    if (values == null) {
        addNull(key)
        return
    }

    val array = cc.add(V8Array(runtime))
    for (value in values)
        if (value == null) array.pushNull() else array.push(value.toDouble())

    add(key, array)
}

/**
 * An IntArray holds no nulls, so its elements are pushed without checks.
 */
fun V8Object.addIntArray(cc: CompositeReleasable, runtime: V8, key: String, values: IntArray?) {
    if (values == null) {
        addNull(key)
        return
    }

    val array = cc.add(V8Array(runtime))
    for (value in values)
        array.push(value)

    add(key, array)
}

fun V8Object.addStringArray(cc: CompositeReleasable, runtime: V8, key: String, values: Array<out String?>?) {
    if (values == null) {
        addNull(key)
        return
    }

    val array = cc.add(V8Array(runtime))
    for (value in values)
        if (value == null) array.pushNull() else array.push(value)

    add(key, array)
}

/**
 * A new JS array registered in cc, holding each element turned by transform; null elements become
 * JS null.
 */
fun <T : Any> Iterable<T?>.toV8Array(cc: CompositeReleasable, runtime: V8, transform: (T) -> V8Value): V8Array {
    val array = cc.add(V8Array(runtime))
    for (item in this)
        if (item == null) array.pushNull() else array.push(transform(item))
    return array
}

/**
 * Reuses the Iterable version through a view, so both behave the same.
 */
fun <T : Any> Array<out T?>.toV8Array(cc: CompositeReleasable, runtime: V8, transform: (T) -> V8Value): V8Array =
    asIterable().toV8Array(cc, runtime, transform)
