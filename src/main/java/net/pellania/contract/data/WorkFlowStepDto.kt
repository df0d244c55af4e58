/*
 * Holds a workflow step's optional name, read from the Name key.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WorkFlowStepDto (
    @Json(name = "Name")
    val name: String?
)
