package net.pellania.androidclient.knowledge_base.domain.model

/**
 * Данные по статье в списке темы.
 */
data class ArticleEntry(
    //Идентификатор.
    val id: String,
    //Наименование.
    val title: String
) : KbContentEntry
