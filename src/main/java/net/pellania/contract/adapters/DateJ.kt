/*
 * Runtime-retained qualifier for Long values carried as "/Date(n)/" strings.
 */
package net.pellania.contract.adapters

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DateJ
