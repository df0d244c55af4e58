/*
 * Runs one Runnable on an AsyncTask background thread, then runs an optional callback on the UI
 * thread once it finishes.
 */
package net.pellania.androidclient.newdesign;

import android.os.AsyncTask;

public class DataAsyncLoader extends AsyncTask <Void, Void, Void>
{
    private Runnable mAsync;
    private Runnable mCallback;

    public DataAsyncLoader(Runnable async, Runnable callback)
    {
        mAsync = async;
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        mAsync.run();
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // The callback may be null, but the async runnable may not.
        if (mCallback != null)
        {
            mCallback.run();
        }
    }
}
