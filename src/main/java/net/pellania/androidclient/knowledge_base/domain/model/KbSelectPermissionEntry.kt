package net.pellania.androidclient.knowledge_base.domain.model

import net.pellania.contract.data.knowledge_base.KbAccessRight

/**
 * Элемент для доступа в меню изменения доступа.
 */
@Suppress("unused")
data class KbSelectPermissionEntry(
    val permission: KbAccessRight,
    val permissionText: String,
    val selected: Boolean
)
