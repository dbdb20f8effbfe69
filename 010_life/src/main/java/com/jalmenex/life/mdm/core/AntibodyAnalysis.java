/*
 * Stores one antibody analysis as a medical record: the analysis named by a catalog code and its
 * result kept as free text, not as a number.
 */
package com.jalmenex.life.mdm.core;

public class AntibodyAnalysis extends Medical {
    private static final long serialVersionUID = 1L;

    private CodedEntry code;
    private String result;

    public CodedEntry getCode() {
        return code;
    }

    public void setCode(CodedEntry code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
