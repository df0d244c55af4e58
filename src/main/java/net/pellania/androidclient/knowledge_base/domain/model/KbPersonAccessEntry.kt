package net.pellania.androidclient.knowledge_base.domain.model

import net.pellania.androidclient.utils.AvatarLoader

/**
 * Person row in the access list; id, editable and deletable flags come from the caller.
 */
data class KbPersonAccessEntry(
    val id: Int,
    //ИО сотрудника.
    val name: String,
    //Тип доступа.
    val permission: String,
    //Можно ли редактировать дейтвие для пользователя.
    val editable: Boolean,
    //Можно ли удалить пользователя.
    val deletable: Boolean,
    val avatarData: AvatarLoader.AvatarData,
)
