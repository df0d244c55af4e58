package net.pellania.androidclient.knowledge_base.present.content

/**
 * File-private, so other files can declare their own TAG.
 */
private const val TAG = "ContentMapper"
