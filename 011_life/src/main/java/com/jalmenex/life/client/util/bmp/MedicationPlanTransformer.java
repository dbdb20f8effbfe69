/*
 * Builds printed plan records: createPlan hands a fresh MedicationPlan to each fromMPs call, while
 * the page reading and the resolvePzn switch are inherited unchanged.
 */
package com.jalmenex.life.client.util.bmp;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.mdm.core.bmp.MedicationPlan;

/**
 * Builds a printed medication plan (BMP) from its pages.
 */
public class MedicationPlanTransformer extends AbstractMedicationPlanTransformer<MedicationPlan> {

    public MedicationPlanTransformer(Shell shell, boolean resolvePzn) {
        super(shell, resolvePzn);
    }

    @Override
    protected MedicationPlan createPlan() {
        return new MedicationPlan();
    }
}
