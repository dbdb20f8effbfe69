/*
 * Immutable pairing of key bytes with the name of their encoding; the constructor keeps the given
 * array itself, not a copy.
 */
package com.minetro.vitax.information.contract;

public class EncodedKey
{
    private final byte[] data;
    private final String encoding;
    
    public EncodedKey(byte[] data, String encoding)
    {
        this.data = data;
        this.encoding = encoding;
    }

    public byte[] getData()
    {
        return data;
    }
    
    public String getEncoding()
    {
        return encoding;
    }
}
