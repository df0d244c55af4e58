package net.pellania.common.dagger

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * Область жизни зависимостей [kotlinx.coroutines.CoroutineScope] соответствует Application, для общего пользования всеми сущностями.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppCoroutineScope
