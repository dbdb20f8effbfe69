/*
 * Pairs a number with its unit and serves as the measured-quantity type for pulse, body
 * temperature, cigarettes per day and the plan's weight, height and creatinine.
 */
package com.jalmenex.life.mdm.core;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A value with its unit; valueText keeps the value as it was given.
 */
public class UnitValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal value;
    /**
     * Nothing here keeps valueText and value in step; setting one leaves the other as it was.
     */
    private String valueText;
    private String unit;
    /**
     * Coded form of the unit, set apart from the plain unit string.
     */
    private CodedEntry unitCoding;

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public CodedEntry getUnitCoding() {
        return unitCoding;
    }

    public void setUnitCoding(CodedEntry unitCoding) {
        this.unitCoding = unitCoding;
    }
}
