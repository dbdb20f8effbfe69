package com.jalmenex.life.medicaldata.dto;

import java.io.Serializable;
import java.util.List;

public class MedicalDataFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> mdoTypes;

    public List<String> getMdoTypes() {
        return mdoTypes;
    }

    public void setMdoTypes(List<String> mdoTypes) {
        this.mdoTypes = mdoTypes;
    }
}
