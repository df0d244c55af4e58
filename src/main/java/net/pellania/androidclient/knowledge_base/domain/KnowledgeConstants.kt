/*
 * Two string identifiers, internal to the module, whose values equal their constant names.
 */
package net.pellania.androidclient.knowledge_base.domain

internal object KnowledgeConstants {

    const val FAKE_ROOT_TOPIC_ID = "FAKE_ROOT_TOPIC_ID"
    const val UNSORTED_TOPIC_ID = "UNSORTED_TOPIC_ID"
}
