package com.minetro.vitax.client.cdpplugin.dto.life;

/**
 * A location of an institution where appointments take place, referenced by
 * LocationOfAppointmentType through its id.
 */
public class LocationIdentifier extends LifeObject {

    private final String id;

    private final String name;

    @SuppressWarnings("unused")
    private LocationIdentifier() {
        this(null, null);
    }

    public LocationIdentifier(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "LocationIdentifier [id=" + id + ", name=" + name + ", super.toString()=" + super.toString() + "]";
    }
}
