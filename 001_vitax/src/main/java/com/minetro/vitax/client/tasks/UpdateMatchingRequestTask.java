/*
 * Accepts or rejects matching requests for a list of patient IDs through the office's
 * MatchingRequestService. The process type string chooses the service call, ignoring letter case.
 * It also forms the resource key for the description, where case does matter.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.util.StringTools;

import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * This task accepts or rejects the matching requests of the given patients.
 */
public class UpdateMatchingRequestTask extends AbstractTask {


    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4385212372136531177L;

    private final List<String> patientIds;
    private final String processType;

    public UpdateMatchingRequestTask(UUID vxInstitutionUid, List<String> patientIds, String processType) {
        super(TaskType.UPDATE_MATCHING_REQUESTS, vxInstitutionUid);
        this.patientIds = patientIds;
        this.processType = processType;
    }

    @Override
    public void execute() throws Exception {
       final OfficeModel office = OfficeModel.getInstance(getInstitutionUid());

        // Any type other than accept or reject runs neither call and ends without an error.
        if("accept".equalsIgnoreCase(getProcessType())) {
            office.getMatchingRequestService().acceptMatchingRequests(getPatientIds());

        }else if("reject".equalsIgnoreCase(getProcessType())) {
            office.getMatchingRequestService().rejectMatchingRequests(getPatientIds());
        }

    }

    @Override
    public String getDescription() {
        final StringBuilder desc = new StringBuilder();
        // IDs are joined with ", ". Example: ["p1","p2"] gives "p1, p2".
        for (final String patientId : getPatientIds()) {
            if (desc.length() > 0) {
                desc.append(", ");
            }
            desc.append(patientId);
        }
        final ResourceMap resMap = Application.getInstance().getContext()
                .getResourceMap(getClass());

        // The key is built from the raw processType: "accept" reads "acceptDescription.text", and
        // the joined IDs fill the message. Unlike execute, case counts here, so "Accept" reads a
        // different key.
        return StringTools.formatMessage(resMap.getString(
                processType + "Description.text"), desc.toString());
    }

    public String getProcessType() {
        return processType;
    }

    public List<String> getPatientIds() {
        return patientIds;
    }
}
