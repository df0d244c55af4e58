/*
 * One selectable person row, holding the id, display name, admin flag, avatar inputs and selection
 * state.
 */
package net.pellania.androidclient.newdesign.account_disable.data

import net.pellania.androidclient.utils.AvatarLoader

data class SelectPersonEntry(
    val id: Int,
    val personName: String,
    val isAdmin: Boolean,
    val avatarData: AvatarLoader.AvatarData,
    val isSelected: Boolean
)
