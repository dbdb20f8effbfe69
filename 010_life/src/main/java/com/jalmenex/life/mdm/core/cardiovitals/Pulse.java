/*
 * Stores one pulse reading as a Medical record: free-text description and method, the measured
 * UnitValue, and a coded parameter and information source.
 */
package com.jalmenex.life.mdm.core.cardiovitals;

import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.mdm.core.UnitValue;

public class Pulse extends Medical {
    private static final long serialVersionUID = 1L;

    private String description;
    private String method;
    /**
     * A UnitValue, so the rate keeps its unit and the text it was given as; nothing checks its
     * range.
     */
    private UnitValue value;
    /**
     * Held as CodedEntry objects while description and method stay plain strings; all four are set
     * independently.
     */
    private CodedEntry parameterCode;
    private CodedEntry informationSource;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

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
