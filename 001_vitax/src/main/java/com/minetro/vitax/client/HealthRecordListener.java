/*
 * Callbacks that HealthRecordModel invokes on content changes and on close.
 */
package com.minetro.vitax.client;

public interface HealthRecordListener {
    void contentChanged();
    void healthRecordClosed();
}
