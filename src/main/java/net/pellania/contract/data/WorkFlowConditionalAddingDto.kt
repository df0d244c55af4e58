/*
 * Declares no properties; it is the element type of WorkFlowAdvancedStepDto.addings.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WorkFlowConditionalAddingDto {
}
