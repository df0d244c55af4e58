/*
 * Avatar input; SetAvatarRequestBody copies all fields but the two cookie values.
 */
package net.pellania.androidclient.loginflow.domain

class SetAvatarParams(
    val cookieValue: String,
    val personCookieValue: String,
    val userId: Int,
    val fileGuid: String?,
    val left: Int,
    val top: Int,
    val size: Int
)
