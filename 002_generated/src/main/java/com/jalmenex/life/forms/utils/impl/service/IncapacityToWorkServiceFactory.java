/*
 * Builds a new IncapacityToWorkUtilServiceImpl on each call, bound to the given Shell, and hands
 * it out only as the interface.
 */
package com.jalmenex.life.forms.utils.impl.service;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.forms.utils.api.service.IncapacityToWorkUtilService;

public class IncapacityToWorkServiceFactory {
    public static IncapacityToWorkUtilService create(Shell shell){
        return new  IncapacityToWorkUtilServiceImpl(shell);
    }
}
