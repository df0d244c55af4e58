/*
 * Contract for fetching a file, or a byte range of it, as a stream wrapped in a Response.
 */
package net.pellania.androidclient.repository.files;

import java.io.InputStream;

import net.pellania.androidclient.repository.Response;

public interface FileRepository {
    Response<InputStream> downloadFile(String cookies, String fileRange, String url);
}
