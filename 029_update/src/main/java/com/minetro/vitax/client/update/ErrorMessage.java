/*
 * Error message labels for the update package, resolved by constant name from the ErrorMessage
 * bundle of package update.
 */
package com.minetro.vitax.client.update;

import com.minetro.vitax.resources.Label;

public enum ErrorMessage implements Label
{
    ERROR_CREATE_DIR_UNPACK,
    ERROR_CREATE_DIR;
    
    @Override
    public String getBundle()
    {
        return "ErrorMessage";
    }

    @Override
    public String getLabel()
    {
        return name();
    }

    @Override
    public String getPackage()
    {
        return "update";
    }

}
