/*
 * Signals a form list containing at least one form whose type is not in the allowed list.
 */
package com.jalmenex.life.forms.utils.api.exception;

import com.jalmenex.life.common.exceptions.BadArgumentException;

public class NotAllMDOsAreEAUException extends BadArgumentException {

    public NotAllMDOsAreEAUException(String errorMessage) {
        super(errorMessage);
    }
}
