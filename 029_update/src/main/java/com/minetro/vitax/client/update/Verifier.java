/*
 * Checks update files against ECDSA signatures with SHA-512 through Bouncy Castle's signature
 * engine, which this class extends to reach its protected engine methods. The public key is read
 * once from a classpath resource next to this class, decoded as X.509, and cached in a static
 * field shared by all instances.
 */
package com.minetro.vitax.client.update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi;
import org.bouncycastle.jcajce.provider.asymmetric.ec.SignatureSpi;

public class Verifier extends SignatureSpi.ecDSA512
{

    private static PublicKey publicKey = null;

    /**
     * The resource name is resolved relative to this class's package; the nested KeyFactory
     * exposes the protected key generation method.
     */
    private static PublicKey getPublicKey() throws IOException, InvalidKeySpecException
    {
        if(publicKey == null)
        {
            String keyName = "OnlineUpdate.public.EC512.X.509";
            ByteArrayOutputStream keyData = new ByteArrayOutputStream();
            try(InputStream keyStream = Verifier.class.getResourceAsStream(keyName))
            {
                int bytesRead = 0;
                byte[] buffer = new byte[8192];
                while((bytesRead = keyStream.read(buffer)) >= 0)
                {
                    keyData.write(buffer, 0, bytesRead);
                }
            }
            EncodedKeySpec keySpec = new X509EncodedKeySpec(keyData.toByteArray());
            KeyFactory keyFactory = new KeyFactory();
            publicKey = keyFactory.generateKey(keySpec);
        }
        return publicKey;
    }

    /**
     * Initializes with the key, feeds each stream in order until read returns no more bytes, then
     * checks the signature over all the data. The streams are not closed here.
     */
    public boolean verify(byte[] signature, InputStream... data) throws InvalidKeyException, SignatureException, IOException, InvalidKeySpecException
    {
        engineInitVerify(getPublicKey());
        for(InputStream in: data)
        {
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            while((bytesRead = in.read(buffer)) > 0)
            {
                engineUpdate(buffer, 0, bytesRead);
            }
        }
        return engineVerify(signature);
    }

    private static class KeyFactory extends KeyFactorySpi.ECDSA
    {
        public PublicKey generateKey(KeySpec keySpec) throws InvalidKeySpecException
        {
            return engineGeneratePublic(keySpec);
        }
    }
}
