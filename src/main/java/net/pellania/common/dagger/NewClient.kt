package net.pellania.common.dagger

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * аннотация для нового httpClient.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NewClient
