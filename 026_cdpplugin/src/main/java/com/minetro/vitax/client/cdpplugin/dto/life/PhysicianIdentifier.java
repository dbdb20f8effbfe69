package com.minetro.vitax.client.cdpplugin.dto.life;

/**
 * A physician identifier is a common anchor point where all existing information or references
 * which describe a natural person which practice medicine are aggregated.
 * 
 * <dl>
 * <dt>id</dt>
 * <dd>The identifier under which the physician is registered at the directory service</dd>
 * <dt>name</dt>
 * <dd>The displayed name of the physician; falls back to the last name of the employee physician</dd>
 * <dt>dirDiscriminator</dt>
 * <dd>A unique identifier which is used by the directory service</dd>
 * <dt>dirId</dt>
 * <dd>The id of this physician in the directory service</dd>
 * <dt>employeePhysician</dt>
 * <dd>The employee object which is considered to be public</dd>
 * </dl>
 */
public class PhysicianIdentifier extends LifeObject {
    
    private final String id;

    private final String name;

    private final String dirDiscriminator;

    private final String dirId;

    private final Physician employeePhysician;

    private final Boolean offerAppointmentWish;

    private final String searchVisibility;

    private final Boolean suspendVideoAppointment;

    private final Boolean stripeAccountConnected;

    @SuppressWarnings("unused")
    private PhysicianIdentifier() {
        // Unlike the other fields, the three Boolean flags default to false here rather than null.
        // The public constructor still accepts null for them.
        this(null, null, null, null, null, false, null, false, false);
    }

    /**
     * Three Boolean flags sit side by side in this list, so mixing up offerAppointmentWish,
     * suspendVideoAppointment and stripeAccountConnected still compiles.
     */
    public PhysicianIdentifier(String id, String name, String dirDiscriminator, String dirId, Physician employeePhysician, Boolean offerAppointmentWish,
            String searchVisibility, Boolean suspendVideoAppointment, Boolean stripeAccountConnected) {

        this.id = id;
        // The last name of employeePhysician is used only when name is null. An empty name is
        // kept, and when both are null the name stays null.
        this.name = name == null && employeePhysician != null ? employeePhysician.getLastName() : name;
        this.dirDiscriminator = dirDiscriminator;
        this.dirId = dirId;
        this.employeePhysician = employeePhysician;
        this.offerAppointmentWish = offerAppointmentWish;
        this.searchVisibility = searchVisibility;
        this.suspendVideoAppointment = suspendVideoAppointment;
        this.stripeAccountConnected = stripeAccountConnected;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDirDiscriminator() {
        return this.dirDiscriminator;
    }

    public String getDirId() {
        return this.dirId;
    }

    public Physician getEmployeePhysician() {
        return this.employeePhysician;
    }

    /**
     * Returns the wrapper type, so a caller that unboxes it must allow for null coming from the
     * public constructor.
     */
    public Boolean isOfferAppointmentWish() {
        return this.offerAppointmentWish;
    }

    public String getSearchVisibility() {
        return this.searchVisibility;
    }

    public Boolean isSuspendVideoAppointment() {
        return this.suspendVideoAppointment;
    }

    public Boolean isStripeAccountConnected() {
        return this.stripeAccountConnected;
    }

    @Override
    public String toString() {
        // Embeds the full toString of employeePhysician, which itself includes its superclass
        // output, so the result can get long.
        return "PhysicianIdentifier [id=" + id + ", name=" + name + ", dirDiscriminator=" + dirDiscriminator + ", dirId=" + dirId + ", employeePhysician="
                + employeePhysician + ", offerAppointmentWish=" + offerAppointmentWish + ", searchVisibility=" + searchVisibility + ", suspendVideoAppointment="
                + suspendVideoAppointment + ", stripeAccountConnected=" + stripeAccountConnected + ", super.toString()=" + super.toString() + "]";
    }



}
