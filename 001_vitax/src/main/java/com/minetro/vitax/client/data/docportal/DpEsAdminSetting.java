/*
 * Boolean booking-configuration switches for an institution, held as a DocPortal entity tagged
 * with HostActionType.EsAdminSetting. Values arrive either through the inherited
 * fromObjectstateObject, when a non-null order is given to the constructor, or through
 * toDpAdminSetting, which derives them from an InstitutionConfig property map. All flags start as
 * false.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpEsAdminSetting extends DocPortalEntity {

    private static final long serialVersionUID = -183984331564500976L;

    public DpEsAdminSetting() {
        super(HostActionType.EsAdminSetting);
    }

    public DpEsAdminSetting (ObjectstateObject order) throws ClientException {
        super(HostActionType.EsAdminSetting);
        // A null order is accepted and leaves every flag at its false default.
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    /**
     * The allow flags default to false, so an entity built without a config or an order reports
     * every manual configuration as disallowed.
     */
    @DpName
    private boolean allowManualCalendarConfig = false;

    @DpName
    private boolean allowManualPhysicianConfig = false;

    @DpName
    private boolean allowManualAppointmentTypeConfig = false;

    @DpName
    private boolean allowManualBookableTimesConfig = false;

    @DpName
    private boolean sharedCalendarConfiguration = false;

    public boolean isAllowManualCalendarConfig() {
        return allowManualCalendarConfig;
    }

    public void setAllowManualCalendarConfig(boolean manualCalendarConfig) {
        this.allowManualCalendarConfig = manualCalendarConfig;
    }

    public boolean isAllowManualPhysicianConfig() {
        return allowManualPhysicianConfig;
    }

    public void setAllowManualPhysicianConfig(boolean manualPhysicianConfig) {
        this.allowManualPhysicianConfig = manualPhysicianConfig;
    }

    public boolean isAllowManualAppointmentTypeConfig() {
        return allowManualAppointmentTypeConfig;
    }

    public void setAllowManualAppointmentTypeConfig(boolean manualAppointmentTypeConfig) {
        this.allowManualAppointmentTypeConfig = manualAppointmentTypeConfig;
    }

    public boolean isAllowManualBookableTimesConfig() {
        return allowManualBookableTimesConfig;
    }

    public void setAllowManualBookableTimesConfig(boolean manualBookableTimesConfig) {
        this.allowManualBookableTimesConfig = manualBookableTimesConfig;
    }

    public void setSharedCalendarConfiguration(boolean sharedCalendarConfiguration) {
        this.sharedCalendarConfiguration = sharedCalendarConfiguration;
    }

    public boolean isSharedCalendarConfiguration() {
        return sharedCalendarConfiguration;
    }

    /**
     * Copies the institution's options into this entity. A null config changes nothing, and a
     * non-null one must return a non-null property map.
     */
    public void toDpAdminSetting(InstitutionConfig institutionConfig) {

        if (institutionConfig != null) {

            // The four disable options are inverted into allow flags. When BooleanHelper reads
            // disableManualAppointmentTypeConfig as true, allowManualAppointmentTypeConfig becomes
            // false, and the reverse. Each lookup uses the enum constant's name as the map key.
            setAllowManualAppointmentTypeConfig(!BooleanHelper.valueOf(institutionConfig.getProperties().get(InstitutionConfigOption.disableManualAppointmentTypeConfig.name())));
            setAllowManualCalendarConfig(!BooleanHelper.valueOf(institutionConfig.getProperties().get(InstitutionConfigOption.disableManualCalendarConfig.name())));
            setAllowManualPhysicianConfig(!BooleanHelper.valueOf(institutionConfig.getProperties().get(InstitutionConfigOption.disableManualPhysicianConfig.name())));
            setAllowManualBookableTimesConfig(!BooleanHelper.valueOf(institutionConfig.getProperties().get(InstitutionConfigOption.disableManualBookableTimesConfig.name())));
            // Unlike the lines above, sharedCalendarConfig is copied without negation, so a
            // property read as true sets sharedCalendarConfiguration to true.
            setSharedCalendarConfiguration(BooleanHelper.valueOf(institutionConfig.getProperties().get(InstitutionConfigOption.sharedCalendarConfig.name())));
        }
    }
}
