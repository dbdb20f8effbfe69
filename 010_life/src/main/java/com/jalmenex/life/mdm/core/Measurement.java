/*
 * Stores one measured value as a medical record: the value with its unit as a UnitValue, the
 * measured parameter as a catalog code, and a code for the source of the information.
 */
package com.jalmenex.life.mdm.core;

public class Measurement extends Medical {
    private static final long serialVersionUID = 1L;

    private UnitValue value;
    private CodedEntry parameterCode;
    private CodedEntry informationSource;

    public UnitValue getValue() {
        return value;
    }

    public void setValue(UnitValue value) {
        this.value = value;
    }

    public CodedEntry getParameterCode() {
        return parameterCode;
    }

    public void setParameterCode(CodedEntry parameterCode) {
        this.parameterCode = parameterCode;
    }

    public CodedEntry getInformationSource() {
        return informationSource;
    }

    public void setInformationSource(CodedEntry informationSource) {
        this.informationSource = informationSource;
    }
}
