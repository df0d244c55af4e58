/*
 * Pairs a property with the callback run when its name is in the payload.
 */
package net.pellania.common.payload_adapter

import kotlin.reflect.KProperty0

internal class UpdateAction<T> (
    property: KProperty0<T>,
    val consumer: () -> Unit
) {
    val property = property
}
