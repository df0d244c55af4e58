package net.pellania.common.dagger

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Маркерный интерфейс, обозначающий сущности, от которых зависит построение графа зависимостей
 */
interface ComponentDependencies

/**
 * Получение зависимостей по классу зависимости.
 * Выполняется поиск интерфейса, который представлен типом [T],
 * начиная с парент фрагмента, активити и аппликейшена
 */
inline fun <reified T : ComponentDependencies> Fragment.findComponentDependencies(): T {
    // Throws if no dependencies are registered for T, because the null result from get cannot be
    // cast to T.
    return findComponentDependenciesProvider().get(T::class.java) as T
}

/**
 * Получение зависимостей по классу зависимости.
 * Выполняется поиск интерфейса, который представлен типом [T],
 * начиная с самого контекста, затем аппликейшена активити
 */
inline fun <reified T : ComponentDependencies> Context.findComponentDependencies(): T {
    return findComponentDependenciesProvider().get(T::class.java) as T
}

fun Fragment.findComponentDependenciesProvider(): Map<Class<out ComponentDependencies>, ComponentDependencies> {
    // The search starts at the parent, so this fragment itself is never checked even if it
    // implements HasComponentDependencies.
    var walker: Fragment? = parentFragment

    while (walker != null && walker !is HasComponentDependencies) {
        walker = walker.parentFragment
    }

    return when {
        walker != null -> walker as HasComponentDependencies
        activity is HasComponentDependencies -> activity as HasComponentDependencies
        // A detached fragment has a null activity, so it falls through to the exception.
        activity?.application is HasComponentDependencies -> activity?.application as HasComponentDependencies
        else -> {
            throw IllegalStateException("Can not find suitable dagger provider for $this")
        }
    }.dependencies
}


/**
 * Only this context or an Activity's application is checked. Other wrapper contexts are not
 * unwrapped.
 */
inline fun Context.findComponentDependenciesProvider(): Map<Class<out ComponentDependencies>, ComponentDependencies> {
    return when {
        this is HasComponentDependencies -> this as HasComponentDependencies
        this is Activity && application is HasComponentDependencies -> application as HasComponentDependencies
        else -> {
            throw IllegalStateException("Can not find suitable dagger provider for $this")
        }
    }.dependencies
}
