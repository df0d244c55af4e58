/*
 * Builds a Compose-backed View for a Fragment from a Store. Each bindCompose overload gets its
 * store through the fragment's instance keeper, then builds a ComposeView via composeView, which
 * wraps the screen in ZenvirenAppTheme. The overloads differ only in what the screen receives: the
 * dispatch function alone, also the current state, or also the effects flow. composeView calls
 * requireContext, so it must run while the fragment is attached.
 */
package net.pellania.view_compose.compose

import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.Flow
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

@Suppress("UNUSED")
inline fun <reified S, reified M, reified E> Fragment.bindCompose(
    noinline featureFactory: () -> Store<S, M, E>,
    noinline composeScreen: @Composable ((M) -> Unit) -> Unit,
): View {
    // The store is requested from the instance keeper by passing the factory, not built directly
    // here.
    val feature: Store<S, M, E> = instanceKeeper().getStore(featureFactory)

    return composeView {
        composeScreen.invoke(feature::dispatch)
    }
}

@Suppress("UNUSED")
inline fun <reified S, reified M, reified E> Fragment.bindCompose(
    noinline featureFactory: () -> Store<S, M, E>,
    noinline composeScreen: @Composable (S, (M) -> Unit) -> Unit,
): View {
    val feature: Store<S, M, E> = instanceKeeper().getStore(featureFactory)

    return composeView {
        // Here this is the Fragment, so states are collected against its lifecycle, and each new
        // state recomposes the screen.
        val state = feature.states().collectAsStateWithLifecycle(lifecycleOwner = this)

        composeScreen.invoke(state.value, feature::dispatch)
    }
}

@Suppress("UNUSED")
inline fun <reified S, reified M, reified E> Fragment.bindCompose(
    noinline featureFactory: () -> Store<S, M, E>,
    noinline composeScreen: @Composable (S, (M) -> Unit, Flow<E>) -> Unit,
): View {
    val feature: Store<S, M, E> = instanceKeeper().getStore(featureFactory)

    return composeView {
        val state = feature.states().collectAsStateWithLifecycle(lifecycleOwner = this)

        // Effects go to the screen as a Flow, left for the screen itself to collect.
        composeScreen.invoke(state.value, feature::dispatch, feature.effects())
    }
}

/**
 * Lets a Compose State be read with by delegation.
 */
operator fun <T> State<T>.getValue(thisObj: Any?, property: KProperty<*>): T = value

@Suppress("UNUSED")
fun Fragment.composeView(content: @Composable () -> Unit): View {
    val context = this.requireContext()
    return ComposeView(context).apply {
        setContent {
            ZenvirenAppTheme(isSystemInDarkTheme()) {
                content()
            }
        }
    }
}
