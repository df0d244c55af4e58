/*
 * Pairs the raw push data map with the id of the user the push is addressed to.
 */
package net.pellania.androidclient.cloud_message

data class CloudMessage(
    val data: Map<String, String?>?,
    val userId: Int
)
