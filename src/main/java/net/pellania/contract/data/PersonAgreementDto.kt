/*
 * Holds a required person id and an optional numeric state, bound to PersonId and State.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PersonAgreementDto(
    @Json(name = "PersonId") val personId: Int,
    @Json(name = "State") val state: Int?
)
