/*
 * Records an operation as a Medical record whose fields are independent and start null: mostly
 * free text, plus a CodedEntry for the code and a Joda LocalDate for the date.
 */
package com.jalmenex.life.mdm.core;

import org.joda.time.LocalDate;

public class Operation extends Medical {
    private static final long serialVersionUID = 1L;

    private String description;
    private CodedEntry code;
    /**
     * Held as a String, so leading zeros and letters survive as given and no numeric ordering
     * applies.
     */
    private String number;
    /**
     * A Joda LocalDate has no time of day or time zone, so only the calendar day of the operation
     * is kept.
     */
    private LocalDate operationDate;
    private String side;
    private String complications;
    /**
     * Free text rather than a time type, so nothing here parses it or checks its unit.
     */
    private String transectionSutureTime;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CodedEntry getCode() {
        return code;
    }

    public void setCode(CodedEntry code) {
        this.code = code;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocalDate getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(LocalDate operationDate) {
        this.operationDate = operationDate;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getComplications() {
        return complications;
    }

    public void setComplications(String complications) {
        this.complications = complications;
    }

    public String getTransectionSutureTime() {
        return transectionSutureTime;
    }

    public void setTransectionSutureTime(String transectionSutureTime) {
        this.transectionSutureTime = transectionSutureTime;
    }
}
