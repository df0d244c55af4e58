package net.pellania.common.dagger

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

/**
 * Область жизни зависимостей уровня домена.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class DomainScope
