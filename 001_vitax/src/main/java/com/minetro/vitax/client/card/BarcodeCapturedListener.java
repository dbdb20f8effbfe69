package com.minetro.vitax.client.card;

/**
 * Listener for captured barcodes
 */
public interface BarcodeCapturedListener {

    /**
     * Called when a new barcode was captured
     *
     * @param barcode Barcode content
     */
    void barcodeCaptured(String barcode);
}
