package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.newdesign.editform.scriptexecution.service.ScriptEvaluationResult;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service.ScriptExecutionRequest;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service.ScriptExecutionResponse;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service.ScriptExecutionService;
import net.pellania.androidclient.utils.ResourceUtils;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

/**
 * Thread that binds to service and dispatches requests for script execution.
 * Replies from the service are sent to receiver. Delivery handler is used to dispatch replies to
 * the designated thread. All replies are sent directly to subscriber. If none exists the script
 * execution result is stored for subscriber.
 */
public class ScriptExecutionThread extends HandlerThread
{
    private static final String TAG = ScriptExecutionThread.class.getSimpleName();

    private static final int MESSAGE_WHAT_SCRIPT_EXECUTION_REQUEST = 1; // what send to service
    public static final int MESSAGE_WHAT_SCRIPT_EXECUTION_RESPONSE = 2; // what receive from service

    public interface ResultSubscriber
    {
        String getClientUid();

        void onResult(ScriptEvaluationResult result);
    }

    @NonNull
    private final ScriptResultStore mResultsStore;

    @NonNull
    private final Handler mDeliveryHandler; // to post result to another thread

    @NonNull
    private final Map<String, ResultSubscriber> mSubscribers = new HashMap<>();

    @NonNull
    private final Map<String, Integer> mTasksCount = new HashMap<>();

    @NonNull
    private final List<String> mBlackList = Collections.synchronizedList(new ArrayList<>());


    @NonNull
    private final Object mLock = new Object();

    @Nullable
    private Messenger mServiceMessenger;

    private boolean mReplied; // guarded by mLock: the reply to the request at the service came

    private Messenger mReceiverMessenger;
    private final Handler mHandler;

    public ScriptExecutionThread(@NonNull ScriptResultStore store,
            @NonNull Handler deliveryHandler)
    {
        super(TAG, THREAD_PRIORITY_BACKGROUND);
        mResultsStore = store;
        mDeliveryHandler = deliveryHandler;

        mReceiverMessenger = new Messenger(new Handler(mDeliveryHandler.getLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    case MESSAGE_WHAT_SCRIPT_EXECUTION_RESPONSE:
                        break;
                    default:
                        return;
                }

                final Bundle data = msg.getData();
                ScriptExecutionResponse response =
                        ScriptExecutionService.unpackEntity(data, ScriptExecutionResponse.class);


                final String clientUid = response.receiverUid;
                final ScriptEvaluationResult result =
                        new ScriptEvaluationResult(response.scriptInfo, response.error);

                // Runs on the delivery looper, not this thread, and must notify mLock so the
                // dispatch thread waiting on its reply can send the next request.
                synchronized(mLock)
                {
                    // After the first script error the client's queued requests are dropped and
                    // execute() refuses new ones until it unsubscribes with clearResults.
                    if(response.error != null)
                    {
                        // add thread to black list and remove all pending requests from queue
                        synchronized(ScriptExecutionThread.this)
                        {
                            mHandler.removeCallbacksAndMessages(clientUid);
                            resetTasksCount(clientUid);
                            mBlackList.add(clientUid);
                        }
                    }

                    // A reply can arrive after the connection dropped, so binding is requested
                    // again before waking the dispatch thread.
                    if(mServiceMessenger == null)
                        bindToService();

                    mReplied = true;
                    mLock.notify();
                }

                // Subscriber map, result store and task counts are guarded by this instance's
                // monitor, separate from mLock, which guards only the service messenger and the
                // request/reply handshake.
                synchronized(ScriptExecutionThread.this)
                {
                    // Without a subscriber the result is kept in the store and delivered in order
                    // on the next subscribe().
                    if(!notifySubscriber(clientUid, result) && mResultsStore != null)
                        mResultsStore.putNextResult(clientUid, result);
                    decrementTasksCount(clientUid);
                }
            }
        });

        // The looper exists only after start(), and mHandler below needs it; binding is started
        // early so the first request rarely has to wait.
        start();
        bindToService();

        mHandler = new Handler(getLooper()) {
            @Override
            public void dispatchMessage(Message msg)
            {
                // Requests are tagged with the client uid as msg.obj, so a client black listed
                // while its request waited in the queue is dropped here without reaching the
                // service.
                if(msg.what != MESSAGE_WHAT_SCRIPT_EXECUTION_REQUEST
                        || mBlackList.contains(msg.obj))
                    return;

                final Message toService = Message.obtain(null, msg.what);
                toService.setData(msg.getData());
                toService.replyTo = mReceiverMessenger;

                synchronized(mLock)
                {
                    // Loops because a connection can drop again before this thread wakes; each
                    // pass asks for a new bind and waits for onServiceConnected, a death
                    // notification or a reply to notify.
                    while(mServiceMessenger == null)
                    {
                        bindToService();
                        try
                        {
                            mLock.wait();
                        }
                        catch(InterruptedException e)
                        {
                            _L.e(TAG, e, "dispatchMessage: thread was interrupted");
                        }
                    }

                    final Messenger service = mServiceMessenger;
                    mReplied = false;
                    try
                    {
                        mServiceMessenger.send(toService);
                    }
                    catch(RemoteException e)
                    {
                        // the request was not processed by the service
                        _L.w(TAG, e, "Unable to process user script");
                        failRequest((String) msg.obj);
                        return;
                    }

                    try
                    {
                        // Blocks this thread until the reply handler notifies, so at most one
                        // request is outstanding at the service; later requests stay queued and
                        // can still be removed per client. A death or disconnect notifies too: a
                        // reply sent before the service died still comes ahead of a new
                        // connection, so the wait ends without a reply only once the service is
                        // connected anew, the request lost with the old one.
                        while(!mReplied && (mServiceMessenger == null || mServiceMessenger == service))
                        {
                            if(mServiceMessenger == null)
                                bindToService();
                            mLock.wait();
                        }
                    }
                    catch(InterruptedException e)
                    {
                        _L.e(TAG, e, "dispatchMessage: thread was interrupted");
                    }

                    if(!mReplied)
                    {
                        // the request was lost with the service, as when it could not be sent
                        failRequest((String) msg.obj);
                    }
                }
            }
        };
    }

    /**
     * Unbinds from the service and quits the thread
     */
    @Override
    public boolean quitSafely()
    {
        // Unbinds whether or not a messenger is currently held.
        P.getApp().unbindService(mServiceConnection);

        return super.quitSafely();
    }

    /**
     * A request that got no reply from the service: its subscriber (or the result store) gets the
     * unknown-script error instead of a result, and the client's count goes down.
     */
    private void failRequest(String clientId)
    {
        final ScriptEvaluationResult failed = new ScriptEvaluationResult(null,
                ResourceUtils.string(R.string.unknown_script_error));
        synchronized(this)
        {
            if(!notifySubscriber(clientId, failed) && mResultsStore != null)
                mResultsStore.putNextResult(clientId, failed);
            decrementTasksCount(clientId);
        }
    }

    private void bindToService()
    {
        Context app = P.getApp();
        app.bindService(new Intent(app, ScriptExecutionService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private boolean notifySubscriber(String clientId, ScriptEvaluationResult result)
    {
        final ResultSubscriber subscriber = mSubscribers.get(clientId);
        if(subscriber != null)
        {
            // Delivery is posted rather than called so onResult always runs on the delivery
            // thread, outside this lock.
            mDeliveryHandler.post(() -> subscriber.onResult(result));
            return true;
        }

        return false;
    }

    /**
     * Registers a subscriber for results and delivers the results stored for it
     */
    public void subscribe(ResultSubscriber subscriber)
    {
        if(subscriber == null)
            return;

        synchronized(this)
        {
            mSubscribers.put(subscriber.getClientUid(), subscriber);
            if(mResultsStore != null)
            {
                // Drains every stored result for this client in arrival order.
                while(mResultsStore.hasNextResult(subscriber.getClientUid()))
                    notifySubscriber(subscriber.getClientUid(),
                            mResultsStore.getNextResult(subscriber.getClientUid()));
            }
        }
    }

    public void unsubscribe(ResultSubscriber subscriber, boolean clearResults)
    {
        if(subscriber == null)
            return;

        synchronized(this)
        {
            mSubscribers.remove(subscriber.getClientUid());
            if(clearResults)
            {
                // Pending requests are removed by their uid token, which matches msg.obj set in
                // execute().
                mHandler.removeCallbacksAndMessages(subscriber.getClientUid());
                resetTasksCount(subscriber.getClientUid());
                mBlackList.remove(subscriber.getClientUid());
                if(mResultsStore != null)
                    mResultsStore.dropResults(subscriber.getClientUid());
            }
        }
    }

    public boolean execute(ResultSubscriber subscriber, ScriptExecutionRequest request)
    {
        if(subscriber == null)
            return false;

        synchronized(this)
        {
            if(mBlackList.contains(subscriber.getClientUid()))
            {
                /*
                all following requests from a black listed client will be ignored until it
                unsubscribes with clearResults set to true
                 */
                _L.d(TAG, "execute, subscriber is in black list, request should not be processed");
                return false;
            }

            // The count is raised before the message is queued so hasUnfinishedTasksFor never sees
            // a queued request with zero count.
            incrementTasksCount(subscriber.getClientUid());
            Message request2Thread =
                    mHandler.obtainMessage(MESSAGE_WHAT_SCRIPT_EXECUTION_REQUEST,
                            subscriber.getClientUid());
            request2Thread.setData(ScriptExecutionService.packEntity(request));
            request2Thread.sendToTarget();
        }

        return true;
    }

    private void incrementTasksCount(String clientId)
    {
        if(mTasksCount.get(clientId) == null)
            mTasksCount.put(clientId, 0);
        mTasksCount.put(clientId, mTasksCount.get(clientId) + 1);
    }

    private void decrementTasksCount(String clientId)
    {
        if(mTasksCount.get(clientId) == null)
            return;
        // put returns the previous value; when it was 1 the entry is removed, so a count never
        // stays at 0 in the map.
        if(mTasksCount.put(clientId, mTasksCount.get(clientId) - 1) == 1)
            mTasksCount.remove(clientId); // was 1 --> removed
    }

    private void resetTasksCount(String clientId)
    {
        if(mTasksCount.get(clientId) == null)
            return;
        mTasksCount.remove(clientId);
    }

    private int getTasksCount(String clientId)
    {
        if(mTasksCount.get(clientId) == null)
            return 0;
        return mTasksCount.get(clientId);
    }

    public boolean hasUnfinishedTasksFor(ResultSubscriber subscriber)
    {
        synchronized(this)
        {
            // True while the count is positive or a request for this client is still waiting
            // in the queue; the one currently at the service is covered by the count.
            return getTasksCount(subscriber.getClientUid()) > 0
                    || mHandler.hasMessages(MESSAGE_WHAT_SCRIPT_EXECUTION_REQUEST,
                    subscriber.getClientUid());
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            synchronized(mLock)
            {
                mServiceMessenger = new Messenger(service);
                try
                {
                    // If the service process dies, the messenger is cleared and a waiting
                    // dispatcher woken so it rebinds instead of waiting on a dead binder.
                    service.linkToDeath(() -> {
                        synchronized(mLock)
                        {
                            mServiceMessenger = null;
                            mLock.notify();
                        }
                    }, 0);
                }
                catch(RemoteException e)
                {
                    _L.w(TAG, e, "failed to assign link to death");
                    // Cleared so the dispatcher treats the service as unbound and binds again.
                    mServiceMessenger = null;
                }
                // Wakes the dispatch thread waiting for a connection.
                mLock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // called when service process crashes or it was killed
            // if service is killed from the app this method won't be called
            synchronized(mLock)
            {
                mServiceMessenger = null;
                mLock.notify();
            }
        }
    };
}
