/*
 * Turns cookie lists into semicolon-joined strings, either name=value pairs or names only.
 */
package net.pellania.common.cookie

import okhttp3.Cookie

fun List<Cookie>.toHeaderValue() = joinToString(separator = ";") { "${it.name}=${it.value}" }

fun List<Cookie>.toNames() = joinToString(separator = ";") { it.name }
