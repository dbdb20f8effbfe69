package com.jalmenex.life.mdm.core.bmp;

/**
 * An electronic medication plan (eMP).
 */
public class ElectronicMedicationPlan extends AbstractMedicationPlan {
    private static final long serialVersionUID = 1L;
}
