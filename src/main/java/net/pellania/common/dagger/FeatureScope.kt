package net.pellania.common.dagger

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

/**
 * Область жизни зависимостей отдельной фичи.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FeatureScope
