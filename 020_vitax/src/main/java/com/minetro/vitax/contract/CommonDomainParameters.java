/*
 * Names two elliptic-curve parameter sets by curve name and links each to a credentials type. find
 * matches the curve name ignoring case, so "SECP256R1" yields NIST. It throws BadArgumentException
 * on null or unknown names. Both constants map to EC256, so getType cannot tell them apart; only
 * the code and the constant do.
 */
package com.minetro.vitax.contract;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

/** Common {@linkplain DomainParameters domain parameters}.
 */
public enum CommonDomainParameters {

    BRAINPOOL("brainpoolP256r1", CommonCredentialsType.EC256),
    NIST("secP256r1", CommonCredentialsType.EC256),;


    /* ------------------------------------------------------------------------------------------------------------- *
     * INSTANCE
     */

    private final String code;

    /**
     * The algorithm is reached in two steps: NIST.getType().getAlgorithm() gives
     * CommonAlgorithmType.EC.
     */
    private final CommonCredentialsType type;


    /* ------------------------------------------------------------------------------------------------------------- *
     * STATIC
     */

    public static CommonDomainParameters find(String code) {
        if(code != null)
            for(CommonDomainParameters o : values())
                if(o.code.equalsIgnoreCase(code))
                    return o;

        throw new BadArgumentException(Resources.format("IllegalEnumValueX", code));
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    CommonDomainParameters(String code, CommonCredentialsType type) {
        this.code = code;
        this.type = type;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * PUBLIC
     */

    public String getCode() {
        return code;
    }

    public CommonCredentialsType getType() {
        return type;
    }

    @Override
    public String toString() {
        return code;
    }

}
