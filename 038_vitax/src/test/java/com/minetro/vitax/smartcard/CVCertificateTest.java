/*
 * Builds card-verifiable certificates by hand and checks CVCertificate against them. The helper
 * encodes a body with CA reference, holder key and holder reference, signs it with the software
 * crypto engine and converts the DER ECDSA signature into the fixed-length form. The test then
 * verifies a self-signed root and a card certificate issued by it, and checks that a wrong key or
 * a changed body fails.
 */
package com.minetro.vitax.smartcard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.minetro.vitax.crypto.CryptoEngine;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.SignatureException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERApplicationSpecific;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.eac.EACObjectIdentifiers;
import org.bouncycastle.util.BigIntegers;
import org.junit.jupiter.api.Test;

class CVCertificateTest {

  private final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();

  /**
   * CVC with CA reference, holder key (public point only, so brainpoolP256r1) and holder reference,
   * signed by the CA key with the plain r | s signature of card certificates.
   */
  private byte[] cvc(ECPrivateKey caKey, ECPublicKey holderKey, String car, String chr) throws Exception {
    ASN1EncodableVector key = new ASN1EncodableVector();
    key.add(EACObjectIdentifiers.id_TA_ECDSA_SHA_256);
    // The point goes in as an implicitly tagged octet string with tag 6, next to the algorithm
    // identifier.
    key.add(new DERTaggedObject(false, 6, new DEROctetString(crypt.encodeECPoint(holderKey.getW()))));
    ASN1EncodableVector body = new ASN1EncodableVector();
    body.add(new DERApplicationSpecific(0x02, car.getBytes(StandardCharsets.US_ASCII)));
    body.add(new DERApplicationSpecific(0x49, key));
    body.add(new DERApplicationSpecific(0x20, chr.getBytes(StandardCharsets.US_ASCII)));
    body.add(new DERApplicationSpecific(0x25, new byte[] { 2, 4, 0, 1, 0, 1 }));
    DERApplicationSpecific bodyObject = new DERApplicationSpecific(0x4E, body);

    // ecdsaSign returns a DER sequence of r and s, which is taken apart here.
    ASN1Sequence der = ASN1Sequence.getInstance(crypt.ecdsaSign(caKey, bodyObject.getEncoded()));
    // Each integer is left-padded to 32 bytes, since its DER form can be shorter or carry a
    // leading zero byte; e.g. an r of 31 bytes gets one zero in front.
    byte[] r = BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(der.getObjectAt(0)).getPositiveValue());
    byte[] s = BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(der.getObjectAt(1)).getPositiveValue());
    // The certificate signature is r followed by s, 64 bytes in all.
    byte[] signature = new byte[64];
    System.arraycopy(r, 0, signature, 0, 32);
    System.arraycopy(s, 0, signature, 32, 32);

    ASN1EncodableVector certificate = new ASN1EncodableVector();
    certificate.add(bodyObject);
    certificate.add(new DERApplicationSpecific(0x37, signature));
    return new DERApplicationSpecific(0x21, certificate).getEncoded();
  }

  @Test
  void certificateChainVerifiesAgainstTheIssuerKeyOnly() throws Exception {
    KeyPair ca = crypt.generateECKeyPair(crypt.createECParameters("brainpoolP256r1"));
    KeyPair holder = crypt.generateECKeyPair(crypt.createECParameters("brainpoolP256r1"));
    // The root names the CA as both issuer and holder and carries the CA's own key, so it verifies
    // with its own public key.
    CVCertificate root = new CVCertificate(cvc((ECPrivateKey) ca.getPrivate(), (ECPublicKey) ca.getPublic(), "DECA", "DECA"));
    byte[] data = cvc((ECPrivateKey) ca.getPrivate(), (ECPublicKey) holder.getPublic(), "DECA", "EGK1");
    CVCertificate card = new CVCertificate(data);

    root.verify(root.getPublicKey());
    card.verify(root.getPublicKey());
    assertEquals(((ECPublicKey) holder.getPublic()).getW(), ((ECPublicKey) card.getPublicKey()).getW());
    assertArrayEquals(data, card.getEncoded());

    // The holder key did not sign the card certificate, so verifying with it must fail.
    assertThrows(SignatureException.class, () -> card.verify(card.getPublicKey()));
    data[12] ^= 1; // a letter of the CA reference, inside the signed body
    assertThrows(SignatureException.class, () -> new CVCertificate(data).verify(root.getPublicKey()));
  }
}
