/*
 * Names key and signature credential types, pairing each code with the CommonAlgorithmType it
 * belongs to. find resolves a code ignoring case, and getAlgorithm then gives its algorithm. For
 * example, find("rsa2048") yields RSA2048, whose algorithm is RSA. Null or unmatched codes raise
 * BadArgumentException with the localized "IllegalEnumValueX" message.
 */
package com.minetro.vitax.contract;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

/** Common {@linkplain CredentialsType credentials types}.
 */
public enum CommonCredentialsType {

    /**
     * The four EC sizes all map to the same EC algorithm, so the algorithm alone does not identify
     * the size; only the code carries it.
     */
    EC192("EC192", CommonAlgorithmType.EC),
    EC256("EC256", CommonAlgorithmType.EC),
    EC384("EC384", CommonAlgorithmType.EC),
    EC512("EC512", CommonAlgorithmType.EC),
    RSA1024("RSA1024", CommonAlgorithmType.RSA),
    RSA2048("RSA2048", CommonAlgorithmType.RSA),
    SHA256withRSA_PSS("SHA256withRSA/PSS", CommonAlgorithmType.SHA256withRSA_PSS),
    SHA256withECDSA("SHA256withECDSA", CommonAlgorithmType.SHA256withECDSA),
    ECIES("ECIES", CommonAlgorithmType.ECIES),;


    /* ------------------------------------------------------------------------------------------------------------- *
     * INSTANCE
     */

    private final String code;

    /**
     * Several constants share one algorithm, and getAlgorithm returns that shared
     * CommonAlgorithmType constant rather than anything specific to this type.
     */
    private final CommonAlgorithmType algorithm;


    /* ------------------------------------------------------------------------------------------------------------- *
     * STATIC
     */

    public static CommonCredentialsType find(String code) {
        if(code != null)
            for(CommonCredentialsType o : values())
                if(o.code.equalsIgnoreCase(code))
                    return o;

        throw new BadArgumentException(Resources.format("IllegalEnumValueX", code));
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    CommonCredentialsType(String code, CommonAlgorithmType algorithm) {
        this.code = code;
        this.algorithm = algorithm;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * PUBLIC
     */

    public String getCode() {
        return code;
    }

    public CommonAlgorithmType getAlgorithm() {
        return algorithm;
    }

    @Override
    public String toString() {
        return code;
    }

}
