/*
 * Sends a list of physician identifiers for one institution to the CDP bridge. The constructor
 * keeps the caller's list. execute asks CdpAdapter whether the bridge is in use for the
 * institution UID, and only then forwards a fresh ArrayList copy of the physicians; otherwise it
 * fails with INSTITUTION_NOT_JOINED, carrying the UID as text.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.docportal.DpPhysicianIdentifier;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This task updates the given physicians via the CDP bridge.
 *
 */
public class UpdateDpPhysicianIdentifierTask extends AbstractTask {

    private static final long serialVersionUID = -8408314150060870684L;

    @SuppressWarnings("unused")
    private final static Logger log = LoggerFactory
            .getLogger(UpdateDpPhysicianIdentifierTask.class);

    //
    // Members.
    //
    private final Collection<DpPhysicianIdentifier> physicians;

    //
    // Constructor
    //
    public UpdateDpPhysicianIdentifierTask(UUID vxInstitutionUid,
                                           List<DpPhysicianIdentifier> physicians) {
        super(TaskType.UPDATE_PHYSICIANS, vxInstitutionUid);
        this.physicians = physicians;
    }

    @Override
    public void execute() throws Exception {
        if(CdpAdapter.useCdpBridge(getInstitutionUid())) {
            // The stored collection is copied into a new ArrayList, so the adapter receives a list
            // built at call time.
            CdpAdapter.cdpUpdatePhysicians(getInstitutionUid(), new ArrayList<>(getPhysicians()));

        }else{
            // Callers get a ClientException rather than a silent skip when the institution does
            // not use the bridge, so a queued task with this type can fail.
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString() );
        }

    }

    @Override
    public String getDescription() {
        // The text comes from this class's resource map under "Description.Text", so the
        // description stays the same whatever physicians the task holds.
        final ResourceMap resMap = Application.getInstance().getContext()
                .getResourceMap(getClass());
        return resMap.getString("Description.Text");
    }

    public Collection<DpPhysicianIdentifier> getPhysicians() {
        return physicians;
    }

}
