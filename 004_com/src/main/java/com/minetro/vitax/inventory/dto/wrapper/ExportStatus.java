/*
 * Outcome recorded on an ExportWrapper for one exported record.
 */
package com.minetro.vitax.inventory.dto.wrapper;

public enum ExportStatus {
    SUCCESS,
    ERROR,
    SKIP
}
