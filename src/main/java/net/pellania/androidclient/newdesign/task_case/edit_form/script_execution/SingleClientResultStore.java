/*
 * Keeps a first-in, first-out queue of results for one client at a time. Storing a result for a
 * different client empties the queue and makes that client the owner. Reads and drops for any
 * other client see nothing.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution;

import java.util.LinkedList;
import java.util.Queue;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.newdesign.editform.scriptexecution.service.ScriptEvaluationResult;

public final class SingleClientResultStore implements ScriptResultStore
{
    private static final String TAG = SingleClientResultStore.class.getSimpleName();

    /**
     * Null until the first put. Every method calls equals on its argument, so a null clientUid
     * throws NullPointerException.
     */
    private String mClientUid;
    private Queue<ScriptEvaluationResult> mResults = new LinkedList<>();

    @Override
    public void putNextResult(String clientUid, ScriptEvaluationResult result)
    {
        // Example: with two results queued for A, a put for B clears them, and the queue then
        // holds only B's result.
        if(!clientUid.equals(mClientUid))
        {
            _L.w(TAG, "checkClient: implementation supports storing for single client "
                            + "only, clearing current results. stored %s, incoming %s", mClientUid,
                    clientUid);
            mResults.clear();
        }

        mClientUid = clientUid;
        mResults.offer(result);
    }

    @Override
    public boolean hasNextResult(String clientUid)
    {
        if(!clientUid.equals(mClientUid))
            return false;

        return !mResults.isEmpty();
    }

    @Override
    public ScriptEvaluationResult getNextResult(String clientUid)
    {
        if(!clientUid.equals(mClientUid))
            return null;

        // Returns null once the queue is empty, so callers check hasNextResult first.
        return mResults.poll();
    }

    @Override
    public void dropResults(String clientUid)
    {
        // Keeps mClientUid, so later puts for the same client do not log a warning.
        if(clientUid.equals(mClientUid))
            mResults.clear();
    }
}
