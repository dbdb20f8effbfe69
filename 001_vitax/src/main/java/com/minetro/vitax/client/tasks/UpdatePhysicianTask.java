/*
 * Deprecated task that applies eServices admin data for a list of physicians. execute requires
 * eServices enrollment, then reads the institution config and the practice record found by the
 * institution UID as text. It passes them, together with the physician list, to the
 * ExtendedPhysician.updateExtendedPhysicians overload that takes the list directly, with no cache
 * reset or match step beforehand.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.practice.dto.Practice;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.ExtendedPhysician;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

@Deprecated
public class UpdatePhysicianTask extends AbstractTask {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 8540548659126567104L;

    //
    // Members
    //
    private final List<IEsPhysicianAdminBTGDpo> physicians;

    //
    // Constructor
    //
    public UpdatePhysicianTask(UUID vxInstitutionUid,
                               List<IEsPhysicianAdminBTGDpo> physicians) {
        super(TaskType.UPDATE_PHYSICIANS, vxInstitutionUid);
        this.physicians = physicians;
    }

    @Override
    public void execute() throws Exception {
        OfficeModel office = OfficeModel.getInstance(getInstitutionUid());
        // INSTITUTION_NOT_JOINED is thrown before any lookup, so nothing is read or written for
        // institutions outside the network.
        if (!office.getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
        }

        InstitutionConfig instCfg = office.getEServices().getInstitutionConfig();
        Practice institutionData = office.getPracticeService().findByCgmUid(getInstitutionUid().toString());
        // The list is passed exactly as it was given to the constructor.
        ExtendedPhysician.updateExtendedPhysicians(getInstitutionUid(), institutionData, getPhysicians(), instCfg);
    }

    @Override
    public String getDescription() {
        // The description is fixed text from this class's resource map and does not depend on the
        // physician list.
        final ResourceMap resMap = Application.getInstance().getContext()
                        .getResourceMap(getClass());

        return resMap.getString("Description.Text");
    }

    public List<IEsPhysicianAdminBTGDpo> getPhysicians() {
        return physicians;
    }
}
