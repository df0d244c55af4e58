/*
 * Implements FileRepository with a synchronous Retrofit call through FileApi, turning HTTP and I/O
 * outcomes into Response values instead of thrown exceptions.
 */
package net.pellania.androidclient.repository.files;

import java.io.IOException;
import java.io.InputStream;

import net.pellania.androidclient.repository.Response;
import net.pellania.androidclient.repository.ResponseError;
import net.pellania.androidclient.repository.ResponseImpl;
import net.pellania.common.ZenvirenConstants;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class FileRepositoryRemote implements FileRepository {

    private final FileApi API;

    /**
     * httpOrigin becomes the Retrofit base URL, which Retrofit rejects if it is malformed or has a
     * path not ending in a slash.
     */
    public FileRepositoryRemote(String httpOrigin) {
        API = new Retrofit.Builder()
                .baseUrl(httpOrigin)
                .build()
                .create(FileApi.class);
    }

    @Override
    public Response<InputStream> downloadFile(String cookies, String fileRange, String url) {
        try {
            // execute blocks the calling thread until the response headers arrive, so on Android
            // this must run off the main thread.
            retrofit2.Response<ResponseBody> response = API.downloadFile(cookies, fileRange, ZenvirenConstants.USER_AGENT, url).execute();
            // A successful status hands back the live body stream, which the caller reads and
            // closes; any other status becomes an error such as "404 Not Found", built from code
            // and message.
            return response.isSuccessful() ?
                    ResponseImpl.success(response.body().byteStream()) :
                    ResponseImpl.failure(new ResponseError(response.code() + " " + response.message()));
        } catch (IOException e) {
            // Every I/O failure during the call is reported with one fixed connection message
            // rather than the exception text.
            return ResponseImpl.failure(new ResponseError("Internet connection error."));
        }
    }
}
