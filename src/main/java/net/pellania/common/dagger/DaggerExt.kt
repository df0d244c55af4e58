package net.pellania.common.dagger

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Ищет или создает Даггер компонент зависимой от [ComponentDependencies], который вернула функция [factory].
 */
inline fun <reified T : Any, reified D : ComponentDependencies> Fragment.getComponent(crossinline factory: (D) -> T): T {
    // Keyed by the component class T, so each holder keeps one instance per component type. The
    // factory runs only when none is stored yet.
    return componentsHolder().getOrCreate(T::class.java) {
        val dependenciesMap = findComponentDependenciesProvider()
        // A missing entry for D fails here, when the component is first created, not later.
        factory(dependenciesMap[D::class.java] as D)
    } as T
}

/**
 * Ищет или создает Даггер компонент зависимой от [ComponentDependencies], который вернула функция [factory].
 */
inline fun <reified T : Any, reified D : ComponentDependencies> Context.getComponent(crossinline factory: (D) -> T): T {
    return componentsHolder().getOrCreate(T::class.java) {
        val dependenciesMap = findComponentDependenciesProvider()
        factory(dependenciesMap[D::class.java] as D)
    } as T
}


fun Fragment.componentsHolder(): SingleTypeComponentsHolder {
    return requireContext().componentsHolder()
}


fun Context.componentsHolder(): SingleTypeComponentsHolder {
    // The application context must implement InjectorHolder. Otherwise, this recursion never ends,
    // because it keeps reaching the same context.
    return if (this is InjectorHolder) {
        this.injector.componentsHolder
    } else {
        applicationContext.componentsHolder()
    }
}
