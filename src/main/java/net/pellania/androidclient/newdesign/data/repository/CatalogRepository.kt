/*
 * Resolves a catalog together with its items, looked up either by numeric id or by name, and
 * delivers it as an RxJava Single.
 */
package net.pellania.androidclient.newdesign.data.repository

import io.reactivex.Single
import net.pellania.androidclient.newdesign.data.CatalogWrapper

interface CatalogRepository {
    fun getCatalog(catalogId:Int): Single<CatalogWrapper>
    fun getCatalog(catalogName:String): Single<CatalogWrapper>
}
