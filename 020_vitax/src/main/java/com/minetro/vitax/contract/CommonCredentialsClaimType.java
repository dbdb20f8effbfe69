/*
 * Lists credential claim types, each with a code string that getCode and toString return. find
 * maps a code back to a constant by case-insensitive comparison. Unlike the sibling enums, a
 * failed lookup takes its message from Localizer rather than the package Resources class.
 * getCollisionMessage builds a localized text keyed by the constant name, not by the code.
 */
package com.minetro.vitax.contract;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

/** Common {@linkplain CredentialsClaimType credentials claim types}.
 */
public enum CommonCredentialsClaimType {

    CredUid("CredUid"),
    /**
     * find("un/pw") returns this constant, but its collision label is "Collision_UnPw", because
     * the label is built from the name and not from the code "UN/PW".
     */
    UnPw("UN/PW"),
    eGK("eGK"),
    STARCOS_2_3("STARCOS2.3"),
    VxCardActivation("STARCOS2.3 Activation"),
    SuperPIN("SuperPin"),
    SoftwareKey("SoftwareKey"),
    EmergencyPIN("EmergencyPin"),
    ReLogin("ReLogin"),
    Unknown("Unknown"),
    LifeKeyCard("LifeKeyCard"),
    RemoteSoftwareKey("RemoteSoftwareKey"),
    RefugeeNumber("RefugeeNumber"),
    Barcode("Barcode"),;


    /* ------------------------------------------------------------------------------------------------------------- *
     * INSTANCE
     */

    private final String code;


    /* ------------------------------------------------------------------------------------------------------------- *
     * STATIC
     */

    public static CommonCredentialsClaimType find(String code) {
        // A null code skips the loop and falls through to the exception, so null is rejected like
        // any unknown value.
        if(code != null)
            for(CommonCredentialsClaimType o : values())
                if(o.code.equalsIgnoreCase(code))
                    return o;

        throw new BadArgumentException(Localizer.format("IllegalEnumValueX", code));
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    CommonCredentialsClaimType(String code) {
        this.code = code;
    }

    /**
     * Sets the code to the constant's own name. Each constant above passes a code explicitly, so
     * all of them are built by the one-argument constructor instead.
     */
    CommonCredentialsClaimType() {
        this.code = name();
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * PUBLIC
     */

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }

    /**
     * Looks up the label "Collision_" plus the constant name in the "ClaimType" bundle of the
     * "common" package. For example, SuperPIN, whose code is "SuperPin", looks up
     * "Collision_SuperPIN".
     */
    public String getCollisionMessage() {
        return Localizer.format(new Label() {
            @Override public String getLabel() { return "Collision_" + CommonCredentialsClaimType.this.name(); }

            @Override public String getBundle() { return "ClaimType"; }

            @Override public String getPackage() { return "common"; }
        });
    }

}
