package net.pellania.whitetea.bind

/**
 * The pair of lifecycle events between which a [Binder] runs.
 */
enum class BinderLifecycleMode {
    CREATE_DESTROY,
    START_STOP,
    RESUME_PAUSE
}
