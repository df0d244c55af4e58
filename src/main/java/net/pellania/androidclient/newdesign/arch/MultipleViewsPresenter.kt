package net.pellania.androidclient.newdesign.arch

/**
 * A presenter shared by several views at once: each view is added when it is ready and removed
 * when it is cleared; [views] holds the views now attached, in the order they came.
 */
abstract class MultipleViewsPresenter<V : MvpContract.View> : PresenterBase<V>() {

    /** Attached views, keyed by the identity of the view. */
    protected val views: MutableMap<Int, V> = LinkedHashMap()

    override fun onViewReady(view: V) {
        super.onViewReady(view)
        views[System.identityHashCode(view)] = view
    }

    /** Removes one view; the presenter's current view becomes the last one still attached. */
    open fun onViewCleared(view: V) {
        views.remove(System.identityHashCode(view))
        mView = views.values.lastOrNull()
    }

    override fun onViewCleared() {
        super.onViewCleared()
        views.clear()
    }
}
