/*
 * Declares Retrofit POST endpoints for catalogs, both returning RxJava Single, so the HTTP call
 * runs only when the Single is subscribed. CatalogRepositoryImpl uses GetCatalogs to fetch a
 * catalog with its items by id, and GetCatalogSuggestions to turn a catalog name into an id.
 */
package net.pellania.androidclient.newdesign.data.api

import io.reactivex.Single
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.GetCatalogSuggestionsRequest
import net.pellania.contract.requests.GetCatalogsRequest
import net.pellania.contract.responses.GetCatalogSuggestionsResponse
import net.pellania.contract.responses.GetCatalogsResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ZenvirenCatalogsService {
    @POST("Services/ClientServiceV2.svc/GetCatalogs")
    fun getCatalogs(@Body request:RequestData<GetCatalogsRequest>) : Single<ResponseData<GetCatalogsResponse>>

    @POST("Services/ClientServiceV2.svc/GetCatalogSuggestions")
    fun getCatalogSuggestions(@Body request:RequestData<GetCatalogSuggestionsRequest>) : Single<ResponseData<GetCatalogSuggestionsResponse>>
}
