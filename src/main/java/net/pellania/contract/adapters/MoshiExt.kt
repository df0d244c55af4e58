/*
 * Registers an EnumIdAdapter for one enum type, wrapped with nullSafe so that JSON null reads and
 * writes as null.
 */
package net.pellania.contract.adapters

import com.squareup.moshi.Moshi

fun <T : Enum<T>> Moshi.Builder.addEnumAdapter(
    enumType: Class<T>,
    fallbackValue: T? = null,
    keyProvider: (T) -> Int
): Moshi.Builder {
    return add(enumType, EnumIdAdapter(enumType, fallbackValue, keyProvider).nullSafe())
}
