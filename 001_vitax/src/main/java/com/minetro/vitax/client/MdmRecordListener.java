/*
 * Declares three no-argument-or-single-argument callbacks for implementers; none return a value.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.client.data.MDO;

public interface MdmRecordListener {
    void mdoAdded(MDO mdo);

    void contentChanged();

    void healthRecordClosed();
}
