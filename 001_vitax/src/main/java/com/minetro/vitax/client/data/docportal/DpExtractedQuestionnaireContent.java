/*
 * Outgoing questionnaire result that extends DpMdos with a list of patient file records. It uses
 * OnlyOutgoingActionType.ExtractedQuestionnaireContent.
 */
package com.minetro.vitax.client.data.docportal;

import java.util.List;

public class DpExtractedQuestionnaireContent extends DpMdos {

    private static final long serialVersionUID = -4374312400168719350L;

    /**
     * Each element is named patientFileRecord, with the objectstate name PatientFile.Record. The
     * list has no initializer and stays null until it is set.
     */
    @DpName(name = "patientFileRecord", dpObjectstateName = "PatientFile.Record", elementType = DpPatientFileRecord.class, isObjectstate = false)
    private List<DpPatientFileRecord> patientFileRecords;

    public DpExtractedQuestionnaireContent() {
        super(OnlyOutgoingActionType.ExtractedQuestionnaireContent);
    }

    public List<DpPatientFileRecord> getPatientFileRecords() {
        return patientFileRecords;
    }

    public void setPatientFileRecords(List<DpPatientFileRecord> patientFileRecords) {
        this.patientFileRecords = patientFileRecords;
    }
}
