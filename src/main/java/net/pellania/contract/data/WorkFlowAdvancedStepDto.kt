/*
 * Holds a workflow step's optional list of conditional addings, read from the Addings key.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WorkFlowAdvancedStepDto (
    @Json(name = "Addings")
    val addings: List<WorkFlowConditionalAddingDto>?
)
