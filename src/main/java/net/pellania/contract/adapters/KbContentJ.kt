/*
 * Qualifier for KbContentBlockDto properties encoded as JSON inside a string.
 */
package net.pellania.contract.adapters

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class KbContentJ
