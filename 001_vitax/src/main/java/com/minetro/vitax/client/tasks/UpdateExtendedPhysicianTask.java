/*
 * Updates the configuration of extended physicians described by an UpdateExtendedPhysician
 * parameter object. Without the extended physician map, execute only logs a warning. Otherwise it
 * checks eServices enrollment and clears the office's physician cache. It then matches the given
 * physicians through ExtendedPhysician.findAndSetPhysicianMatch, loads the institution config and
 * practice record, and hands everything to ExtendedPhysician.updateExtendedPhysicians.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.practice.dto.Practice;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.ExtendedPhysician;
import com.minetro.vitax.client.tasks.params.UpdateExtendedPhysician;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This task updates the config of the given ExtendedPhysicians.
 *
 */
public class UpdateExtendedPhysicianTask extends AbstractTask {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1022762867840135543L;

    private static final Logger log = LoggerFactory.getLogger(UpdateExtendedPhysicianTask.class);

    //
    // Members
    //
    private final UpdateExtendedPhysician params;

    //
    // Constructor
    //
    public UpdateExtendedPhysicianTask(UpdateExtendedPhysician params) {
        // params must not be null, because its institution UID is read for the superclass before
        // the field is set.
        super(TaskType.UPDATE_PHYSICIANS, params.getInstitutionUid());
        this.params = params;
    }

    @Override
    public void execute() throws Exception {
        if(getParams() == null || getParams().getExtendedPhysiciansMap() == null){
            // Missing parameters end the task normally with a warning instead of an exception, so
            // the run is not reported as failed.
            log.warn("Missing parameters for executing UpdateExtendedPhysicianTask!");
        }else {
            OfficeModel office = OfficeModel.getInstance(getInstitutionUid());
            if (!office.getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())) {
                // This throws before the cache reset, so the physician cache is left untouched for
                // institutions that have not joined.
                throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
            }
            // clear the cache to take new physician
            office.resetPhysicianCache();

            // ensure that the physician cache is filled up with our modified physician
            ExtendedPhysician.findAndSetPhysicianMatch(this.getInstitutionUid(), getParams().getExtendedPhysiciansMap().values(),
                    getParams().getDirParamsForPhysicians());

            // The config and the practice record, looked up by the institution UID as text, are
            // read after the match step. They are passed along with the same map and directory
            // parameters.
            InstitutionConfig instCfg = office.getEServices().getInstitutionConfig();
            Practice institutionData = office.getPracticeService().findByCgmUid(getInstitutionUid().toString());
            ExtendedPhysician.updateExtendedPhysicians(getInstitutionUid(), institutionData, getParams().getExtendedPhysiciansMap(),
                    getParams().getDirParamsForPhysicians(), instCfg);
        }
    }

    @Override
    public String getDescription() {
        final ResourceMap resMap = Application.getInstance().getContext()
                        .getResourceMap(getClass());

        return resMap.getString("Description.Text");

    }

    public UpdateExtendedPhysician getParams() {
        return params;
    }
}
