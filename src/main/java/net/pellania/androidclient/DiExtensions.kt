/*
 * Extensions that find the app-wide AppComponent or a per-account UserComponent from a Context,
 * View, Fragment or Worker. Every variant reduces to a Context. The Context variant asks the
 * injector when the context implements MainInjectorHolder, and otherwise repeats the lookup on the
 * application context.
 */
package net.pellania.androidclient

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment
import androidx.work.Worker

import net.pellania.androidclient.di.app.AppComponent
import net.pellania.androidclient.di.tools.MainInjectorHolder
import net.pellania.androidclient.di.user.UserComponent
import net.pellania.common.core.account.AccountKey

fun Context.userComponent(accountKey: AccountKey): UserComponent {
    // The fallback relies on the application context implementing MainInjectorHolder, because it
    // calls this same function on it.
    return if (this is MainInjectorHolder) {
        injector.userComponents.getOrCreate(accountKey)
    } else {
        applicationContext.userComponent(accountKey)
    }
}

fun View.userComponent(accountKey: AccountKey): UserComponent {
    return context.userComponent(accountKey)
}

fun Fragment.userComponent(accountKey: AccountKey): UserComponent {
    // requireContext throws when the fragment is detached.
    return requireContext().userComponent(accountKey)
}

/**
 * Uses the fragment's own accountKey rather than taking one as an argument.
 */
fun BaseFragmentNd.userComponent(): UserComponent {
    return requireContext().userComponent(accountKey)
}

fun Worker.userComponent(accountKey: AccountKey): UserComponent {
    return applicationContext.userComponent(accountKey)
}

fun Context.appComponent(): AppComponent {
    return if (this is MainInjectorHolder) {
        injector.appComponent
    } else {
        applicationContext.appComponent()
    }
}

fun View.appComponent(): AppComponent {
    return this.context.appComponent()
}

fun Worker.appComponent(): AppComponent {
    return applicationContext.appComponent()
}

fun Fragment.appComponent(): AppComponent {
    return this.requireContext().appComponent()
}

/**
 * The same look-ups with the holder passed as the argument, the form Kotlin callers write
 * (appComponent(this)). Their JVM names differ from the extensions', which Java calls as
 * DiExtensionsKt.appComponent(this).
 */
@JvmName("appComponentOf")
fun appComponent(context: Context): AppComponent = context.appComponent()

/**
 * Without a distinct name, this and Fragment.appComponent() would both compile to
 * appComponent(Fragment) in one class, a JVM signature clash.
 */
@JvmName("appComponentOf")
fun appComponent(fragment: Fragment): AppComponent = fragment.appComponent()

@JvmName("appComponentOf")
fun appComponent(view: View): AppComponent = view.appComponent()

@JvmName("userComponentOf")
fun userComponent(fragment: BaseFragmentNd): UserComponent = fragment.userComponent()
