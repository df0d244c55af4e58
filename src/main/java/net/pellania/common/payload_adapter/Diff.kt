/*
 * Runs the block on the builder so payloadCheck calls read as one group.
 */
package net.pellania.common.payload_adapter

fun <Entry> PayloadActionBuilder<Entry>.diff(
    updateAction: PayloadActionBuilder<Entry>.() -> Unit
) {
    with(updateAction) {
        updateAction()
    }
}
