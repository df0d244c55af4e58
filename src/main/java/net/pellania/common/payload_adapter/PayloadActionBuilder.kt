/*
 * Collects property-keyed callbacks while a holder binds, then start runs each whose property name
 * is in the payload set. A null payload means a full bind, so every callback runs.
 */
package net.pellania.common.payload_adapter

import kotlin.reflect.KProperty0

class PayloadActionBuilder<Entry>(
    val entry: Entry,
    private val payload: Set<String>?,
) {

    private val updateActions = mutableListOf<UpdateAction<*>>()

    fun <T> payloadCheck(property: KProperty0<T>, consumer: () -> Unit) {
        updateActions.add(UpdateAction(property, consumer))
    }

    fun start() {
        updateActions.forEach { updateAction ->
            if (updateAction.property.hasChanges(payload)) {
                start(updateAction)
            }
        }
    }

    private fun <T> start(updateAction: UpdateAction<T>) {
        updateAction.consumer()
    }

    private fun KProperty0<*>.hasChanges(payload: Set<String>?): Boolean {
        // Matching uses the Kotlin property name, so payload strings must equal those names
        // exactly.
        return payload == null || payload.contains(name)
    }
}
