package net.pellania.androidclient.newdesign.rich_text_editing

/** Whether a span of kind [T] is among the spans of the selection (a toolbar toggle then shows as on). */
inline fun <reified T> List<*>.isActive(): Boolean = any { it is T }
