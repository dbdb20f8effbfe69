/*
 * Signals a form list in which the same form type occurs more than once.
 */
package com.jalmenex.life.forms.utils.api.exception;

import com.jalmenex.life.common.exceptions.BadArgumentException;

public class MDOListIsNotCorrectException extends BadArgumentException {

    public MDOListIsNotCorrectException(String errorMessage) {
        super(errorMessage);
    }
}
