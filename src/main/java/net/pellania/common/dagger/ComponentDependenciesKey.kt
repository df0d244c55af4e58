package net.pellania.common.dagger

import dagger.MapKey
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

/**
 * Кастомная аннотация для мапы, используемой для ленивого поиска зависимостей в рамках инъекции
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@MapKey
annotation class ComponentDependenciesKey(val value: KClass<out ComponentDependencies>)
