/*
 * Stores one temperature reading as a Medical record: the measured UnitValue plus coded entries
 * for the parameter, the information source and the body site.
 */
package com.jalmenex.life.mdm.core.biometrics;

import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.mdm.core.UnitValue;

public class BodyTemperature extends Medical {
    private static final long serialVersionUID = 1L;

    /**
     * Uses the same name and type as value in Pulse, alongside matching parameterCode and
     * informationSource fields.
     */
    private UnitValue value;
    private CodedEntry parameterCode;
    private CodedEntry informationSource;
    /**
     * Unlike Pulse, this class also keeps a coded body site.
     */
    private CodedEntry bodySite;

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

    public CodedEntry getBodySite() {
        return bodySite;
    }

    public void setBodySite(CodedEntry bodySite) {
        this.bodySite = bodySite;
    }
}
