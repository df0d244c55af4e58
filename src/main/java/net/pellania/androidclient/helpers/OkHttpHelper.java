/*
 * Stops an OkHttpClient's dispatcher from accepting new calls by running the shutdown on a
 * separate thread and waiting for it; a null client is ignored.
 */
package net.pellania.androidclient.helpers;

import net.pellania.androidclient.common._L;

import okhttp3.OkHttpClient;

public class OkHttpHelper
{
    private static final String TAG = "OkHttpHelper";

    public static void shutdownHttpClient(OkHttpClient httpClient)
    {
        if (httpClient != null)
        {
            Thread thread = new Thread("shutdownHttpClient")
            {
                @Override
                public void run()
                {
                    httpClient.dispatcher().executorService().shutdown();
                }
            };
            thread.start();
            try
            {
                // Blocks until shutdown() returns; ExecutorService.shutdown does not wait for
                // queued calls to finish.
                thread.join();
            }
            catch (InterruptedException e)
            {
                _L.e(TAG, e, e.getLocalizedMessage(), e);
            }
        }
    }
}
