/*
 * Keeps a blood pressure reading as a Medical record with a free-text description and method and
 * two Measurement results.
 */
package com.jalmenex.life.mdm.core.cardiovitals;

import com.jalmenex.life.mdm.core.Measurement;
import com.jalmenex.life.mdm.core.Medical;

public class BloodPressure extends Medical {
    private static final long serialVersionUID = 1L;

    private String description;
    /**
     * Free text, so no coded list of methods applies here.
     */
    private String method;
    /**
     * Systolic and diastolic are separate Measurement objects with separate setters; nothing
     * checks that both are present.
     */
    private Measurement systolicResult;
    private Measurement diastolicResult;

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

    public Measurement getSystolicResult() {
        return systolicResult;
    }

    public void setSystolicResult(Measurement systolicResult) {
        this.systolicResult = systolicResult;
    }

    public Measurement getDiastolicResult() {
        return diastolicResult;
    }

    public void setDiastolicResult(Measurement diastolicResult) {
        this.diastolicResult = diastolicResult;
    }
}
