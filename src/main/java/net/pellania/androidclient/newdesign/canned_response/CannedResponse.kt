/*
 * One list row; the adapter shows type 0 as a group and any other type as a response.
 */
package net.pellania.androidclient.newdesign.canned_response

data class CannedResponse(
        val id: Int,
        val idParent: Int?,
        val text: String,
        val count: Int?,
        val level: Int,
        val type: Int,
        var isOpen: Boolean,
        val haveIncluding: Boolean
)
