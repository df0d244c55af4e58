/*
 * Holds one stored account, identified by its AccountKey, together with its region, display fields
 * and whether it is authorized.
 */
package net.pellania.common.core.account

data class Account(
    val accountKey: AccountKey,
    val region: Int,
    val emailLp: String?,
    val orgNameLp: String,
    val orgLogoUrl: String?,
    val avatarUrl: String?,
    val authorized: Boolean
)
