/*
 * Lists the two load failure kinds carried by LoadError messages and Error states.
 */
package net.pellania.androidclient.knowledge_base.domain.topic

enum class ErrorType { NetworkError, AccessDenied }
