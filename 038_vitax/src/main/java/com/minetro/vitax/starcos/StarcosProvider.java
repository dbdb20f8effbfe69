/*
 * Registers a JCA provider named "STARCOS", version 4.5, that maps algorithm names to the
 * package's implementation classes. These cover EC key generation and factories, digests, ECDSA
 * signatures, ECDH key agreement and AES parameters. The constructor builds a StarcosLibrary
 * before registering anything, so a failure there stops the provider from being created.
 */
package com.minetro.vitax.starcos;

import java.security.Provider;

public class StarcosProvider
extends Provider
{

    private static final long serialVersionUID = 5048371089116644450L;


    public StarcosProvider() throws StarcosException {
        super("STARCOS",4.5,"STARCOS Library Wrapper");

        // The object is discarded. Constructing it runs the library initialization and lets a
        // StarcosException escape the provider constructor.
        @SuppressWarnings("unused")
        final Object check = new StarcosLibrary();

        put("TerminalFactory.MyType",
                StarcosLibrary.class.getName());

        put("KeyFactory.ECDSA",
                StarcosKeyFactory.class.getName());

        put("KeyPairGenerator.EC",
                StarcosECGenerator.EC.class.getName());
        put("KeyPairGenerator.ECDSA",
                StarcosECGenerator.ECDSA.class.getName());

        put("MessageDigest.MD5",
                StarcosDigest.MD5.class.getName());
        put("MessageDigest.RIPEMD",
                StarcosDigest.RIPE.class.getName());
        put("MessageDigest.RIPEMD128",
                StarcosDigest.RIPE128.class.getName());
        put("MessageDigest.RIPEMD160",
                StarcosDigest.RIPE160.class.getName());
        put("MessageDigest.SHA-1",
                StarcosDigest.SHA1.class.getName());
        // aliases for SHA-1
        put("Alg.Alias.MessageDigest.SHA1","SHA-1");
        // Alias entries resolve "SHA1" and "SHA" to the registered "SHA-1" entry.
        put("Alg.Alias.MessageDigest.SHA","SHA-1");

        put("Signature.ECDSA",
                StarcosECDSASignature.ECDSA.class.getName());
        // For SHA1, this registers "SHA1WITHECDSA" as the main name and adds the aliases
        // "SHA1withECDSA", "SHA1WithECDSA" and "SHA1/ECDSA".
        addSignatureAlgorithm("SHA1","ECDSA",
                StarcosECDSASignature.SHA1withECDSA.class.getName());
        addSignatureAlgorithm("MD5","ECDSA",
                StarcosECDSASignature.MD5withECDSA.class.getName());

        put("KeyAgreement.ECDH",
                StarcosECKeyAgreement.class.getName());

        put("AlgorithmParameters.AES",
                StarcosIvParameter.AES.class.getName());
    }

    private void addSignatureAlgorithm(String digest, String algorithm,
            String className) {
        // The upper-case name holds the real class mapping, and every other spelling is registered
        // as an alias pointing to it.
        final String mainName = digest+"WITH"+algorithm;
        final String jdk11Variation1
            = digest+"with"+algorithm;
        final String jdk11Variation2
            = digest+"With"+algorithm;
        final String alias = digest+"/"+algorithm;

        put("Signature."+mainName,className);

        put("Alg.Alias.Signature."+jdk11Variation1,mainName);
        put("Alg.Alias.Signature."+jdk11Variation2,mainName);
        put("Alg.Alias.Signature."+alias,mainName);

    }

}
