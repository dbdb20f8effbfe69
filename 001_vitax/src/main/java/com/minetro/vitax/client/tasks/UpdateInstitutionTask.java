/*
 * Refreshes one institution's local record. The constructor maps the given institution onto a new
 * Institution via Dozer, and getInstitution reloads the stored row by its VX institution UID on
 * each call. For an ACTIVE or INITIATED institution, execute sends that row through
 * OfficeModel.updateInstitution and copies the local SAP id onto the result. It then runs the
 * catalog check, merges the result back into the local row, and writes the row through the
 * institution DAO.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This task updates one institution.
 *
 */
public class UpdateInstitutionTask extends AbstractTask {

    private static final long serialVersionUID = 2453110869229429676L;

    private final static Logger log = LoggerFactory
            .getLogger(UpdateInstitutionTask.class);

    //
    // Members.
    //
    private Institution institution;

    //
    // Constructor
    //
    public UpdateInstitutionTask(UUID institutionUid, Institution institution) {
        super(TaskType.UPDATE_INSTITUTION, institutionUid);
        this.institution = Dozer.bl2client(institution, new Institution());
    }

    // ////////////////////////////////////////////////////////////////////////
    // Public methods.
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void execute() throws Exception {
        // getInstitution returns null when the DAO has no matching row, which makes execute a
        // no-op.
        Institution original = getInstitution();
        if (original != null) {
            OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
            // The activation state is read for the task's institution UID, not for the UID of the
            // loaded row.
            final ActivationState customerState = office.getInstitutionActivationState(getInstitutionUid());
            if(customerState == ActivationState.ACTIVE || customerState == ActivationState.INITIATED){
                Institution updated = office.updateInstitution(original);
                // The local SAP id is set on the returned institution before the catalog check and
                // before the result is merged back into the local row.
                updated.setSapId(original.getSapId());
                LocalCatalogService.checkCatalogEntries(updated);
                // without a responsible person in the update, keep the local responsible person and main phone number
                if (updated.getResponsiblePerson() != null && !updated.getResponsiblePerson().isEmpty()) {
                    original.update(updated);
                }else{
                    original.update(updated, "responsiblePerson", "mainPhoneNumber");
                }
                // The merged local row, not the server result, is what gets saved.
                Database.getInstance().getInstitutionDao().update(original);
            }else{
                log.warn("Institution {} is inactivate", getInstitutionUid());
            }


        }
    }

    @Override
    public String getDescription() {
        String str = "";
        Institution original = getInstitution();
        if (original != null) {
            // The description is the long name of the stored row, or "" when no row is found.
            str += original.getLongName();
        }
        return str;
    }

    public Institution getInstitution() {
        final Institution institutionOnline;
        try {
            institutionOnline = Database.getInstance().getInstitutionDao()
                    .findByVxUid(institution.getVxInstitutionUid());
        } catch (ElementNotFoundException e) {

            return null;
        }
        return institutionOnline;
    }
}
