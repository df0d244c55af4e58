package net.pellania.common.dagger

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * аннотация для httpClient для sync.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SyncClient
