/*
 * A marker interface with no members, implemented by TopicEntry and KbDividerEntry as content
 * items.
 */
package net.pellania.androidclient.knowledge_base.domain.model

interface KbContentEntry
