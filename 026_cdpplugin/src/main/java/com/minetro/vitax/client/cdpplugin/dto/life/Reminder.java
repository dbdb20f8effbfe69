package com.minetro.vitax.client.cdpplugin.dto.life;

/**
 * Represents a rule according to when and how often a notification should be delivered. 
 * <dl>
 * <dt>channel</dt>
 * <dd>The channel of the reminder message.</dd>
 * <dt>unit</dt>
 * <dd>The time unit of the reminder.</dd>
 * <dt>value</dt>
 * <dd>The value of the used time unit.</dd>
 * </dl>
 */
public class Reminder extends LifeObject {

    private final String channel;
    
    private final String unit;
    
    private final Integer value;
    
    /**
     * Private and never called here, so it can only be reached reflectively. All three fields are
     * left null.
     */
    @SuppressWarnings("unused")
    private Reminder() {
        this(null, null, null);
    }
    
    /**
     * No validation happens here: channel and unit are free strings, and value may be null or
     * negative. What value means depends on unit.
     */
    public Reminder(String channel, String unit, Integer value) {

        this.channel = channel;
        this.unit = unit;
        this.value = value;
    }
    
    public String getChannel() {
        return this.channel;
    }
    
    public String getUnit() {
        return this.unit;
    }
    
    public Integer getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return "Reminder [channel=" + channel + ", unit=" + unit + ", value=" + value + ", super.toString()=" + super.toString() + "]";
    }

}
