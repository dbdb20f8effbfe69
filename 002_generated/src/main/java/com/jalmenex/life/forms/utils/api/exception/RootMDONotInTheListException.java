/*
 * A BadArgumentException subtype that carries only its message and adds no fields or behaviour.
 */
package com.jalmenex.life.forms.utils.api.exception;

import com.jalmenex.life.common.exceptions.BadArgumentException;

public class RootMDONotInTheListException extends BadArgumentException {

    public RootMDONotInTheListException(String errorMessage) {
        super(errorMessage);
    }
}
