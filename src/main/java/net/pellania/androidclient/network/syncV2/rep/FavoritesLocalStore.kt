/*
 * Contract for the stored favorites list and the favorites sign sent with sync requests.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.androidclient.data.FavoritesList

interface FavoritesLocalStore {
    var favoritesSign: String?
    fun storeFavoritesList(favoritesList: FavoritesList)
    fun getFavorites(): List<FavoritesList.FavoriteEntity>?
}
