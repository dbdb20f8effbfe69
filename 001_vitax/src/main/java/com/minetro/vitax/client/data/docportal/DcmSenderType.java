/*
 * Kinds of message sender; getName returns the constant's exact enum name.
 */
package com.minetro.vitax.client.data.docportal;

/**
 * Enum Sender Type
 */
public enum   DcmSenderType {
    Unknown,
    Patient,
    PatientAnonymous,
    MySelf,
    OtherDoc,
    OtherDocAnonymous;
    public String getName() {
        return this.name();
    }
}
