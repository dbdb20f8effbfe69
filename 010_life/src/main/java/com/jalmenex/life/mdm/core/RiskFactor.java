/*
 * Adds one CodedEntry field to Medical, null until setCode stores a value.
 */
package com.jalmenex.life.mdm.core;

public class RiskFactor extends Medical {
    private static final long serialVersionUID = 1L;

    private CodedEntry code;

    public CodedEntry getCode() {
        return code;
    }

    public void setCode(CodedEntry code) {
        this.code = code;
    }
}
