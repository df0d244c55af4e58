package net.pellania.androidclient.knowledge_base.domain.model

/**
 * Элемент разделителя.
 */
@Suppress("unused")
object KbDividerEntry : KbContentEntry
