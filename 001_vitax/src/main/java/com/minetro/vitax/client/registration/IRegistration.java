package com.minetro.vitax.client.registration;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;

/**
 * Shared accessors of a registration flow (project, primary system, customization, institution),
 * an initialization hook and flags for account preparation and abort permission.
 */
public interface IRegistration {

    public DssProject getDssProject();

    public String getPrimaryHcpSystem();

    public Customization getCustomization();

    public void initData();

    public boolean isPrepareAccountPerformed();

    public boolean isAbortWithoutRequestAllowed();

    public Institution getInstitution();

}
