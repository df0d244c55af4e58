/*
 * Subclass of Exception with no message, cause or members of its own, so callers can tell it apart
 * only by its type.
 */
package net.pellania.androidclient.knowledge_base.domain

class AccessDeniedException: Exception()
