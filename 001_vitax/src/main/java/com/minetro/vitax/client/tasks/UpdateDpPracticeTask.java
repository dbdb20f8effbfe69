/*
 * Pushes one practice record for an institution to the CDP bridge. execute checks
 * CdpAdapter.useCdpBridge for the institution UID, then forwards the stored practice, or throws
 * INSTITUTION_NOT_JOINED with the UID as text. The description joins a feature display name with
 * the practice's own description.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.docportal.DpPractice;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This task updates the practice via the CDP bridge.
 *
 */
public class UpdateDpPracticeTask extends AbstractTask {

    private static final long serialVersionUID = -3150884041794060321L;

    @SuppressWarnings("unused")
    private final static Logger log = LoggerFactory
            .getLogger(UpdateDpPracticeTask.class);

    //
    // Members.
    //
    private final DpPractice institution;


    //
    // Constructor
    //
    public UpdateDpPracticeTask(UUID institutionUid, DpPractice institution) {
        super(TaskType.UPDATE_INSTITUTION, institutionUid);
        this.institution = institution;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Public methods.
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void execute() throws Exception {
        if(CdpAdapter.useCdpBridge(getInstitutionUid())){
            // The practice is passed as given, since the constructor does not check it for null.
            CdpAdapter.cdpUpdatePractice(getInstitutionUid(),getInstitution());
        }else{
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString() );
        }
    }

    @Override
    public String getDescription() {

        // Example: display name "N" and a practice described as "Main office" give "N - Main
        // office"; with no practice the result is just "N".
        String str = ContractEsFeatureType.CLICKDOC_PRO_CLOUD.getDisplayName();

        if (getInstitution() != null) {
            str += " - " + getInstitution().getPracticeDescription();
        }
        return str;
    }

    public DpPractice getInstitution() {
        return institution;
    }

}
