/*
 * Declares the user and invoice operations of the client: creating, updating, verifying,
 * activating, listing and deleting professional users and setting their allowances, looking up a
 * background task, and requesting eService invoices. Every user operation is scoped by the
 * institution's UUID, passed first. The two remaining calls take plain string ids instead.
 */
package com.minetro.vitax.client.api;

import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.ProUserAllowance;
import com.minetro.vitax.client.data.TaskExecuterLog;
import com.minetro.vitax.client.data.docportal.DpVerifyProUserName;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * The user administration and invoice functions of {@link ClientAPI} that DocPortal calls.
 */
public interface IClientApi {

    /**
     * The user's new name and new password are passed apart from the user object itself. The
     * result comes back as text.
     */
    String updateProUser(UUID institutionUid, ProUser proUser, String password, List<String> roles, String newUserName,
            String newPassword) throws ClientException;

    DpVerifyProUserName verifyProUserName(UUID institutionUid, String username, String password) throws ClientException;

    String createProUser(UUID institutionUid, ProUser proUser, String password, boolean skipNotification, List<String> roles)
            throws ClientException;

    /**
     * Fails with an AuthenticationException, where creating and updating fail with a
     * ClientException.
     */
    ProUser activateProUserForInstitution(UUID institutionUid, String proUserId) throws AuthenticationException;

    /**
     * Needs the office model as well as the institution.
     */
    Collection<ProUserRole> findProUserRolesOfInstitution(UUID institutionUid, OfficeModel office);

    Collection<ProUser> findProUsersOfInstitution(UUID institutionUid);

    String setProUserAllowance(UUID institutionUid, List<ProUserAllowance> proUserAllowances) throws ClientException;

    void deleteProUser(UUID institutionUid, String proUserId);

    TaskExecuterLog getBackgroundTaskStatus(String backgroundTaskId);

    /**
     * Returns nothing, so this call hands no invoices back to its caller.
     */
    void getEsInvoices(String vxInstitutionUid, String vxPatientUid, String yearOfInvoice, String invoiceId);
}
