/*
 * Unchecked exception the converters throw when a conversion is asked for with a source or
 * destination class they do not handle.
 */
package com.minetro.vitax.client.data.converter;

public class DozerConverterRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -8151076723919898201L;

    public DozerConverterRuntimeException(String msg) {
        super(msg);
    }
}
