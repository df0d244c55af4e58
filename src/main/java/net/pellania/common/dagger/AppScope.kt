package net.pellania.common.dagger

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

/**
 * Область жизни зависимостей равна времени жизни приложения.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
