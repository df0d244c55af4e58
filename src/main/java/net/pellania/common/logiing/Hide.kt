package net.pellania.common.logiing

/**
 * For toString()s that end up in logs: a value is shown only as being there ("***") or not
 * ("null"), never as itself.
 */
fun Any?.hide(): String = if (this == null) "null" else "***"
