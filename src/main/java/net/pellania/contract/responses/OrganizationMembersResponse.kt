/*
 * Declares a response with an optional Members list, read by Moshi, alongside the fields
 * ServerResponse supplies.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.OrganizationMemberDto

@JsonClass(generateAdapter = true)
class OrganizationMembersResponse(

  @Json(name = "Members")
  val members: List<OrganizationMemberDto>?

) : ServerResponse()
