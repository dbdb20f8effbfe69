package com.minetro.vitax.client.ws.api.data;

/**
 * Enumeration type to indicate the state of a prescription request.
 */
public enum PrescriptionRequestStatus {
	
	/** Indicates that the requested prescription was issued. */
	ISSUED(1),
	/** Indicates that the request was rejected by the requested Physician. */
	REJECTED(2);
    
    /**
     * Codes start at 1, so ISSUED has ordinal 0 but code 1; ordinal() cannot stand in for getCode.
     */
    private int _code;
    
    private PrescriptionRequestStatus(final int code) {
        _code = code;
    }

    /**
     * Returns the code corresponding to this enum type.
     * @return the code value of this enum type.
     */
    public int getCode() {
        return _code;
    }

}
