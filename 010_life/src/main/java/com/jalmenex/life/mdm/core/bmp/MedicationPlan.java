package com.jalmenex.life.mdm.core.bmp;

/**
 * A printed medication plan (BMP).
 */
public class MedicationPlan extends AbstractMedicationPlan {
    private static final long serialVersionUID = 1L;
}
