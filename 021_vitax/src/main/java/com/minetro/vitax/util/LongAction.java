package com.minetro.vitax.util;

import com.minetro.vitax.event.ProgressListener;

/**
 * Represents a long-running action that can be invoked through dedicated
 * UI controls.
 */
public interface LongAction extends Runnable {
    /**
     * Text describing the action. run() performs the action and reports progress to the attached
     * listeners.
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

    /**
     * Perform the long-running action, reporting progress to attached listeners.
     * @see #addProgressListener
     * @see #removeProgressListener
     */
    @Override
    void run();
}
