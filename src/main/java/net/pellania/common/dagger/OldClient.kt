package net.pellania.common.dagger

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * аннотация для старого httpClient.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class OldClient
