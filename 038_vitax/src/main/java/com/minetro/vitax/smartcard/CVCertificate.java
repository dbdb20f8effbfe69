/*
 * Parses a card-verifiable certificate from its raw encoding and exposes it as a java.security
 * Certificate. The constructor hands the bytes to parseCVC, which keeps the encoded body and the
 * signature and passes the body to parseBody. parseBody fills the references, the authorization
 * and the dates, and through parsePublicKey builds an EC or RSA public key. verify checks the
 * stored signature over the stored body with the CryptoEngine_BouncyCastle instance, reshaping EC
 * signatures first. getEncoded returns the bytes given to the constructor.
 */
package com.minetro.vitax.smartcard;

import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.bc.CryptoEngine_BouncyCastle;
import com.minetro.vitax.util.StringTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.RSAPublicKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1ApplicationSpecific;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.eac.EACObjectIdentifiers;
import org.bouncycastle.asn1.eac.UnsignedInteger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CVCertificate extends Certificate {
	/**
	 * These object identifier stems, besides id_TA_ECDSA, mark a key as elliptic curve in
	 * parsePublicKey.
	 */
	private static final ASN1ObjectIdentifier EGK_ECC_UNKNOWN = new ASN1ObjectIdentifier("1.3.36.3.5.3");
	private static final ASN1ObjectIdentifier ANSI_X9_62_ECDSA = new ASN1ObjectIdentifier("1.2.840.10045.4");
	
	private Logger LOG = LoggerFactory.getLogger(CVCertificate.class);
	
	/**
	 * Holds the bytes exactly as they were given to the constructor; getEncoded returns them.
	 */
	private byte[] data;
	/**
	 * Holds the full encoding of the body element, which is the input to signature checks, or null
	 * if no body was found.
	 */
	private byte[] body;
	/**
	 * Holds the raw signature bytes; for EC keys the two halves are read as r and s.
	 */
	private byte[] signature;
	
	private Date effectiveDate;
	private Date expirationDate;
	
	private PublicKey publicKey;
	
	private byte[] certificationAuthorityReference;
	private byte[] certificateHolderReference;
	private byte[] certificateHolderAuthorization;
	
	public CVCertificate(byte[] data) {
		super("CVC");
		this.data = data;
		
		// Any exception stops parsing, so fields not yet reached stay null and the getters and
		// toString report them as absent.
		try {
			parseCVC(data);
		} catch (Exception exn) {
		}
	}
	
	private void parseCVC(byte[] data) throws IOException {
		ASN1ApplicationSpecific root = ASN1ApplicationSpecific.getInstance(data);
		
		// Only an outer element with application tag 0x21 is read; any other tag leaves every
		// parsed field null.
		if (root.getApplicationTag() == 0x21) {
			ASN1InputStream content = new ASN1InputStream(root.getContents());
			
			ASN1Primitive child;
			// Children that are not application-specific are skipped, and a repeated tag
			// overwrites the earlier value.
			while ((child = content.readObject()) != null)
				if (child instanceof ASN1ApplicationSpecific) {
					ASN1ApplicationSpecific appChild = (ASN1ApplicationSpecific) child;
					switch (appChild.getApplicationTag()) {
					case 0x4e:
						// verify() checks the signature over the whole encoded body, tag and length included.
						body = appChild.getEncoded();
						parseBody(appChild.getContents());
						break;
					case 0x37:
						signature = appChild.getContents();
						break;
					default:
						// ignore
					}
				}
			
		}
	}
	
	private void parseBody(byte[] data) throws IOException {
		ASN1InputStream content = new ASN1InputStream(data);
		
		ASN1Primitive child;
		while ((child = content.readObject()) != null) {
			if (child instanceof ASN1ApplicationSpecific) {
				ASN1ApplicationSpecific appChild = (ASN1ApplicationSpecific) child;
				switch (appChild.getApplicationTag()) {
				case 0x02:
					certificationAuthorityReference = appChild.getContents();
					break;
				case 0x20:
					certificateHolderReference = appChild.getContents();
					break;
				case 0x24:
					expirationDate = parseDate(appChild.getContents());
					break;
				case 0x25:
					effectiveDate = parseDate(appChild.getContents());
					break;
				case 0x49:
					// A key that fails to build is only logged, so the remaining body fields are
					// still parsed.
					try {
						parsePublicKey(appChild.getObject(0x10));   // universal SEQUENCE tag
					} catch (GeneralSecurityException exn) {
						LOG.debug("Failed to parse public key: {}", exn.toString());
					}
					break;
				case 0x4c:
					certificateHolderAuthorization = appChild.getContents();
					break;
				default:
					// ignore
				}
			}
		}
	}
	
	private void parsePublicKey(ASN1Primitive data) throws IOException, GeneralSecurityException {
		CryptoEngine instance = CryptoEngine_BouncyCastle.getInstance();
		
		ASN1Sequence  seq = ASN1Sequence.getInstance(data);
		Enumeration<?> children = seq.getObjects();
		
		// The first element is the algorithm object identifier, and it chooses between the EC and
		// RSA branches below.
		ASN1ObjectIdentifier usage = ASN1ObjectIdentifier.getInstance(children.nextElement());
		// on() matches identifiers that lie below the given stem, so any sub-identifier of these
		// three counts as EC.
		if (usage.on(EACObjectIdentifiers.id_TA_ECDSA) || usage.on(EGK_ECC_UNKNOWN) || usage.on(ANSI_X9_62_ECDSA)) {
			// elliptic curve public key over a prime field
			BigInteger  fieldPrime = null;
			BigInteger  curveA = null;
			BigInteger  curveB = null;
			BigInteger  order = null;
			BigInteger  cofactor = null;
			ECPoint     generator  = null;
			ECPoint     publicPoint = null;
			
			// Each remaining child is a context-tagged value: 1 prime, 2 a, 3 b, 4 generator, 5
			// order, 6 public point, 7 cofactor. Any other tag aborts with IOException.
			while (children.hasMoreElements()) {
				ASN1TaggedObject child = (ASN1TaggedObject) children.nextElement();
				switch (child.getTagNo()) {
				case 1:
					fieldPrime = UnsignedInteger.getInstance(child).getValue();
					break;
				case 2:
					curveA = UnsignedInteger.getInstance(child).getValue();
					break;
				case 3:
					curveB = UnsignedInteger.getInstance(child).getValue();
					break;
				case 4:
					generator = decodeECPoint(ASN1OctetString.getInstance(child, false).getOctets());
					break;
				case 5:                 
					order = UnsignedInteger.getInstance(child).getValue();
					break;
				case 6:
					publicPoint = decodeECPoint(ASN1OctetString.getInstance(child, false).getOctets());
					break;
				case 7:
					cofactor = UnsignedInteger.getInstance(child).getValue();
					break;
				default:
					throw new IOException("Unexpected tag in public key structure: " + child.getTagNo());
				}
			}
			
			// Without a public point no key is stored, and a point that decodeECPoint rejects is
			// null as well.
			if (publicPoint != null) {
				ECParameterSpec ecParams;
				// Explicit domain parameters are used only when all six are present; otherwise the
				// named curve brainpoolP256r1 is used.
				if (fieldPrime != null && curveA != null && curveB != null && generator != null && order != null && cofactor != null) {
					EllipticCurve curve = new EllipticCurve(new ECFieldFp(fieldPrime), curveA, curveB);
					ecParams = new ECParameterSpec(curve, generator, order, cofactor.intValue());
				} else
					ecParams = instance.createECParameters("brainpoolP256r1");   // assume default curve
				
				this.publicKey = instance.createPublicKey(new ECPublicKeySpec(publicPoint, ecParams));
			}
		} else {
			// assume RSA public key
			BigInteger modulus = null;
			BigInteger exponent = null;
			
			while (children.hasMoreElements()) {
				// The RSA children are tag 1 for the modulus and tag 2 for the exponent; any other
				// tag aborts.
				UnsignedInteger child = UnsignedInteger.getInstance(children.nextElement());
				switch (child.getTagNo()) {
				case 1:
					modulus = child.getValue();
					break;
				case 2:
					exponent = child.getValue();
					break;
				default:
					throw new IOException("Unexpected tag in public key structure: " + child.getTagNo());
				}
			}
			
			this.publicKey = instance.createPublicKey(new RSAPublicKeySpec(modulus, exponent));
		}
	}
	
	/**
	 * Takes six bytes, one decimal digit each, as YYMMDD. The Date constructor counts years from
	 * 1900 and months from zero, so year digits 1,9 give 119 and month digits 0,3 give index 2.
	 */
	private Date parseDate(byte[] data) throws IOException {
		if (data.length == 6)
			return new Date(
					100 + 10*data[0] + data[1],
					10*data[2] + data[3] - 1,
					10*data[4] + data[5]
			);
		else
			throw new IOException("Could not parse date: " + StringTools.toHexString(data, ""));
	}
	
	/**
	 * Accepts only an uncompressed point, 0x04 followed by X and Y of equal length. A 65-byte
	 * input gives X from bytes 1 to 32 and Y from bytes 33 to 64, and any other input yields null.
	 */
	private ECPoint decodeECPoint(byte[] data) {
		if (data.length % 2 == 1 && data[0]  == 0x04)
			return new ECPoint(new BigInteger(1, Arrays.copyOfRange(data, 1, 1+data.length/2)), new BigInteger(1, Arrays.copyOfRange(data, 1+data.length/2, data.length)));
		else
			return null;
	}
	
	@Override
	public byte[] getEncoded() {
		return data;
	}
	
	@Override
	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException   {
		try {
			byte[]  signature = this.signature;
			
			if (key instanceof ECPublicKey)
				try {
					// EC signatures are stored as r followed by s, each half the length, but the
					// engine expects a DER SEQUENCE of two INTEGERs. A 64-byte signature therefore
					// gives r from bytes 0 to 31 and s from bytes 32 to 63.
					int sigLength = this.signature.length / 2;
					
					ASN1EncodableVector components = new ASN1EncodableVector();
					components.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(this.signature, 0, sigLength))));
					components.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(this.signature, sigLength, this.signature.length))));
					
					signature = new DERSequence(components).getEncoded();
				} catch (IOException exn) {
					throw new SignatureException("Failed to decode signature bytes");
				}
			
			// The algorithm name comes from the key, and the signed data is the whole body
			// encoding.
			boolean verified = CryptoEngine_BouncyCastle.getInstance().verify(signature, key.getAlgorithm(), key, new byte[][] { body });
			if (!verified)
				throw new SignatureException("Signature verification failed");
		} catch (CertificateException exn) {
			throw exn;
		} catch (NoSuchAlgorithmException exn) {
			throw exn;
		} catch (InvalidKeyException exn) {
			throw exn;
		} catch (NoSuchProviderException exn) {
			throw exn;
		} catch (SignatureException exn) {
			throw exn;
		} catch (GeneralSecurityException exn) {
			throw new CertificateException("Failed to verify signature", exn);
		}
	}
	
	@Override
	public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException   {
		// The provider name is ignored, and checking uses the same engine as verify(PublicKey).
		this.verify(key);
	}
	
	/**
	 * Missing fields print as empty values, and any exception yields a one-line fallback text.
	 */
	public String toString() {
		try {
			DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
			StringWriter writer = new StringWriter();
			PrintWriter out = new PrintWriter(writer);
			
			out.println("CVCertificate {");
			out.println("   effective date: " + (effectiveDate != null ? isoFormat.format(effectiveDate) : ""));
			out.println("  expiration date: " + (expirationDate != null ? isoFormat.format(expirationDate) : ""));
			if (publicKey != null)
				out.println("       public key: " + publicKey.getAlgorithm());
			else
				out.println("       public key: ");
			out.println("     CA reference: " + (certificationAuthorityReference != null ? StringTools.toHexString(certificationAuthorityReference, "") : ""));
			out.println(" holder reference: " + (certificateHolderReference != null ? StringTools.toHexString(certificateHolderReference, "") : ""));
			out.println("    authorization: " + (certificateHolderAuthorization != null ? StringTools.toHexString(certificateHolderAuthorization, "") : ""));
			out.println("        signature: " + (signature != null ? StringTools.toHexString(signature, "") : ""));
			out.print("}");
			
			return writer.toString();
		} catch (Exception exn) {
			return "CVCertificate (content unparseable: " + exn.toString() + ")";
		}
	}
	
	@Override
	public PublicKey getPublicKey() {
		return publicKey;
	}
}
