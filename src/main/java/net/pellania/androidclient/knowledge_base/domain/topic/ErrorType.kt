package net.pellania.androidclient.knowledge_base.domain.topic

/**
 * Both values map to the Error state or to a toast, depending on whether content is already
 * loaded.
 */
internal enum class ErrorType { NetworkError, AccessDenied }
