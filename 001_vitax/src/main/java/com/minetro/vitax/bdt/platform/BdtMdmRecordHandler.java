/*
 * Base handler for MDM record segments that changes only where medical objects go. addMedical
 * stores each object in the converter's MdmRecordData, keyed by the current institution's vx UID.
 * It needs a BdtMdmRecordConverter as converter and a non-null institution.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.bdt.BdtHandler;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.client.data.Institution;

import java.util.Date;

import org.slf4j.Logger;

public class BdtMdmRecordHandler extends BdtHandler {

    public BdtMdmRecordHandler(VxBdtConverter converter, Institution currentInstitution, String vxPatientUid, Date currentDate, Logger log) {
        super(converter, currentInstitution, vxPatientUid, currentDate, log);
    }

    @Override
    protected void addMedical(MDO medical) {
        ((BdtMdmRecordConverter) this.getConverter()).getMedicalContent().addMedicalData(this.getCurrentInstitution().getVxInstitutionUid(), medical);
    }
}
