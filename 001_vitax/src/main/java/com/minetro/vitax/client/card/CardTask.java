package com.minetro.vitax.client.card;

import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asynchronous card operation
 *
 * @param <T> type of the results object
 */
public abstract class CardTask<T> implements Future<T>, Callable<T> {

    private static final Logger log = LoggerFactory.getLogger(CardTask.class);

    /**
     * SmartCard interface used by the task
     */
    private SmartCardInterface sci;

    /**
     * Future task object
     */
    private FutureTask<T> task;

    /**
     * Completion routines to be called after the task is done
     */
    private List<Runnable> completionRoutines = new ArrayList<>();

    /**
     * Progress listeners
     */
    private List<ProgressListener> progressListeners = new ArrayList<>();

    /**
     * Creates a new card task
     *
     * @param sci Smart card interface to be used by the task
     */
    public CardTask(SmartCardInterface sci) {
        this.sci = sci;
        // The FutureTask runs this object's call() and keeps its result, its exception and its
        // cancellation state. All the Future methods below delegate to it.
        this.task = new FutureTask<T>(this);
    }

    /**
     * Returns the smart card interface to be used by the task
     *
     * @return Smart card interface
     */
    protected SmartCardInterface getSmartCardInterface() {
        return this.sci;
    }

    /**
     * Calculates and returns the result of the card operation
     *
     * @return Task result
     */
    @Override
    public abstract T call() throws Exception;

    /**
     * Starts the operation
     */
    public void start() {
        // A single-thread executor runs jobs one at a time in submission order. Completion
        // routines therefore start only after the task has finished, whether it succeeded, threw
        // or was canceled.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this.task);

        // Execute completion routines
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Routines run in the order they were added.
                for (Runnable listener : completionRoutines) {
                    try {
                        listener.run();
                    } catch (Exception exn) {
                        // A failing routine is logged, and the remaining routines still run.
                        log.error(exn.getMessage(), exn);
                    }
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Adds a completion routine to be executed after the task is done
     *
     * @param completionRoutine Completion routine to be executed after the task is done
     */
    public void addCompletionRoutine(Runnable completionRoutine) {
        // Routines should be added before start(); the list is read on the worker thread once the
        // task is done.
        this.completionRoutines.add(completionRoutine);
    }

    /**
     * Removes a previously added completion routine
     *
     * @param completionRoutine Completion routine to be removed
     */
    public void removeCompletionRoutine(Runnable completionRoutine) {
        this.completionRoutines.remove(completionRoutine);
    }

    /**
     * Adds a progress listener to be called while the task is beeing executed
     *
     * @param l Progress listener to be called while the task is beeing executed
     */
    public void addProgressListener(ProgressListener l) {
        this.progressListeners.add(l);
    }

    /**
     * Removes a previously added progress listener
     *
     * @param l Progress listener to be removed
     */
    public void removeProgressListener(ProgressListener l) {
        this.progressListeners.remove(l);
    }

    /**
     * Fires progress event to all registered progress listeners
     *
     * @param message Message to be displayed
     * @param min     minimum value
     * @param max     maximum value
     * @param current Current value
     */
    protected void fireProgress(String message, int min, int max, int current) {
        ProgressEvent evt = new ProgressEvent(this, message, min, max, current);

        // Listeners are called on the thread that fires the event, which is the worker thread when
        // the event comes from call().
        for (ProgressListener l : this.progressListeners) {
            l.progressChanged(evt);
        }
    }

    /**
     * Cancels the task. Same as {@link #cancel(boolean)} with parameter <code>true</code>.
     *
     * @return <code>false</code> if the task could not be canceled, typically
     * because it has already completed normally; <code>true</code>
     * otherwise
     */
    public boolean cancel() {
        return this.cancel(true);
    }

    /**
     * Cancels the task without interrupting it.
     *
     * @return <code>false</code> if the task could not be canceled, typically
     * because it has already completed normally; <code>true</code>
     * otherwise
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Always passes false, whatever argument is given. A call() that is already running is
        // never interrupted; only a task that has not started yet is prevented from running.
        return this.task.cancel(false);
    }

    /**
     * Waits if necessary for the computation to complete, and then
     * retrieves its result.
     */
    @Override
    public T get() throws ExecutionException, InterruptedException {
        // Blocks until call() finishes. An exception thrown by call() arrives wrapped in an
        // ExecutionException, and a canceled task throws CancellationException.
        return this.task.get();
    }

    /**
     * Waits if necessary for at most the given time for the computation
     * to complete, and then retrieves its result, if available. If the
     * computed resulted in a checked exception, it is thrown and its cause
     * is available via <code>getCause()</code>.
     */
    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.task.get(timeout, unit);
    }

    /**
     * Returns <code>true</code> if this task was canceled
     * before it completed normally.
     */
    @Override
    public boolean isCancelled() {
        return this.task.isCancelled();
    }

    /**
     * Returns <code>true</code> if this task completed.
     * <p/>
     * Completion may be due to normal termination, an exception, or
     * cancellation -- in all of these cases, this method will return
     * <code>true</code>.
     */
    @Override
    public boolean isDone() {
        return this.task.isDone();
    }
}
