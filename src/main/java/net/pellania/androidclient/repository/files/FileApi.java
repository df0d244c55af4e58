/*
 * Retrofit description of one streamed GET request whose full address and Cookie, Range and
 * User-Agent headers are all supplied on each call.
 */
package net.pellania.androidclient.repository.files;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

interface FileApi {
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Header("Cookie") String cookies,
                                    @Header("Range") String fileRange,
                                    @Header("User-Agent") String userAgent,
                                    @Url String fileUrl);
}
