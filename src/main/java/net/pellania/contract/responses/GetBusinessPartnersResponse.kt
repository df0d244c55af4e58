/*
 * Declares the response payload for the business-partners request, adding an optional Persons list
 * to the shared ServerResponse fields.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.PersonV2Dto

@JsonClass(generateAdapter = true)
class GetBusinessPartnersResponse(@Json(name = "Persons") val persons : List<PersonV2Dto>?) : ServerResponse()
