/*
 * Stores five Boolean flags, set once in the constructor and returned unchanged by is-prefixed
 * getters. The flags are wrapper Booleans, so each one can hold null as well as true or false.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

@SuppressWarnings({ "unused" })
public class EsAdminSetting extends LifeObject {

    private final Boolean allowManualCalendarConfig;
    private final Boolean allowManualPhysicianConfig;
    private final Boolean allowManualAppointmentTypeConfig;
    private final Boolean allowManualBookableTimesConfig;
    private final Boolean sharedCalendarConfiguration;


    // Gives all five flags false, so an object made this way holds no nulls, while the public
    // constructor accepts and keeps null.
    @SuppressWarnings("unused")
    private EsAdminSetting() {
        this(false, false, false, false, false);
    }


    public EsAdminSetting(Boolean allowManualCalendarConfig,
                          Boolean allowManualPhysicianConfig,
                          Boolean allowManualAppointmentTypeConfig,
                          Boolean allowManualBookableTimesConfig,
                          Boolean sharedCalendarConfiguration) {

        this.allowManualCalendarConfig = allowManualCalendarConfig;
        this.allowManualPhysicianConfig = allowManualPhysicianConfig;
        this.allowManualAppointmentTypeConfig = allowManualAppointmentTypeConfig;
        this.allowManualBookableTimesConfig = allowManualBookableTimesConfig;
        this.sharedCalendarConfiguration = sharedCalendarConfiguration;
    }


    // The return type is Boolean, not boolean. Code that unboxes the result, as in if
    // (s.isAllowManualCalendarConfig()), throws NullPointerException when the flag was built as
    // null. The same holds for the other four getters.
    public Boolean isAllowManualCalendarConfig() {
        return allowManualCalendarConfig;
    }


    public Boolean isAllowManualPhysicianConfig() {
        return allowManualPhysicianConfig;
    }


    public Boolean isAllowManualAppointmentTypeConfig() {
        return allowManualAppointmentTypeConfig;
    }


    public Boolean isAllowManualBookableTimesConfig() {
        return allowManualBookableTimesConfig;
    }


    public Boolean isSharedCalendarConfiguration() {
        return sharedCalendarConfiguration;
    }


    // Each Boolean prints as true, false or null. The text ends with the LifeObject base string.
    @Override
    public String toString() {
        return "EsAdminSetting [allowManualCalendarConfig=" + allowManualCalendarConfig + ", allowManualPhysicianConfig="
               + allowManualPhysicianConfig + ", allowManualAppointmentTypeConfig=" + allowManualAppointmentTypeConfig
               + ", allowManualBookableTimesConfig=" + allowManualBookableTimesConfig + ", sharedCalendarConfiguration="
               + sharedCalendarConfiguration + ", super.toString()=" + super.toString() + "]";
    }
}
