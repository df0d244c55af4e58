/*
 * Runs one script on its own thread, which owns a V8 runtime, then keeps that runtime alive as an
 * event loop. run creates the runtime, registers a termination check, lets the subclass install
 * its bindings through setup, and executes the script. It then serves queued work, taking
 * callbacks from execute before messages from postMessage. This continues until shutdown drains
 * the queues or forceTermination stops the loop. Queue and flag changes happen under the object's
 * monitor and end with notify, which wakes the waiting loop.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.LinkedList;
import java.util.concurrent.Executor;

import net.pellania.androidclient.common._L;

public abstract class J2V8Executor<T> extends Thread implements Executor {
    private static final String TAG = J2V8Executor.class.getSimpleName();

    /**
     * Set in run's finally block whether the loop ended normally or through an exception.
     */
    private volatile boolean terminated = false;
    /**
     * shuttingDown lets queued work finish first. forceTerminating is set together with it and
     * makes the loop exit at its next check without draining.
     */
    private volatile boolean shuttingDown = false;
    private volatile boolean forceTerminating = false;

    private V8 runtime;
    private final String script;

    private final LinkedList<T> messageQueue = new LinkedList<>();
    private final LinkedList<Runnable> callbackQueue = new LinkedList<>();

    /**
     * Subclasses add V8 objects here. They are closed before the runtime itself when run ends.
     */
    protected final CompositeReleasable compositeReleasable = new CompositeReleasable();

    public J2V8Executor(final String scriptToExecute) {
        this.script = scriptToExecute;
    }

    @Override
    public void execute(Runnable r) {
        synchronized (this) {
            callbackQueue.add(r);
            notify();
        }
    }


    protected V8 getRuntime() {
        return runtime;
    }

    public void postMessage(final T message) {
        synchronized (this) {
            messageQueue.add(message);
            notify();
        }
    }


    /**
     * Closes a Releasable script result, such as a returned V8Object, so the runtime does not keep
     * holding it. Other values are ignored.
     */
    protected void fetchResult(final Object res) {
        if (res instanceof Releasable) {
            ((Releasable) res).close();
        }
    }


    abstract void setup(final V8 runtime);

    abstract void handleMessage(final V8 runtime, T message);

    protected abstract void sendError(final String ex);

    @Override
    public void run() {
        // Creation and setup happen under the monitor, so forceTermination sees either a null
        // runtime or a fully set-up one.
        synchronized (this) {
            this.runtime = V8.createV8Runtime();
            ExecutorTermination exitCallback = new ExecutorTermination();
            runtime.registerJavaMethod(exitCallback, "__j2v8__checkThreadTerminate");
            setup(runtime);
        }

        while (true) {
            try {
                if (!forceTerminating) {
                    // The prelude calls the registered check first. A forceTermination issued
                    // before the script starts therefore throws at once and ends in sendError.
                    String prelude = "__j2v8__checkThreadTerminate();\n";
                    // The thread name serves as the script name in V8 error reports.
                    Object res = runtime.executeScript(prelude + script, getName(), -1);
                    fetchResult(res);
                }

                while (!forceTerminating) {
                    Runnable task = null;
                    T message = null;
                    boolean haveTask = false;
                    boolean haveMessage = false;
                    synchronized (this) {
                        // This is a single wait, not a loop. After waking, the exit test and the
                        // queues are checked again. If both queues are still empty, the outer loop
                        // simply returns here.
                        if (callbackQueue.isEmpty()
                                && messageQueue.isEmpty()
                                && !shuttingDown) {
                            this.wait();
                        }
                        // A plain shutdown exits only once both queues are empty. A forced one
                        // exits even with work pending.
                        if ((callbackQueue.isEmpty()
                                && messageQueue.isEmpty()
                                && shuttingDown)
                                || forceTerminating) {
                            break;
                        }
                        // Callbacks have priority, so a message runs only when no callback is
                        // queued.
                        if (!callbackQueue.isEmpty()) {
                            task = callbackQueue.getFirst();
                            callbackQueue.removeFirst();
                            haveTask = true;
                        } else if (!messageQueue.isEmpty()) {
                            message = messageQueue.getFirst();
                            messageQueue.removeFirst();
                            haveMessage = true;
                        }
                    }
                    // Work runs outside the monitor, so callers of execute and postMessage do not
                    // block while it runs.
                    if (haveTask) {
                        task.run();
                    } else if (haveMessage) {
                        handleMessage(runtime, message);
                    }
                }
                break;
            } catch (Exception e) {
                e.printStackTrace();
                _L.d(TAG, "script exception: %s", e.toString());
                sendError(e.toString());
                break;
            } finally {
                synchronized (this) {
                    // Releases only on the thread that holds the V8 locker. compositeReleasable
                    // goes first because its objects belong to this runtime.
                    if (runtime.getLocker().hasLock()) {
                        compositeReleasable.close();
                        try {
                            runtime.close();
                        } catch (Exception ex) {
                            _L.e(TAG, ex, "run: memory leak");
                        }
                        runtime = null;
                    }
                    terminated = true;
                }
            }
        }
    }

    public boolean hasTerminated() {
        return terminated;
    }

    /**
     * True only while no stop has been requested, the loop has not ended and at least one item is
     * queued. The notify also wakes the worker.
     */
    public boolean hasRunningTasks() {
        synchronized (this) {
            boolean state = !forceTerminating && !shuttingDown && !terminated;
            boolean haveTasks = (callbackQueue.size() + messageQueue.size()) > 0;
            this.notify();
            return state && haveTasks;
        }
    }

    /**
     * terminateExecution interrupts script code already running in V8. The flag makes the
     * termination check and the loop stop any further work.
     */
    public void forceTermination() {
        synchronized (this) {
            this.forceTerminating = true;
            this.shuttingDown = true;
            if (this.runtime != null) {
                runtime.terminateExecution();
            }
            this.notify();
        }
    }

    public void shutdown() {
        synchronized (this) {
            this.shuttingDown = true;
            this.notify();
        }
    }


    public boolean isShuttingDown() {
        return shuttingDown;
    }


    public boolean isTerminating() {
        return forceTerminating;
    }

    /**
     * Backs __j2v8__checkThreadTerminate. Once forceTermination has been requested, throwing here
     * aborts the script that called it.
     */
    class ExecutorTermination implements JavaVoidCallback {
        @Override
        public void invoke(final V8Object receiver, final V8Array parameters) {
            if (forceTerminating) {
                throw new RuntimeException("V8Thread Termination");
            }
        }
    }
}
