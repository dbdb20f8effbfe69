/*
 * Holds one laboratory test result as a medical record: the test's ident and name, the result both
 * as a UnitValue and as text, a threshold indicator, the reference range as min, max and text, and
 * the sample and receipt dates.
 */
package com.jalmenex.life.mdm.core;

import org.joda.time.LocalDate;

public class LaboratoryResult extends Medical {
    private static final long serialVersionUID = 1L;

    private String testIdent;
    private String testName;
    /**
     * Numeric and text results sit side by side; a result can have either, both or neither.
     */
    private UnitValue resultValue;
    private String resultText;
    /**
     * A free string; nothing here derives it from the value and the range.
     */
    private String thresholdIndicator;
    /**
     * The range bounds are strings, not numbers, so they can hold forms like <5; comparing
     * resultValue with them needs parsing first.
     */
    private String standardValueMin;
    private String standardValueMax;
    private String standardValueText;
    /**
     * LocalDate carries no time or zone, unlike the DateTime date inherited from Medical.
     */
    private LocalDate sampleDate;
    private LocalDate dateOfReceipt;

    public String getTestIdent() {
        return testIdent;
    }

    public void setTestIdent(String testIdent) {
        this.testIdent = testIdent;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public UnitValue getResultValue() {
        return resultValue;
    }

    public void setResultValue(UnitValue resultValue) {
        this.resultValue = resultValue;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public String getThresholdIndicator() {
        return thresholdIndicator;
    }

    public void setThresholdIndicator(String thresholdIndicator) {
        this.thresholdIndicator = thresholdIndicator;
    }

    public String getStandardValueMin() {
        return standardValueMin;
    }

    public void setStandardValueMin(String standardValueMin) {
        this.standardValueMin = standardValueMin;
    }

    public String getStandardValueMax() {
        return standardValueMax;
    }

    public void setStandardValueMax(String standardValueMax) {
        this.standardValueMax = standardValueMax;
    }

    public String getStandardValueText() {
        return standardValueText;
    }

    public void setStandardValueText(String standardValueText) {
        this.standardValueText = standardValueText;
    }

    public LocalDate getSampleDate() {
        return sampleDate;
    }

    public void setSampleDate(LocalDate sampleDate) {
        this.sampleDate = sampleDate;
    }

    public LocalDate getDateOfReceipt() {
        return dateOfReceipt;
    }

    public void setDateOfReceipt(LocalDate dateOfReceipt) {
        this.dateOfReceipt = dateOfReceipt;
    }
}
