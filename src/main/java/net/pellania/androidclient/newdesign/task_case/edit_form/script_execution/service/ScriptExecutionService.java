/*
 * Runs a script for a bound client over a Messenger. Each incoming message is unpacked into a
 * ScriptExecutionRequest, the script is turned into a processor by ExecutionProcessorFactory, and
 * its task runs on a single-thread executor while the handler waits up to EXECUTION_TIME_LIMIT_MS.
 * The result or an error is packed into a ScriptExecutionResponse with the request's receiverUid
 * and sent to msg.replyTo. packEntity and unpackEntity share one bundle key, so both sides must
 * use them to move entities. On timeout the reply is sent first, and then the process is ended.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.newdesign.editform.scriptexecution.service.ScriptEvaluationResult;
import net.pellania.androidclient.utils.ResourceUtils;

/**
 * Service for executing js scripts; the process is killed when a script exceeds the execution time limit.
 */
public class ScriptExecutionService extends Service {

    private static final String TAG = ScriptExecutionService.class.getSimpleName();

    private static final String REQUEST_ARGS_KEY = "REQUEST_ARGS_KEY";
    public static final int EXECUTION_TIME_LIMIT_MS = 5000;

    //-------------------------------------------------------------------------------------------
    //region :: Variables
    //-------------------------------------------------------------------------------------------

    private Messenger mMessenger;

    private ExecutorService cancelableTaskExecutor;

    //endregion

    public static <T extends ScriptExecutionEntity> Bundle packEntity(T entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(REQUEST_ARGS_KEY, entity);
        return bundle;
    }

    public static <T extends ScriptExecutionEntity> T unpackEntity(Bundle bundle, Class<T> tClass) {
        // Sets a loader that can find the entity class, so getParcelable can recreate the subclass
        // stored by packEntity under the shared key.
        bundle.setClassLoader(tClass.getClassLoader());
        return bundle.getParcelable(REQUEST_ARGS_KEY);
    }

    //-------------------------------------------------------------------------------------------
    //region :: Lifecycle
    //-------------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();

        // One worker thread, and the handler waits on each task, so script tasks run one at a
        // time.
        cancelableTaskExecutor = Executors.newSingleThreadExecutor();

        // The handler runs on the looper of the thread calling onCreate, and handleMessage blocks
        // that thread while task.get waits.
        mMessenger = new Messenger(new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ScriptExecutionRequest request = unpackEntity(msg.getData(), ScriptExecutionRequest.class);

                ExecutionProcessor processor = ExecutionProcessorFactory.create(request.readyMadeScript);
                Future<?> task = cancelableTaskExecutor.submit(processor.prepareTask(request.scriptInfo));

                Object result = null;
                String executionTimeExpiredError = null;

                try {

                    // Example: a script that finishes in 1200 ms returns its result here; one
                    // still running at 5000 ms throws TimeoutException and leaves result null.
                    result = task.get(EXECUTION_TIME_LIMIT_MS, TimeUnit.MILLISECONDS);

                } catch (ExecutionException execFailed) {

                    _L.w(TAG, execFailed, "handleMessage, execution failed");

                } catch (InterruptedException interrupted) {

                    _L.w(TAG, interrupted, "handleMessage, thread was interrupted");

                } catch (TimeoutException timeoutExceeded) {

                    _L.w(TAG, timeoutExceeded, "handleMessage, timeout exceeded");
                    // Only the timeout sets this text; failed or interrupted runs leave both
                    // result and this null, so the reply then carries a null error and null script
                    // info.
                    executionTimeExpiredError = ResourceUtils.string(R.string.nd_script_time_expired);
                }

                ScriptEvaluationResult evaluationResult = null;

                if (result != null) {
                    //noinspection unchecked
                    evaluationResult = processor.processResults(result);
                }

                // The timeout text wins; otherwise the error comes from the evaluation result, or
                // is null when there is no result.
                String error =
                        (executionTimeExpiredError == null) ?
                                (evaluationResult == null) ?
                                        null :
                                        evaluationResult.error :
                                executionTimeExpiredError;

                ScriptExecutionResponse response =
                        new ScriptExecutionResponse((evaluationResult == null ? null : evaluationResult.scriptInfo), error, request.receiverUid);

                Message messageResponse = Message.obtain();
                messageResponse.what = 2;
                messageResponse.setData(packEntity(response));

                try {

                    msg.replyTo.send(messageResponse);

                } catch (RemoteException remoteFailed) {
                    // A failed send is only logged together with the binder's liveness; the
                    // timeout check below still runs.
                    _L.w(TAG, remoteFailed, "handleMessage, remote exception. Is binder alive: %s", msg.replyTo.getBinder().isBinderAlive());
                }

                // the timed out script may still be running, so the whole process is killed
                if (executionTimeExpiredError != null) {
                    Process.killProcess(Process.myPid());
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // Interrupts the worker thread so a running task can stop when the service is destroyed.
        cancelableTaskExecutor.shutdownNow();
        super.onDestroy();
    }

    //endregion
}
