package com.minetro.vitax.util;

import com.minetro.vitax.event.ProgressListener;

import java.util.concurrent.Callable;

/**
 * Represents a long-running action that can be invoked through dedicated
 * UI controls.
 */
public interface LongCallable<V> extends Callable<V> {
    /**
     * Like LongAction, but call() returns a result and may throw.
     */
    String getDescription();

    /**
     * Adds a progress listener for receiving notification of the action's progress.
     * @param l The progress listener to add.
     * @see #removeProgressListener
     */
    void addProgressListener(ProgressListener l);

    /**
     * Removes a progress listener previously added with <code>addProgressListener</code>.
     * @param l The progress listener to remove.
     * @see #addProgressListener
     */
    void removeProgressListener(ProgressListener l);
}
