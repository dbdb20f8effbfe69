/*
 * Builds electronic plan records: createPlan gives a new ElectronicMedicationPlan for each fromMPs
 * call, and all page reading is inherited, with resolvePzn passed through to the base class.
 */
package com.jalmenex.life.client.util.bmp;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.mdm.core.bmp.ElectronicMedicationPlan;

/**
 * Builds an electronic medication plan (eMP) from its pages.
 */
public class ElectronicMedicationPlanTransformer extends AbstractMedicationPlanTransformer<ElectronicMedicationPlan> {

    public ElectronicMedicationPlanTransformer(Shell shell, boolean resolvePzn) {
        super(shell, resolvePzn);
    }

    @Override
    protected ElectronicMedicationPlan createPlan() {
        return new ElectronicMedicationPlan();
    }
}
