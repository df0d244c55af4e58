/*
 * Holds the favourites list for the view, built from the CacheController through FavoriteMapper.
 * The result is cached, so a reattached view gets it again without another load. A broadcast
 * receiver registered at construction reloads the list on "SBT_FAVORITES_UPDATED" and is
 * unregistered in onDestroy.
 */
package net.pellania.androidclient.newdesign.favorites

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Single
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.service.CacheController

class FavoritesPresenter(
        private val cc: CacheController,
        private val schedulerProvider: SchedulerProvider,
        private val broadcaster: Broadcaster
) : PresenterBase<FavoritesContract.View>(), FavoritesContract.Presenter {

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            onIntentReceive(intent)
        }
    }
    /**
     * Null means the list has never loaded, while an empty list means it loaded with no
     * favourites.
     */
    private var favorites: List<FavoriteItem>? = null

    init {
        broadcaster.registerReceiver(broadcastReceiver, IntentFilter("SBT_FAVORITES_UPDATED"))
    }

    override fun onViewReady(view: FavoritesContract.View) {
        super.onViewReady(view)

        // With an uninitialized cache nothing loads and favorites stays null, so the next
        // onViewReady tries again.
        if (!CacheController.isInitialized(cc)) {
            return
        }

        val favorites = this.favorites

        if (favorites == null) {
            updateFavoriteList()
        } else {
            mView?.showFavorites(favorites)
        }
    }

    override fun onDestroy() {
        broadcaster.unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "SBT_FAVORITES_UPDATED" -> {
                updateFavoriteList()
            }
        }
    }

    private fun updateFavoriteList() {
        // Single.just takes the already-computed result, so getFavoriteItems runs on the caller's
        // thread; the result is then stored and shown on the main scheduler. Errors are only
        // logged, and the previous list is kept.
        addDisposable(Single.just(FavoriteMapper.getFavoriteItems(cc))
                .subscribeOn(schedulerProvider.computation())
                .observeOn(schedulerProvider.main())
                .subscribe({
                    favorites = it
                    mView?.showFavorites(it)
                }) {
                    _L.d(TAG, "updateFavoriteList: %s", it)
                })
    }

    companion object {
        private const val TAG = "FavoritesPresenter"
    }
}
