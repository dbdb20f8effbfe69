/*
 * Deprecated task that refreshes one healthcare professional's local user record from the server.
 * The constructor maps the given user onto a new User via Dozer and keeps only that copy. execute
 * and getDescription both re-fetch the user from ClientAPI by its VX HCP UID. execute acts only
 * when the activation state is ACTIVE or INITIATED: it sends the user through
 * OfficeModel.updateHcp, merges the result into the fetched user, and saves that user through the
 * user DAO.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.db.Database;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This task updates one hcp.
 *
 */
@Deprecated
public class UpdateHcpTask extends AbstractTask {

    private static final long serialVersionUID = -5612137768342796248L;

    private final static Logger log = LoggerFactory
            .getLogger(UpdateInstitutionTask.class);

    //
    // Members.
    //
    private User hcp;

    //
    // Constructor
    //
    public UpdateHcpTask(UUID vxInstitutionUid, User hcp) {
        super(TaskType.UPDATE_HCP, vxInstitutionUid);
        this.hcp = Dozer.bl2client(hcp, new User());
    }

    // ////////////////////////////////////////////////////////////////////////
    // Public methods.
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void execute() throws Exception {
        // The user is queried from the server on every call. Any failure is thrown from
        // execute().
        User original = ClientAPI.getHcp(getInstitutionUid(), hcp.getVxHcpUid());
        // A null answer from the server means there is nothing to update and no error.
        if (original != null) {
            OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
            final ActivationState customerState = office.getHcpActivationState(original.getVxHcpUid());
            if(customerState == ActivationState.ACTIVE || customerState == ActivationState.INITIATED){
                User user = office.updateHcp(original);
                // The office result is merged into the fetched object with "userName" passed as an
                // extra argument, and the fetched object, not the office result, is what gets
                // saved.
                original.update(user, "userName");
                Database.getInstance().getUserDao().update(original);
            }else{
                // Any other activation state only logs a warning and skips the update without
                // failing the task.
                log.warn("Hcp {} is inactivate", original.getVxHcpUid());
            }


        }
    }

    @Override
    public String getDescription() {
        String str = "";
        User original = getHcp();
        if (original != null) {
            str += original.getFullName();
        }
        return str;
    }

    public User getHcp() {
        final User hcpOnline;
        try {
            // Any exception from the server lookup becomes null, so getDescription returns ""
            // instead of failing. Each call makes a fresh server request.
            hcpOnline = ClientAPI.getHcp(getInstitutionUid(), hcp.getVxHcpUid());
        } catch (Exception exn) {
            return null;
        }

        return hcpOnline;
    }

}
