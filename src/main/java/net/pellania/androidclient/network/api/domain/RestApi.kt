package net.pellania.androidclient.network.api.domain

import java.io.IOException

/*
* RestApi synchronously performs a request to the server and returns its response.
 * */
interface RestApi<Request, Response> {
    /**
     * Blocking call, so callers must invoke it off the main thread; transport failures surface as
     * IOException.
     */
    @Throws(IOException::class)
    fun obtainResponse(request: Request): Response
}
