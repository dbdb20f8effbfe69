/*
 * Signals a form list in which no form has one of the root types.
 */
package com.jalmenex.life.forms.utils.api.exception;

import com.jalmenex.life.common.exceptions.BadArgumentException;

public class RootMDONotPresentException extends BadArgumentException {

    public RootMDONotPresentException(String errorMessage) {
        super(errorMessage);
    }
}
