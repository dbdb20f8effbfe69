/*
 * Enrolls an activated institution in one network, given by net id, unless it is already a
 * participant there; for the e-services network it also stores the default admin settings.
 * getDescription turns the net id into the network's display name.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.ContractUtil;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.UUID;

import org.jdesktop.application.Application;

public class EnrollInstitutionTask extends AbstractTask {

    private static final long serialVersionUID = 7163561052041163789L;

    private String netId;

    public EnrollInstitutionTask(UUID institutionUid, UUID participantUid, String netId) {
        super(TaskType.ENROLL_INSTITUTION, institutionUid);
        this.netId = netId;
    }

    @Override
    public void execute() throws Exception {

        if (ClientAPI.isInstitutionActivated(getInstitutionUid())) {
            // An institution already enrolled in the network is left untouched, so running the
            // task twice does not enroll it a second time.
            if (!OfficeModel.getInstance(getInstitutionUid()).getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), netId)) {
                ContractUtil.updateInstitutionEnrollment(getInstitutionUid(), netId);

                // The net ids are compared case-insensitively, so the admin settings are stored
                // only for the e-services network.
                if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)) {
                    // store / upload a set of default common admin settings
                    OfficeModel.getInstance(getInstitutionUid()).storeSpecificInstitutionAdminSettings(getInstitutionUid());
                }
            }
        } else {
            throw new ActivationException(Application.getInstance().getContext().
                    getResourceMap(ClientAPI.class).getString("ClientAPI.NotActivated.Text"));
        }
    }

    @Override
    public String getDescription() {
        DssProject dssProject = null;
        try {
            // Any exception from the lookup, or a null result, gives an empty description instead
            // of an error.
            dssProject = ClientAPI.findDssProject(netId);
        } catch (Exception e) {
        }
        if (null != dssProject) {
            return dssProject.getDisplayName();
        }
        return "";
    }
}
