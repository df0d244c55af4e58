/*
 * Pairs a required integer author id with an optional list of role ids.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RealActionDto(
        @Json(name = "AuthorId")
        val authorId: Int,
        @Json(name = "RolesId")
        val rolesId: List<Int>?
)
