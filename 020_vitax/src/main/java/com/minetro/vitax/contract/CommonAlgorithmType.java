/*
 * Maps algorithm names such as "SHA256withRSA/PSS" to enum constants, and each name is kept as the
 * code that both getCode and toString return. The find method turns a code back into a constant,
 * ignoring case. It throws BadArgumentException for null or unmatched input, with the package's
 * localized "IllegalEnumValueX" message.
 */
package com.minetro.vitax.contract;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

/** Common {@linkplain AlgorithmType algorith types}.
 */
public enum CommonAlgorithmType {


    EC("EC"),

    RSA("RSA"),

    /**
     * A constant name cannot hold a slash, so toString gives "SHA256withRSA/PSS" while name()
     * gives "SHA256withRSA_PSS". find accepts the first form; valueOf accepts only the second.
     */
    SHA256withRSA_PSS("SHA256withRSA/PSS"),
    SHA256withECDSA("SHA256withECDSA"),
    ECIES("ECIES");


    /* ------------------------------------------------------------------------------------------------------------- *
     * INSTANCE
     */

    private final String code;


    /* ------------------------------------------------------------------------------------------------------------- *
     * STATIC
     */

    public static CommonAlgorithmType find(String code) {
        if(code != null)
            for(CommonAlgorithmType o : values())
                if(o.code.equalsIgnoreCase(code))
                    return o;

        throw new BadArgumentException(Resources.format("IllegalEnumValueX", code));
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    CommonAlgorithmType(String code) {
        this.code = code;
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

}
