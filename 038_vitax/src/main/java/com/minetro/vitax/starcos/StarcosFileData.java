package com.minetro.vitax.starcos;

/**
 * Base class for classes which contain or generate
 * content for STARCOS files.
 *
 */
public abstract class StarcosFileData {

    /** @return byte array with file contents. */
    public abstract byte[] toByteArray();

    /**
     * Access conditions for files.
     *
     */
    public enum AccessControl {
        /**
         * Constant order fixes ordinal() and values(), so new conditions belong at the end.
         */
        READ,
        WRITE,
        DELETE,
        INVALIDATE,
        REHAB,
        INCREASE,
        DECREASE,
        SECURE_INCREASE,
        SECURE_DECREASE
    }

}
