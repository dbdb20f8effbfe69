/*
 * A serializable holder with one slot for each of the four incapacity-to-work form variants, each
 * reached through a plain getter and setter. createIncapacityToWorkForm returns its results in
 * this object.
 */
package com.jalmenex.life.forms.utils.dto;

import com.jalmenex.life.mdm.core.forms.IncapacityToWork;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkCertificate;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkCertificateLight;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkLight;

import java.io.Serializable;

public class MDOContainer implements Serializable {

    /**
     * Every slot stays null until its setter runs, so readers must allow for variants that were
     * never set.
     */
    private IncapacityToWork incapacityToWork;

    private IncapacityToWorkLight incapacityToWorkLight;

    private IncapacityToWorkCertificate incapacityToWorkCertificate;

    private IncapacityToWorkCertificateLight incapacityToWorkCertificateLight;

    public IncapacityToWork getIncapacityToWork() {

        return incapacityToWork;
    }

    public void setIncapacityToWork(IncapacityToWork incapacityToWork) {

        this.incapacityToWork = incapacityToWork;
    }

    public IncapacityToWorkLight getIncapacityToWorkLight() {

        return incapacityToWorkLight;
    }

    public void setIncapacityToWorkLight(IncapacityToWorkLight incapacityToWorkLight) {

        this.incapacityToWorkLight = incapacityToWorkLight;
    }

    public IncapacityToWorkCertificate getIncapacityToWorkCertificate() {

        return incapacityToWorkCertificate;
    }

    public void setIncapacityToWorkCertificate(IncapacityToWorkCertificate incapacityToWorkCertificate) {

        this.incapacityToWorkCertificate = incapacityToWorkCertificate;
    }

    public IncapacityToWorkCertificateLight getIncapacityToWorkCertificateLight() {

        return incapacityToWorkCertificateLight;
    }

    public void setIncapacityToWorkCertificateLight(IncapacityToWorkCertificateLight incapacityToWorkCertificateLight) {

        this.incapacityToWorkCertificateLight = incapacityToWorkCertificateLight;
    }
}
