/*
 * Extends CardException to carry a numeric error code with its description, and builds a readable
 * message from both.
 */
package com.minetro.vitax.starcos;

import com.minetro.vitax.util.StringTools;

import javax.smartcardio.CardException;

public class StarcosException extends CardException
{
    private static final long serialVersionUID = -6206809156684014537L;

	private final int errorCode;
    private final String description;

    public StarcosException(int error, String errorDesc, Throwable cause) {
        super(errorDesc,cause);
        this.errorCode = error;
        this.description = errorDesc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getLocalizedMessage() {
        // Formats the code with StringTools.toHexString at width argument 4 and adds the
        // description after it.
        return "Error 0x"+StringTools.toHexString(getErrorCode(),4)+": "+description;
    }

}
