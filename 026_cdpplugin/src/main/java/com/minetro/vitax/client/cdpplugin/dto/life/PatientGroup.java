package com.minetro.vitax.client.cdpplugin.dto.life;

/**
 * An object for the addressing and reference of a group of patients.
 * <dl>
 * <dt>exId</dt>
 * <dd>external identifier of the the group</dd>
 * <dt>name</dt>
 * <dd>The human readable name of a patient group.</dd>
 * <dt>description</dt>
 * <dd>A description of the patient group.</dd>
 * </dl>
 */
public class PatientGroup extends LifeObject {
    
    private final String exId;

    private final String name;

    private final String description;

    /**
     * Private and never called here, so it can only be reached reflectively. All three fields are
     * left null.
     */
    @SuppressWarnings("unused")
    private PatientGroup() {
        this(null, null, null);
    }
    
    /**
     * Unlike Patient and Practice, these values are stored unchanged, so empty strings stay empty
     * and nulls stay null.
     */
    public PatientGroup(String exId, String name, String description) {

        this.exId = exId;
        this.name = name;
        this.description = description;
    }

    public String getExId() {
        return this.exId;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    @Override
    public String toString() {
        return "PatientGroup [exId=" + exId + ", name=" + name + ", description=" + description + ", super.toString()=" + super.toString() + "]";
    }

}
