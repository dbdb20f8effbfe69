package com.minetro.vitax.client.ws.api.data;

/**
 * Enumeration type to prescription-delivery-methods, which are involved in VITAX.
 */
public enum PrescriptionDeliveryType {

    /** Type of delivery which pickups the prescription at the pharmacy. */
    PICKUP(0),
    /** Type of delivery which delivers the prescription by mail. */
    MAIL(1),
    /** Type which indicates a custom delivery method. */
    CUSTOM(2);

    /**
     * The codes are explicit, from 0 to 2. Reordering the constants would shift ordinal() but
     * leave getCode unchanged.
     */
    private int _code;

    private PrescriptionDeliveryType(final int code) {
        _code = code;
    }

    /**
     * Returns the code, coresponding to this type.
     * @return the code value of this enum type.
     */
    public int getCode() {
        return _code;
    }
}
