/*
 * Pairs a view that receives the whole favorites list with a presenter bound to that view.
 */
package net.pellania.androidclient.newdesign.favorites

import net.pellania.androidclient.newdesign.arch.MvpContract

class FavoritesContract {

    interface View : MvpContract.View {
        fun showFavorites(favorites: List<FavoriteItem>)
    }

    interface Presenter : MvpContract.Presenter<View>
}
