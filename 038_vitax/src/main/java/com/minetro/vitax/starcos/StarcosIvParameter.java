/*
 * Holds a raw initialization vector for the JCA AlgorithmParameters API. The IV is copied both on
 * the way in and on the way out. Only IvParameterSpec and the "RAW" format are accepted, and other
 * specs or formats raise exceptions. The nested AES class only changes the description text.
 */
package com.minetro.vitax.starcos;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;

public class StarcosIvParameter extends AlgorithmParametersSpi {

    private byte[] iv;


    /**
     * The IV starts empty until one of the engineInit methods sets it.
     */
    public StarcosIvParameter() {
        iv = new byte[0];
    }

    /**
     * @return Array with IV.
     */
    public byte [] getIV() {
        // Hands out a copy so callers cannot change the stored IV.
        return Arrays.copyOf(iv,iv.length);
    }

    @Override
    protected byte[] engineGetEncoded() throws IOException {
        return engineGetEncoded("RAW");
    }

    @Override
    protected byte[] engineGetEncoded(String format) throws IOException {
        // The format argument is ignored, so any format name returns the raw IV bytes.
        return getIV();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends AlgorithmParameterSpec> T engineGetParameterSpec(
            Class<T> paramSpec) throws InvalidParameterSpecException {
        // The spec class is compared by identity, so even a subclass of IvParameterSpec is
        // rejected.
        if ( paramSpec == IvParameterSpec.class )
            return (T)new IvParameterSpec(getIV());
        else
            throw new InvalidParameterSpecException("Unsupported parameter specification: "+paramSpec.getName());
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec paramSpec)
    throws InvalidParameterSpecException {
        if ( paramSpec instanceof IvParameterSpec ) {
            final byte[] params = ((IvParameterSpec)paramSpec).getIV(); 
            // Copies the array so that later changes to the caller's array do not change this
            // object.
            iv = Arrays.copyOf(params,params.length);
        }
        else
            throw new InvalidParameterSpecException("Unsupported parameter specification: "+
                        paramSpec.getClass().getName());
    }

    @Override
    protected void engineInit(byte[] params) throws IOException {
        engineInit(params,"RAW");
    }

    @Override
    protected void engineInit(byte[] params, String format) throws IOException {
        // The comparison ignores case, so "raw" and "Raw" are accepted as well.
        if ( format.equalsIgnoreCase("RAW") ) {
            iv = Arrays.copyOf(params,params.length);
        }
        else {
            throw new IOException("Unsupported encoding format: "+format);
        }
    }

    @Override
    protected String engineToString() {
        return "IV Parameters";
    }

    /**
     * Algorithm parameters implementation for AES ciphers.
     */
    public static class AES extends StarcosIvParameter {

        public AES() {
            super();
        }

        /**
         * Convenience constructor that runs the RAW init path. It throws IOException only if that
         * path rejects the format.
         */
        public AES(byte[] iv) throws IOException {
            this();
            engineInit(iv);
        }

        @Override
        protected String engineToString() {
            return "AES IV";
        }
    }

}
