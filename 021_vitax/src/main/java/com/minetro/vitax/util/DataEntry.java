package com.minetro.vitax.util;

import com.minetro.vitax.event.DataEntryListener;

/**
 * Represents an input control from which data can be captured.
 */
public interface DataEntry {
    /**
     * Sets the keyboard focus to the receiving control.
     */
    void requestFocus();

    /**
     * Indicates whether any data has been entered on the control.
     *
     * @return <code>true</code> if data has been entered on the control, otherwise <code>false</code>.
     * @see #addDataEntryListener(com.minetro.vitax.event.DataEntryListener)
     */
    boolean dataEntered();

    /**
     * Adds a listener for receiving notification of changes in the data-entry state of the control.
     *
     * @param l The listener to add.
     * @see #dataEntered()
     */
    void addDataEntryListener(DataEntryListener l);

    /**
     * Removes a listener for receiving notification of changes in the data-entry state of the control.
     *
     * @param l The listener to remove.
     * @see #dataEntered()
     * @see #addDataEntryListener(com.minetro.vitax.event.DataEntryListener)
     */
    void removeDataEntryListener(DataEntryListener l);
}
