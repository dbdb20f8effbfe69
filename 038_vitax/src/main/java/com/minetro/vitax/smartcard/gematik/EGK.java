/*
 * Drives a smart card through a SmartCardDelegate. The constructor selects a root application,
 * reads the ATR file and a record directory, and replaces the default application identifiers with
 * those listed in the directory. The reader methods select an application or the MF, then read
 * transparent or record files, strip length headers and gunzip compressed content. The PIN,
 * key-status, authentication, signing and decryption methods build command APDUs and turn status
 * words into results or SmartcardException. APDUs sent through transmit get secure messaging from
 * the moment openSecureSession sets a session until closeSecureSession or disconnect clears it.
 * Static helpers at the end decode big-endian, BCD and ISO8859-15 fields, pad and unpad blocks,
 * compute a DES-based MAC and unzip data.
 */
package com.minetro.vitax.smartcard.gematik;

import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.smartcard.CLA;
import com.minetro.vitax.smartcard.CVCertificate;
import com.minetro.vitax.smartcard.INS;
import com.minetro.vitax.smartcard.PinFormat;
import com.minetro.vitax.smartcard.RecordEF;
import com.minetro.vitax.smartcard.SmartCard;
import com.minetro.vitax.smartcard.SmartCardDelegate;
import com.minetro.vitax.smartcard.SmartcardException;
import com.minetro.vitax.smartcard.TransparentEF;
import com.minetro.vitax.starcos.Channel;
import com.minetro.vitax.util.ArrayTools;
import com.minetro.vitax.util.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.bouncycastle.asn1.ASN1ApplicationSpecific;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.NOPLogger;

/**
 * Controls a German egk health card.
 * 
 */
public class EGK extends SmartCardDelegate {
	/**
	 * Application identifiers passed to selectApplication. dfHCA and dfESIGN start with these
	 * defaults, and the constructor overwrites them only when the matching directory record can be
	 * read and parsed.
	 */
	private byte[] dfHCA      = StringTools.parseHexString("d27600000102");
	private byte[] dfNFD      = StringTools.parseHexString("d27600014407");
	private byte[] dfDPE      = StringTools.parseHexString("d27600014408");
	private byte[] dfGDD      = StringTools.parseHexString("d2760001440a");
	private byte[] dfOSE      = StringTools.parseHexString("d2760001440b");
	private byte[] dfAMTS     = StringTools.parseHexString("d2760001440c");
	private byte[] dfESIGN    = StringTools.parseHexString("a000000167455349474e");
	/**
	 * These two stay null unless the constructor finds a directory record for them.
	 */
	private byte[] dfCIA_ESIGN = null;
	private byte[] dfQES       = null;
	
	/**
	 * Files read after selectRootApplication (EF_ATR, EF_DIR, EF_GDO, EF_Version) or after
	 * selectMF (the certificate files), not inside an application DF.
	 */
	private static final int EF_DIR =                0x2f00;
	private static final int EF_ATR =                0x2f01;
	private static final int EF_GDO =                0x2f02;
	private static final int EF_C_eGK_AUT_CVC    =   0x2f03;
	private static final int EF_C_CA_eGK_CS      =   0x2f04;
	private static final int EF_C_eGK_AUT_CVC_E256 = 0x2f06;
	private static final int EF_C_CA_eGK_CS_E256   = 0x2f07;
	private static final int EF_Version          =   0x2f10;
	private static final int EF_Version2         =   0x2f11;
	/**
	 * PrK_eGK_AUT_CVC is the key reference that cvcAuth passes to selectPrivateKey for external
	 * authentication.
	 */
	private static final int PrK_eGK_AUT_CVC     =      16;
	private static final int SK_CMS              =      19;
	private static final int SK_VSD              =      18;
	private static final int SK_VSDCMS           =      20;

	/**
	 * Files read after selectApplication(dfHCA), except EF_NFD and EF_StatusNFD, which are read
	 * under dfNFD. EF_StatusNotfalldaten and EF_StatusNFD share one identifier but are read after
	 * selecting different applications.
	 */
	private static final int EF_PD =                 0xd001;
	private static final int EF_VD =                 0xd002;
	private static final int EF_GVD =                0xd003;
	private static final int EF_Logging =            0xd006;
	private static final int EF_VerordnungsTickets = 0xd007;
	private static final int EF_VerordnungsContainer=0xd008;
	private static final int EF_Notfalldaten =       0xd00b;
	private static final int EF_StatusVD       =     0xd00c;
	private static final int EF_StatusNotfalldaten = 0xd00e;
	private static final int EF_TTN =                0xd00f;
	private static final int EF_Verweis          =   0xd009;
	private static final int EF_Einwilligung     =   0xd005;
	private static final int EF_Pruefungsnachweis =  0xd01c;
	private static final int EF_Standalone        =  0xda0a;
	private static final int EF_NFD               =  0xd010;
	private static final int EF_StatusNFD         =  0xd00e;
	
	private static final int EF_DM = 0xd004; // DF HCA
	
	private static final int EF_C_CH_AUT = 0xc500; // DF ESIGN
	private static final int EF_C_CH_AUTN = 0xc509;
	private static final int EF_C_CH_ENC = 0xc200;
	private static final int EF_C_CH_ENCV = 0xc50a;
	
	private static final int EF_CIA_Info = 0x5032; // DF CIA.ESIGN
	
	private static final int elcSharedSecretCalculation = 0x0b;
	private static final int desSessionkey4TC=0;

	/**
	 * When non-null, transmit sends every request through this session's channel and secure
	 * messaging wrapper instead of the plain delegate path.
	 */
	private Session session = null;
	/**
	 * Raw EF_ATR contents, read once in the constructor; getATRFile parses them for printing and
	 * returns a copy.
	 */
	private byte[] atrData = null;
	
	/**
	 * Maps algorithm identifiers to algorithm name strings for getAlgorithm. Entries stored with
	 * null behave the same as identifiers that are absent from the map.
	 */
	private Map<AlgorithmIdentifier, String> algorithms;

	/**
	 * A NOP logger when debugContent is false, so that the directory, record and certificate dumps
	 * below cost nothing and print nothing.
	 */
	private final Logger debugLog;
	
	/**
	 * Builds the card with debug output switched off.
	 */
	public EGK(SmartCard card) throws CardException {
		this(card, false);
	}
	
	/**
	 * Constructs a egk card and reads the application identifiers from its directory.
	 * @throws CardException 
	 */
	public EGK(SmartCard card, boolean debugContent) throws CardException {
		super(card);
		
		if (debugContent) {
			debugLog = LoggerFactory.getLogger(EGK.class);
		} else {
			debugLog = NOPLogger.NOP_LOGGER;
		}
		
		algorithms = new HashMap<>();
		algorithms.put(AlgorithmIdentifier.RSA_CLIENT_AUTHENTICATION, "SHA256withRSA/PSS");
		algorithms.put(AlgorithmIdentifier.SIGN_PSS, "SHA256withRSA/PSS");
		algorithms.put(AlgorithmIdentifier.SIGN_PKCS1_V1_5, null);
		algorithms.put(AlgorithmIdentifier.SIGN_9796_2_DS2, null);
		algorithms.put(AlgorithmIdentifier.RSA_ENCIPHER_PKCS1_V1_5, "RSA/PKCS1");
		algorithms.put(AlgorithmIdentifier.RSA_DECIPHER_PKCS1_V1_5, "RSA/PKCS1");
		
		
		RecordEF directory;

		// Find out if directory is linked from the root application or from the MF
		boolean directoryContainsRootApplication;
		// When the root application can be selected, the directory's first record belongs to it
		// and the wanted entries start at record 2. If selecting or reading fails, the catch reads
		// both files again without a prior selection and passes 30 to RecordEF. The index of every
		// record looked up below then drops by one.
		try {
			selectRootApplication();
			
			// Read the ATR file; getATRFile parses it later.
			atrData = new TransparentEF(this, EF_ATR).readAll();

			directory = new RecordEF(this, EF_DIR);
			directoryContainsRootApplication = true;
		} catch (Exception exn) {
			atrData = new TransparentEF(this, EF_ATR).readAll();
			directory = new RecordEF(this, EF_DIR, 30);
			directoryContainsRootApplication = false;
		}
		
		if (debugLog.isDebugEnabled()) {
			debugLog.debug("Directory contains root: {}", directoryContainsRootApplication);
			debugLog.debug("Directory Contents");
			// Dumps records 1 to 19 only when debugging is enabled; an unreadable record is logged
			// and the loop carries on.
			for (int i = 1; i < 20; i++) {
				try {
					byte[] aid = directory.readRecord(i);
					debugLog.debug("{}: {}", i, StringTools.toHexString(aid, " "));
				} catch (Exception exn) {
					debugLog.debug("Error while reading record {}: {}", i, exn);
				}
			}
		}
		
		// Each lookup below is independent: a record that is missing or malformed leaves the
		// default (or null) in place. For example, ESIGN comes from record 3 when the root entry
		// is present and from record 2 otherwise.
		try {
			byte[] data = directory.readRecord(directoryContainsRootApplication ? 2 : 1);
			dfHCA = getAid(data);
			debugLog.debug("HCA id: {}", StringTools.toHexString(dfHCA, ""));
		} catch (Exception exn) {
			debugLog.debug("Card does not contain a HCA record");
		}

		try {
			byte[] data = directory.readRecord(directoryContainsRootApplication ? 3 : 2);
			dfESIGN = getAid(data);
			debugLog.debug("ESIGN id: {}", StringTools.toHexString(dfESIGN, ""));
		} catch (Exception exn) {
			debugLog.debug("Card directory does not contain entry for ESIGN record");
		}

		try {
			byte[] data = directory.readRecord(directoryContainsRootApplication ? 4 : 3);
			dfCIA_ESIGN = getAid(data);
			debugLog.debug("CIA_ESIGN id: {}", StringTools.toHexString(dfCIA_ESIGN, ""));
		} catch (Exception exn) {
			debugLog.debug("Card does not contain a CIA.ESIGN record");
		}

		try {
			byte[] data = directory.readRecord(directoryContainsRootApplication ? 5 : 4);
			dfQES = getAid(data);
			debugLog.debug("QES id: {}", StringTools.toHexString(dfQES, ""));
		} catch (Exception exn) {
			debugLog.debug("Card does not contain a QES record");
		}
	}

	/**
	 * Returns null both for identifiers mapped to null and for identifiers the constructor never
	 * added.
	 */
	public String getAlgorithm(AlgorithmIdentifier identifier) {
		return algorithms.get(identifier);
	}

	/**
	 * Replaces any earlier session. The channel is captured now, so later requests go over this
	 * basic channel with the given encryption and MAC keys.
	 */
	public void openSecureSession(SecretKey keyEnc, SecretKey keyMac) {
		session = new Session(getBasicChannel(), new SecureMessagingWrapper(keyEnc, keyMac));
	}
	
	public void closeSecureSession() {
		// Requests sent after this go over the plain delegate path again.
		session = null;
	}
	
	/**
	 * Retrieves a random number challenge from the card.
	 * @return The 8 byte random challenge.
	 * @throws CardException 
	 */
	public byte[] getChallenge() throws CardException {
		return getRandomBytes(8);
	}
	
	@Override
	public ResponseAPDU transmit(CommandAPDU request) throws CardException {
		// The request is encrypted, sent directly on the session channel and the response
		// decrypted. Security failures are wrapped so that callers handle only CardException.
		if (session != null) {
			try {
				ResponseAPDU response = session.getChannel().transmit(session.getSecureMessaging().encrypt(request));
				return session.getSecureMessaging().decrypt(response);
			} catch (GeneralSecurityException exn) {
				throw new CardException("Error in secure messaging layer", exn);
			}
		} else {
			return super.transmit(request);
		}
	}
	
	@Override
	public void disconnect(boolean reset) throws CardException {
		super.disconnect(reset);
		// Clears the session after the inherited disconnect, so that a later connection does not
		// reuse the old keys.
		session = null;
	}

	/**
	 * Expects the record as tag 0x61, length, tag 0x4f, AID length, then the AID. Example: a
	 * 10-byte record {0x61, 0x08, 0x4f, 0x06, then six AID bytes} passes the checks (8 <= 8 and 6
	 * <= 6), and bytes 4 to 9 are returned.
	 */
	private static byte[] getAid(byte[] data) {
		if (data.length <=4) throw new IllegalArgumentException("EOF");
		if (data[0] != 0x61 || data[2] != 0x4f) throw new IllegalArgumentException("Unexpected tag");
		if (data[1] > data.length - 2) throw new IllegalArgumentException("EOF");
		if (data[3] > data.length - 4) throw new IllegalArgumentException("EOF");
		return Arrays.copyOfRange(data, 4, 4 + data[3]);
	}

	/**
	 * Selects the fixed seven-byte root application identifier used by the constructor, getICCSN
	 * and getVersionInfo.
	 */
	private void selectRootApplication() throws CardException {
		selectApplication(new byte[] {(byte) 0xd2, 0x76, 0x00, 0x01, 0x44, (byte) 0x80, 0x00});
	}
	
	/**
	 * Parses atrData as two leading ASN.1 objects and prints them to standard output.
	 * Application-specific objects have their contents parsed and each inner object printed at
	 * indent 2; any other object is printed as is. Objects left over in the stream are printed at
	 * indent 1. Parse errors are only logged, and a copy of the raw bytes is returned either way.
	 */
	public byte[] getATRFile() {
		try {
			ASN1InputStream in = new ASN1InputStream(atrData);
			ASN1Primitive bufferSize = in.readObject();
			ASN1Primitive cardData = in.readObject();
			// The writer wraps System.out and is flushed rather than closed, so standard output
			// stays usable.
			PrintWriter w = new PrintWriter(System.out);
			ASN1Primitive o;
			if (bufferSize instanceof ASN1ApplicationSpecific) {
				ASN1InputStream data = new ASN1InputStream(((ASN1ApplicationSpecific) bufferSize).getContents());
				w.println("Buffer sizes:");
				while ((o = data.readObject()) != null) {
					prettyPrint(w, o, 2);
				}
			} else {
				prettyPrint(w, bufferSize, 0);
			}
			if (cardData instanceof ASN1ApplicationSpecific) {
				ASN1InputStream data = new ASN1InputStream(((ASN1ApplicationSpecific) cardData).getContents());
				w.println("Card data:");
				while ((o = data.readObject()) != null) {
					prettyPrint(w, o, 2);
				}
			} else {
				prettyPrint(w, cardData, 0);
			}
			while ((o = in.readObject()) != null) {
				w.println("More body data:");
				prettyPrint(w, o, 1);
			}
			w.flush();
		} catch (Exception exn) {
			debugLog.error(exn.getMessage(), exn);
		}
		return Arrays.copyOf(atrData, atrData.length);
	}
	
	/**
	 * Retrieves the "allgemeine Versichertendaten" from the egk card.
	 * @throws CardException
	 */
	public byte[] getPD() throws CardException {
		selectApplication(dfHCA);
		byte[] data = new TransparentEF(this, EF_PD).readAll();
		// The first two bytes are a header, and the gzip data runs from offset 2 to the end of the
		// file.
		return gunzip(data, 2, data.length - 2);
	}
	
	/**
	 * Retrieves the versicherungsdaten from the egk card.
	 * @throws CardException
	 */
	public byte[] getVD() throws CardException {
		selectApplication(dfHCA);
		byte[] data = new TransparentEF(this, EF_VD).readAll();

		// The header holds the big-endian start offset and inclusive end offset of the gzip block.
		// Example: start 0x0008 and end 0x0107 give length 0x107 - 8 + 1 = 256 bytes, starting at
		// byte 8.
		int offset = getShort(data, 0);
		int length = getShort(data, 2) - offset + 1;
		return gunzip(data, offset, length);
	}
	
	/**
	 * The status file is decoded by FileStatus, and its ParseException is rewrapped as a
	 * CardException.
	 */
	public FileStatus getVDStatus() throws CardException {
		selectApplication(dfHCA);
		byte[] data = new TransparentEF(this, EF_StatusVD).readAll();
		
		try {
			return new FileStatus(data);
		} catch (ParseException exn) {
			throw new CardException("Could not parse status information", exn);
		}
	}

	public byte[] getGVDfromVD() throws CardException {
		selectApplication(dfHCA);
		byte[] data = new TransparentEF(this, EF_VD).readAll();
		// The second offset pair of the same header, at bytes 4 to 7, points to the GVD block. An
		// offset or computed length equal to 0xffff makes the method return null.
		int offset = getShort(data, 4);
		int length = getShort(data, 6) - offset + 1;
		if (offset == 0xffff || length == 0xffff) {
			return null;
		}
		return gunzip(data, offset, length);
	}
	
	/**
	 * Returns the geschützte Versichertendaten from the GVD file
	 */
	public byte[] getGVD() throws CardException {
		selectApplication(dfHCA);
		byte[] data = new TransparentEF(this, EF_GVD).readAll();
		// A two-byte big-endian length prefix precedes the gzip data; a length of 0 means the file
		// is empty, and null is returned.
		int length = getShort(data, 0);
		
		if (length == 0) {
			return null;
		} else {
			return gunzip(data, 2, length);
		}
	}

	public byte[] getEmergencyData() throws CardException {
		selectApplication(dfHCA);
		byte[] data = new TransparentEF(this, EF_Notfalldaten).readAll();
		// Same layout as getGVD: a two-byte length, with 0 meaning that no emergency data is
		// stored.
		int length = getShort(data, 0);

		if (length == 0) {
			return null;
		} else {
			return gunzip(data, 2, length);
		}
	}

	public FileStatus getEmergencyDataState() throws CardException {
		selectApplication(dfHCA);
		byte[] data = new TransparentEF(this, EF_StatusNotfalldaten).readAll();

		try {
			return new FileStatus(data);
		} catch (ParseException exn) {
			throw new CardException("Could not parse status information", exn);
		}
	}

	/**
	 * Retrieves the notfalldaten from the egk card.
	 * @throws CardException
	 */
	public byte[] getNFD() throws CardException {
		// Returned as read, without header stripping or decompression, from the application
		// selected by dfNFD.
		selectApplication(dfNFD);

		return new TransparentEF(this, EF_NFD).readAll();
	}

	/**
	 * Retrieves the status file for the notfalldaten.
	 * @throws CardException
	 */
	public byte[] getStatusNFD() throws CardException {
		selectApplication(dfNFD);

		return new TransparentEF(this, EF_StatusNFD).readAll();
	}
	
	/**
	 * Returns the card's log book.
	 * @return
	 * @throws CardException
	 */
	public List<LogEntry> getLog() throws CardException {
		// Reads exactly records 1 to 50 and skips records whose first byte is zero. A failing read
		// is not caught here and ends the method with an exception.
		selectApplication(dfHCA);

		List<LogEntry> result = new ArrayList<>();
		RecordEF records = new RecordEF(this, EF_Logging);
		for (int i = 1; i <= 50; i++) {
			byte[] data = records.readRecord(i);
			if (data[0] != 0) {
				result.add(new LogEntry(data));
			}
		}
		return result;
	}
	
	/**
	 * Returns the test case information file.
	 * This corresponds to file TTN in DF HCA.
	 * @throws CardException
	 */
	public List<byte[]> getTestCaseInfos() throws CardException {
		// Records 1 to 5; every record is logged, including the zero-led ones left out of the
		// result.
		selectApplication(dfHCA);

		List<byte[]> result = new ArrayList<>();
		RecordEF records = new RecordEF(this, EF_TTN);
		for (int i = 1; i <= 5; i++) {
			byte[] data = records.readRecord(i);
			if (data[0] != 0) {
				result.add(data);
			}
			
			debugLog.debug("TTN {}: {}", i, StringTools.toHexString(data, " "));
		}
		
		return result;
	}
	
	/**
	 * Returns the card's "links" to web based value added services.
	 * @return
	 * @throws CardException
	 */
	public List<ValueAddedService> getLinks() throws CardException {
		// Records 1 to 10; a zero first byte marks an unused link slot.
		selectApplication(dfHCA);

		List<ValueAddedService> result = new ArrayList<>();
		RecordEF records = new RecordEF(this, EF_Verweis);
		for (int i = 1; i <= 10; i++) {
			byte[] data = records.readRecord(i);
			
			debugLog.debug("Verweis {}: {}", i, StringTools.toHexString(data, " "));
			
			if (data[0] != 0) {
				result.add(new ValueAddedService(data));
			}
		}
		
		return result;
	}
	
	/**
	 * Retrieves the agreements set with this card.
	 * @return
	 * @throws CardException
	 */
	public List<Agreement> getAgreements() throws CardException {
		// Records 1 to 10, with the same zero-first-byte rule as getLinks.
		selectApplication(dfHCA);
		
		List<Agreement> result = new ArrayList<Agreement>();
		RecordEF records = new RecordEF(this, EF_Einwilligung);
		for (int i = 1; i <= 10; i++) {
			byte[] data = records.readRecord(i);
		
			debugLog.debug("Einwilligung {}: {}", i, StringTools.toHexString(data, " "));
			
			if (data[0] != 0) {
				result.add(new Agreement(data));
			}
		}
		
		return result;
	}	

	/**
	 * Retrieve prescriptions from this card.
	 * @return
	 * @throws CardException
	 */
	public List<Prescription> getPrescriptions() throws CardException {
		selectApplication(dfHCA);
		
		List<Prescription> result = new ArrayList<Prescription>();
		TransparentEF file = new TransparentEF(this, EF_VerordnungsContainer);
		// The first 64 bytes form a table of eight 8-byte entries, each holding four big-endian
		// shorts: prescription start and end, then certificate start and end. Entry i starts at
		// byte 8*i, so entry 2 covers bytes 16 to 23.
		byte[] pointers = file.read(0, 64);
		
		for (int i = 0; i < 8; i++) {
			int prescriptionStart = getShort(pointers, 8*i);
			int prescriptionEnd = getShort(pointers, 8*i+2);
			
			int certificateStart = getShort(pointers, 8*i+4);
			int certificateEnd = getShort(pointers, 8*i+6);
			
			// An entry with a zero prescription end or a zero certificate end counts as unused.
			if (prescriptionEnd != 0 && certificateEnd != 0) {
				debugLog.debug("{} - {}, {} - {}", prescriptionStart, prescriptionEnd, certificateStart, certificateEnd);
				
				file.read(prescriptionStart, prescriptionEnd - prescriptionStart);
				file.read(certificateStart, certificateEnd - certificateStart);
			}
		}
		
		return result;
	}

	/**
	 * A null application means the file lives in the MF. CardException passes through unchanged,
	 * and any other failure becomes a CardException. A parse error first logs the raw bytes and is
	 * then rethrown, so the outer catch wraps it.
	 */
	private Certificate readCVCertificate(byte[] application, int fileId) throws CardException {
		try {
			if (application == null) {
				selectMF();
			} else {
				selectApplication(application);
			}
			TransparentEF file = new TransparentEF(this, fileId);
			byte[] data = file.readAll();
			
			try {
				return new CVCertificate(data);
			} catch (Exception exn) {
				debugLog.debug("Failed to read certificate: " + exn.toString());
				debugLog.debug("Certificate data: " + StringTools.toHexString(data, " "));
				
				throw exn;
			}
		} catch (CardException exn) {
			throw exn;
		} catch (Exception exn) {
			throw new CardException("Could not read certificate", exn);
		}
	}

	/**
	 * Retrieves the card's C.eGK.AUT_CVC certificate for RSA public keys. 
	 */
	public Certificate getCVC() throws CardException {
		return readCVCertificate(null, EF_C_eGK_AUT_CVC);
	}

	/**
	 * Retrieves the card's C.eGK.AUT_CVC certificate for ECC public keys. 
	 */
	public Certificate getCVC_ECC() throws CardException {
		return readCVCertificate(null, EF_C_eGK_AUT_CVC_E256);
	}

	/**
	 * Retrieves the CA certificate of the card issuer.
	 */
	public Certificate getCA() throws CardException {
		return readCVCertificate(null, EF_C_CA_eGK_CS);
	}

	/**
	 * Retrieves the CA certificate of the card issuer for ECC public keys.
	 */
	public Certificate getCA_ECC() throws CardException {
		return readCVCertificate(null, EF_C_CA_eGK_CS_E256);
	}
	
	/**
	 * Reads 8 bytes first and takes bytes 2 and 3 as a big-endian DER length, which fits a
	 * SEQUENCE header in the two-byte long form. The second read fetches that length plus the 4
	 * header bytes. Example: a length of 1050 leads to a 1054-byte read.
	 */
	private X509Certificate readX509Certificate(byte[] application, int fileId) throws CardException {
		try {
			if (application == null) {
				selectMF();
			} else {
				selectApplication(application);
			}
			
			TransparentEF file = new TransparentEF(this, fileId);
			byte[] data = file.read(0, 8);
			int length = getShort(data, 2);
			data = file.read(0, length + 4);
			
			// Bouncy Castle's certificate factory engine parses the DER bytes, and the result is
			// cast to X509Certificate.
			return (X509Certificate) new CertificateFactory().engineGenerateCertificate(new ASN1InputStream(data));
		} catch (CardException exn) {
			throw exn;
		} catch (Exception exn) {
			throw new CardException("Could not read certificate", exn);
		}
	}
		
	/**
	 * Read the C.CH.AUT certificate in DF ESIGN.
	 */
	public X509Certificate getChAut() throws CardException {
		return readX509Certificate(dfESIGN, EF_C_CH_AUT);
	}
	
	/**
	 * Read the C.CH.AUTN certificate in DF ESIGN.
	 */
	public X509Certificate getChAutN() throws CardException {
		return readX509Certificate(dfESIGN, EF_C_CH_AUTN);
	}
	
	/**
	 * Read the C.CH.ENC certificate in DF ESIGN.
	 */
	public X509Certificate getChEnc() throws CardException {
		return readX509Certificate(dfESIGN, EF_C_CH_ENC);
	}
	
	/**
	 * Read the C.CH.ENCV certificate in DF ESIGN.
	 */
	public X509Certificate getChEncV() throws CardException {
		return readX509Certificate(dfESIGN, EF_C_CH_ENCV);
	}
	
	/**
	 * Retrieves the ICCSN from this card.
	 * @return
	 * @throws CardException
	 */
	public ICCSN getICCSN() throws CardException {
		// Reads EF_GDO from the root application and parses it with ICCSN.
		selectRootApplication();
		
		byte[] data = new TransparentEF(this, EF_GDO).readAll();
		
		return new ICCSN(data);
	}

	/**
	 * Read all existing version info.
	 * @return
	 * @throws CardException
	 */
	public CardVersion getVersionInfo() throws CardException {
		// Reads up to three version records. A record that fails to read leaves null in its slot,
		// so CardVersion must accept null arguments.
		selectRootApplication();

		RecordEF records = new RecordEF(this, EF_Version);
		
		byte[][] version = new byte[3][];
		
		for (int i = 1; i <= version.length; i++) {
			try {
				byte[] data = records.readRecord(i);
				version[i-1] = data;
			} catch (Exception exn) {
				// Ignore, we'll just use less entries then.
			}
		}
		
		return new CardVersion(version[0], version[1], version[2]);
	}

	/**
	 * Verifies the selected PIN.
	 * @param pin The pin to verify
	 * @param timeout The timeout passed to the card reader's pin entry.
	 * @return True if the correct pin value was entered, False otherwise.
	 * @throws CardException Throws a {@link SmartcardException} with status 0x6981 if the user pin dialog
	 *            times out.
	 */
	public boolean verifyPIN(PIN pin, int timeout) throws CardException {
		CardChannel channel = getBasicChannel();
		// PIN entry with a timeout needs the reader-side Channel. Any other channel type is
		// rejected with status 0x6d00 before anything is sent.
		if (!(channel instanceof Channel)) {
			throw new SmartcardException(0x6d00);
		}
		try {
			// The reference, global level, a fixed 6, FORMAT2, null and the timeout are handed to
			// the reader's verify routine, which reports success as a boolean.
			return ((Channel) channel).verifyPIN(pin.getRefPassword(), Channel.PinLevel.Global, 6,
					PinFormat.FORMAT2, null, timeout);
		} catch (TimeoutException exn) {
			throw new SmartcardException(0x6981);
		}
	}

	/**
	 * Sends VERIFY with the PIN reference in P2 and the PIN encoded in this card's format. Status
	 * 0x9000 returns true, and SW1 0x63 with SW2 high nibble 0xC returns false. Example: 0x63C2
	 * returns false, while 0x6983 throws.
	 */
	public boolean verifyPIN(PIN pin, char[] value) throws CardException {
		CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.Verify.getCode(), 0, 
				pin.getRefPassword(), pin2bytes(value));
		ResponseAPDU response = transmit(request);
		if (response.getSW() == 0x9000) {
			return true;
		}
		if (response.getSW1() == (0x63) && (response.getSW2() & 0xf0) == 0xc0) {
				return false;
		}
		throw new SmartcardException(response.getSW());
	}

	/**
	 * P1 = 1 carries only the new value; changePIN below uses P1 = 0 with the old and new values
	 * concatenated.
	 */
	public void setPIN(PIN pin, char[] value) throws CardException {
		CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.SetPassword.getCode(), 1, 
				pin.getRefPassword(), pin2bytes(value));
		ResponseAPDU response = transmit(request);
		int error = response.getSW();
		
		if (error != 0x9000) {
			throw new SmartcardException(response.getSW());
		}
	}

	public void changePIN(PIN pin, char[] oldValue, char[] newValue) throws CardException {
		CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.SetPassword.getCode(), 0, 
				pin.getRefPassword(), concat(pin2bytes(oldValue), pin2bytes(newValue)));
		ResponseAPDU response = transmit(request);
		int error = response.getSW();
		
		if (error != 0x9000) {
			throw new SmartcardException(response.getSW());
		}
	}

	/**
	 * The data field is the encoded PUK followed by the encoded new PIN; any status other than
	 * 0x9000 throws.
	 */
	public void resetPIN(PIN pin, char[] PUK, char[] newPIN) throws CardException {
		CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.ResetRetryCounter.getCode(), 0, 
				pin.getRefPassword(), concat(pin2bytes(PUK), pin2bytes(newPIN)));
		ResponseAPDU response = transmit(request);
		int error = response.getSW();
		
		if (error != 0x9000) {
			throw new SmartcardException(response.getSW());
		}
	}

	/**
	 * Try to verify using the selected PIN and returns the card's status.
	 * @param pin The PIN to use.
	 * @return The card status. Note that if a card requires no verification at all
	 *     for the key then PinStatus.NO_VERIFICATION_NEEDED is returned!
	 * @throws CardException
	 */
	public PinStatus getPinStatus(PIN pin) throws CardException {
		// Sends VERIFY with no data, so the card reports state without a verification attempt.
		// Status 0x9000 means no verification is needed, and 0x63Cx maps to NONE. 0x62Cx passes
		// the low nibble to PinStatus.find, so 0x62C3 looks up 3. 0x6e00 gives UNKNOWN, and
		// anything else throws.
		CommandAPDU request = new CommandAPDU(CLA.CUSTOM.getCode(), INS.Verify.getCode(), 0, 
				pin.getRefPassword());
		ResponseAPDU response = transmit(request);

		if (response.getSW() == 0x9000) {
			return PinStatus.NO_VERIFICATION_NEEDED;
		}
		if (response.getSW1() == (0x63) && (response.getSW2() & 0xf0) == 0xc0) {
			return PinStatus.NONE;
		}
		if (response.getSW1() == 0x62 && (response.getSW2() & 0xf0) == 0xc0) {
			return PinStatus.find(response.getSW2() & 0xf);
		}
		if (response.getSW() == 0x6e00) {
			return PinStatus.UNKNOWN;
		}
		
		throw new SmartcardException(response.getSW());
	}

	/**
	 * Same data-less VERIFY. For 0x63Cx the low nibble is the count, so 0x63C3 returns 3; every
	 * other status, 0x9000 included, returns -1.
	 */
	public int getRetryCount(PIN pin) throws CardException {
		CommandAPDU request = new CommandAPDU(CLA.CUSTOM.getCode(), INS.Verify.getCode(), 0, 
				pin.getRefPassword());
		ResponseAPDU response = transmit(request);

		if (response.getSW1() == (0x63) && (response.getSW2() & 0xf0) == 0xc0) {
			return response.getSW2() & 0xf;
		}
		return -1;
	}

	public void setVerificationRequired(PIN pin, boolean required) throws CardException {
		// Delegates to the inherited overload with the PIN's reference.
		setVerificationRequired(pin.getRefPassword(), required);
	}

	public KeyStatus getKeyStatus(Key keyReference) throws CardException {
		// The data is a single tag 0x83 object of length 1 that holds the key reference, sent with
		// P1 = 0x80. The raw status word is mapped through KeyStatus.find without any error check.
		CommandAPDU request = new CommandAPDU(CLA.CUSTOM.getCode(), INS.ExternalAuthenticate.getCode(), 
				0x80, 0, new byte[] {(byte) 0x83, 0x01, (byte) keyReference.getRefKey()});
		ResponseAPDU response = transmit(request);
		return KeyStatus.find(response.getSW());
	}
	
	public KeyStatus getKeyStatus(byte[] role) throws CardException {
		// The TLV header below fixes the length at 7, so a role of any other length is rejected
		// before sending.
		if (role.length != 7) {
			throw new IllegalArgumentException("Role must be 7 bytes long");
		}
		CommandAPDU request = new CommandAPDU(CLA.CUSTOM.getCode(), INS.ExternalAuthenticate.getCode(), 
				0x80, 0, concat(new byte[] {0x5f, 0x4c, 0x07}, role));
		ResponseAPDU response = transmit(request);
		return KeyStatus.find(response.getSW());
	}

	// ----------------------------------------------------------------------------------------------

	/**
	 * Decrypt the supplied message with PKCS#1 v1.5.
	 * The key used for deciphering is PrK.CH.ENC on the ESIGN DF.
	 * @param c_message the encrypted message
	 * @return the inner message
	 */
	@Override
	public byte[] decrypt(byte[] c_message) throws CardException {
		// Selects the ESIGN application and sets PrK_CH_ENC for deciphering with PKCS#1 v1.5
		// before the inherited decrypt sends the ciphertext.
		selectApplication(dfESIGN);
		selectPrivateKey(Key.PrK_CH_ENC.getRefKey(), KeyUsage.DECRYPT.getCode(),
				AlgorithmIdentifier.RSA_DECIPHER_PKCS1_V1_5.getId());
		return super.decrypt(c_message);
	}
	
	/**
	 * Encrypt a message according to RFC 3447, "7.1 RSAES-OAEP", using SHA-256.
	 * The application must not pass any "L".
	 * The RSA operation of step 8 is not performed; null is returned.
	 * 
	 * @param publicKey the public key to encrypt the message under
	 * @param message the message to encrypt
	 */
	public static byte[] rsaOaepEncrypt(RSAPublicKey publicKey, byte[] message) {
		byte[] L = new byte[0];
		byte[] lhash = CryptoEngine.getSoftwareCrypt().sha256(L);
		// Key length in bytes, rounded up: a 2048-bit modulus gives (2047)/8 + 1 = 256.
		int keyLength = (publicKey.getModulus().bitLength() - 1)/8+1;
		// Padding length = key length - message length - twice the 32-byte hash length - 2. With a
		// 256-byte key and a 32-byte message this is 256 - 32 - 64 - 2 = 158 zero bytes.
		int PLen = keyLength - message.length - 2 * 256/8 - 2;
		if (PLen < 0) {
			throw new IllegalArgumentException("Message too long");
		}
		byte[] PS = new byte[PLen];
		
		// See RFC 3447 "7.1.1 Encryption operation"
		// Step 2:
		byte[] DB = concat(lhash, PS, new byte[] { 0x01 }, message);
		// The seed is as long as one SHA-256 output, 32 bytes.
		byte[] seed = CryptoEngine.getSoftwareCrypt().random(256/8);
		// Step 3:
		byte[] dbMask = mgf(seed, keyLength - 256/8 - 1);
		// Step 4
		byte[] maskedDB = xor(DB, dbMask);
		// Step 5
		byte[] seedMask = mgf(maskedDB, 256/8);
		// Step 6
		byte[] maskedSeed = xor(seed, seedMask);
		// Step 7
		byte[] EM = concat(new byte[] { 0x00 }, maskedSeed, maskedDB);
		
		return null;
	}
	
	/**
	 * Copies the arrays in argument order into one new array whose length is the sum of theirs.
	 * With no arguments it returns an empty array.
	 */
	static byte[] concat(byte[]... data) {
		int length = 0;
		for (byte[] b : data) {
			length += b.length;
		}
		byte[] result = new byte[length];
		int pos = 0;
		for (byte[] b : data) {
			System.arraycopy(b, 0, result, pos, b.length);
			pos += b.length;
		}
		return result;
	}
	
	/**
	 * The result is as long as the longer input, and the shorter one is applied from index 0.
	 * Example: 5 data bytes with a 3-byte mask give three XORed bytes followed by two copied ones.
	 * Neither input is modified.
	 */
	static byte[] xor(byte[] data, byte[] mask) {
		if (data.length < mask.length) {
			return xor(mask, data);
		}
		byte[] result = Arrays.copyOf(data, data.length);
		for (int i = 0; i < mask.length; i++) {
			result[i] ^= mask[i];
		}
		return result;
	}
	
	/**
	 * Appends the SHA-256 hash of data and a four-byte big-endian counter for counters 1, 2 and so
	 * on until enough bytes exist, then truncates. Example: length 223 needs 7 hashes (224 bytes),
	 * cut to 223.
	 */
	private static byte[] mgf(byte[] data, int length) {
		byte[] n = new byte[0];
		for (int i = 1; n.length < length; i++) {
			byte[] i2os = new byte[4];
			i2os[0] = (byte) ((i >>> 24) & 0xff);
			i2os[1] = (byte) ((i >>> 16) & 0xff);
			i2os[2] = (byte) ((i >>> 8) & 0xff);
			i2os[3] = (byte) ((i >>> 0) & 0xff);
			
			n = concat(n, CryptoEngine.getSoftwareCrypt().sha256(data, i2os));
		}
		return Arrays.copyOf(n, length);
	}
	
	/**
	 * Generate the token passed to the card for the given algorithm.
	 * Signature and client authentication algorithms use the SHA-256 hash of the message,
	 * all others the concatenated message.
	 */
	private byte[] computeToken(AlgorithmIdentifier algorithm, byte[]... message) {
		byte[] token;
		if (algorithm == AlgorithmIdentifier.SIGN_PSS) {
			token = CryptoEngine.getSoftwareCrypt().sha256(message);
		} else if (algorithm == AlgorithmIdentifier.RSA_CLIENT_AUTHENTICATION) {
			token = CryptoEngine.getSoftwareCrypt().sha256(message);
		} else {
			token = ArrayTools.concat(message);
			// Only this algorithm has a fixed token size: 103 or 105 bytes are rejected before any
			// APDU is sent.
			if (algorithm == AlgorithmIdentifier.DES_SESSION_KEY_FOR_SM
					&& token.length != 104) {
				throw new IllegalArgumentException("DES session key must be 104 bytes long");
			}
		}
		return token;
	}
	
	/**
	 * Performs an external authentication in the MF using the supplied message.
	 * @param message
	 * @return
	 * @throws CardException
	 */
	public byte[] cvcAuth(byte[] message) throws CardException {
		// Runs in the MF with the role authentication algorithm. computeToken passes the message
		// through unhashed, and the card key PrK_eGK_AUT_CVC performs external authentication.
		selectMF();
		
		AlgorithmIdentifier algorithm = AlgorithmIdentifier.DES_ROLE_AUTHENTICATION;
		byte[] token = computeToken(algorithm, message);

		return externalAuthenticate(PrK_eGK_AUT_CVC, algorithm.getId(), token);
	}
	
	/**
	 * Authenticate using the supplied message with one of the algorithms specified by the argument.
	 */
	public byte[] authenticate(AlgorithmIdentifier algorithm, byte[]... message)
			throws CardException {
		// Selects ESIGN so that PrK_CH_AUT is found there, then hashes or concatenates the message
		// parts according to the algorithm.
		selectApplication(dfESIGN);
		
		byte[] token = computeToken(algorithm, message);
						
		return internalAuthenticate(Key.PrK_CH_AUT.getRefKey(), algorithm.getId(), token);
	}

	private byte[] internalAuthenticate(int key, int algorithmIdentifier, byte[] token)
			throws CardException {
		// The key must be set for authentication usage before the command is sent. Le 0x200 asks
		// for up to 512 response bytes, and any status other than 0x9000 throws with that status.
		selectPrivateKey(key, KeyUsage.AUTH.getCode(), algorithmIdentifier);

		CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.InternalAuthenticate.getCode(), 
				0, 0, token, 0x200);
		ResponseAPDU response = transmit(request);
		int error = response.getSW();

		if (error != 0x9000) {
			throw new SmartcardException(error);
		}

		return response.getData();
	}

	private byte[] externalAuthenticate(int key, int algorithmIdentifier, byte[] token)
			throws CardException {
		// Same flow as internalAuthenticate, but with the EXTERNAL AUTHENTICATE instruction.
		selectPrivateKey(key, KeyUsage.AUTH.getCode(), algorithmIdentifier);

		CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.ExternalAuthenticate.getCode(), 
				0, 0, token, 0x200);
		ResponseAPDU response = transmit(request);
		int error = response.getSW();

		if (error != 0x9000) {
			throw new SmartcardException(error);
		}

		return response.getData();
	}

	public byte[] sign(AlgorithmIdentifier algorithm, byte[]... message) throws CardException {
		// Signs under PrK_CH_AUT in ESIGN; the token is the SHA-256 hash only for PSS and client
		// authentication, and the raw concatenation otherwise.
		selectApplication(dfESIGN);

		byte[] token = computeToken(algorithm, message);
		return computeSignature(Key.PrK_CH_AUT.getRefKey(), algorithm.getId(), token);
	}
	
	private byte[] computeSignature(int key,int algorithmIdentifier, byte[] message)
			throws CardException {
		// Sets the key for signing and then sends P1 0x9e and P2 0x9a, the ISO 7816-8 pair for
		// computing a digital signature, expecting up to 512 bytes back.
		selectPrivateKey(key,KeyUsage.SIGN.getCode(),algorithmIdentifier);
		
        CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.Encipher.getCode(), 
        		0x9e, 0x9a, message, 0x200);
        ResponseAPDU response = transmit(request);

        int error = response.getSW();
        if (error != 0x9000) {
            throw new SmartcardException(error);
        }

        return response.getData();
		
	}

	// ----------------------------------------------------------------------------------------------

	public static void prettyPrint(PrintWriter w, ASN1Encodable o, int indent) {
		for (int i = 0; i < indent; i++) {
			w.print("  ");
		}
		if (o instanceof ASN1Sequence) {
			ASN1Sequence s = (ASN1Sequence) o;
			w.println("[");
			for (ASN1Encodable element : s) {
				prettyPrint(w, element, indent + 1);
			}
			for (int i = 0; i < indent; i++) {
				w.print("  ");
			}
			w.println("]");
		} else if (o instanceof ASN1Set) {
			ASN1Set s = (ASN1Set) o;
			w.println("{");
			for (ASN1Encodable element : s) {
				prettyPrint(w, element, indent + 1);
			}
			for (int i = 0; i < indent; i++) {
				w.print("  ");
			}
			w.println("}");
		} else if (o instanceof ASN1String) {
			w.println("\""+((ASN1String) o).getString()+"\"");
		} else if (o instanceof ASN1UTCTime) {
			ASN1UTCTime time = (ASN1UTCTime) o;
			try {
				w.println(DateFormat.getDateTimeInstance().format(time.getDate()));
			} catch (ParseException exn) {
				w.println("Time error: " + time.getTime());
			}
		} else if (o instanceof ASN1ObjectIdentifier) {
			w.println("<" + o.toString() + ">");
		} else if (o instanceof ASN1Integer) {
			w.println(o.toString());
		} else if (o instanceof ASN1Null) {
			w.println(o.toString());
		} else if (o instanceof ASN1Boolean) {
			w.println(o.toString());
		} else if (o instanceof ASN1OctetString) {
			w.println(o.toString());
		} else if (o instanceof ASN1TaggedObject) {
			ASN1TaggedObject taggedObject = (ASN1TaggedObject) o;
			// The tag number stays on the current line and the inner object is printed at indent +
			// 3, so its indentation spaces follow the arrow.
			w.print(taggedObject.getTagNo() + " -> ");
			prettyPrint(w, taggedObject.getObject(), indent + 3);
		} else if (o instanceof ASN1ApplicationSpecific) {
			ASN1ApplicationSpecific object = (ASN1ApplicationSpecific) o;
			w.println(object.getApplicationTag() + ": "
					+ StringTools.toHexString(object.getContents(), ""));
		} else {
			w.println(o.getClass() + ": " + o.toString());
		}
		w.flush();
	}

	
	
	// ----------------------------------------------------------------------------------------------
	// Utility methods
	
	/**
	 * Returns the byte at the given offset as an unsigned value.
	 * @param data - The data to read from
	 * @param offset - The position of the byte
	 * @return The integer value
	 */
	static int getByte(byte[] data, int offset) {
		// Java bytes are signed, so adding 256 turns -1 into 255.
		int n = data[offset];
		if (n < 0) {
			n += 256;
		}
		return n;
	}
	
	/**
	 * Converts two bytes at the given offset to integer, assuming the bytes are in
	 * the big-endian type.
	 * @param data - The data to read from
	 * @param offset - The position of the first byte
	 * @return The integer value
	 */
	static int getShort(byte[] data, int offset) {
		// Both bytes are made unsigned before combining: {0x01, 0xff} gives 256 + 255 = 511.
		// offset + 1 must be inside the array.
		int hiByte = data[offset];
		if (hiByte < 0) {
			hiByte += 256;
		}
		int loByte = data[offset + 1];
		if (loByte < 0) {
			loByte += 256;
		}
		return (hiByte << 8) | loByte;
	}
	
	/**
	 * Decodes bytes as a BCD value.
	 */
	static long decodeBCD(byte[] data, int offset, int length) {
		// Each byte supplies two decimal digits, high nibble first: {0x12, 0x34} gives 1234. Zero
		// length gives 0.
		long result = 0;
		for (int i = offset; i < offset + length; i++) {
			int n = data[i];
			if (n < 0) {
				n += 256;
			}
			result *= 10;
			result += n >>> 4;
			result *= 10;
			result += n & 0x0f;
		}
		return result;
	}

	/**
	 * Retrieve the BCD nibble at the supplied index in hex data.
	 * If the index is even, then the first nibble is retrieved.
	 * If the index is odd, then the second nibble is retrieved.
	 */
	static int getNibble(byte[] data, int offset, int index) {
		// index/2 picks the byte and index % 2 the nibble: offset 3, index 5 reads the low nibble
		// of data[5].
		int n = getByte(data, offset + index/2);
		if (index % 2 == 0) {
			return n >>> 4;
		} else {
			return n & 0x0f;
		}
	}

	/**
	 * Decodes nibbles into a BCD value. The range is inclusive to the left and exclusive
	 * to the right, that is [startIndex, endIndex).
	 */
	static long decodeBCDNibbles(byte[] data, int offset, int startIndex, int endIndex) {
		// Example: {0x01, 0x23} with range [1, 4) reads nibbles 1, 2 and 3, giving 123; an empty
		// range gives 0.
		long result = 0;
		for (int i = startIndex; i < endIndex; i++) {
			result *= 10;
			result += getNibble(data, offset, i);
		}
		return result;
	}

	/**
	 * Returns the result of decodeBCDNibbles but as a string with all leading 0's preserved.
	 */
	static String getNibbleString(byte[] data, int offset, int startIndex, int endIndex) {
		// With {0x01, 0x23} and range [0, 4) this returns "0123", where decodeBCDNibbles would
		// return 123.
		String result = "";
		for (int i = startIndex; i < endIndex; i++) {
			result += (char) (getNibble(data, offset, i) + '0');
		}
		return result;
	}

	/**
	 * Decodes a string from cards coded in ISO8859-15.
	 */
	static String decodeAlpha(byte[] data, int offset, int length) {
		// Stops at the first zero byte within length: a 10-byte field with a zero at position 4
		// decodes 4 characters.
		int i;
		for (i = 0; i < length; i++) {
			if (data[offset + i] == 0) {
				break;
			}
		}
		return new String(data, offset, i, Charset.forName("ISO8859-15"));
	}

	/**
	 * Encodes a number into a big-endian octet string of numBytes bytes.
	 */
	static byte[] i2os(long number, int numBytes) {
		// Most significant byte first, and bits above numBytes * 8 are dropped: i2os(0x0102, 3)
		// gives 00 01 02.
		byte[] result = new byte[numBytes];
		for (int i = 0; i < numBytes; i++) {
			result[i] = (byte) ((number >>> (numBytes-i-1)*8) & 0xff); 
		}
		return result;
	}
	
	/**
	 * "Padding Method 2, See ISO9797-1"
	 */
	static byte[] paddingISO(byte[] message, int blockSize) {
		// Always adds at least one byte, 0x80 followed by zeros up to the next multiple of
		// blockSize. 5 bytes become 8 with 0x80 at index 5; 8 bytes become 16 with 0x80 at index
		// 8.
		int newLength = message.length;
		newLength = (newLength / blockSize + 1) * blockSize;
		byte[] result = Arrays.copyOf(message, newLength);
		result[message.length] = (byte) 0x80;
		return result;
	}
		
	/**
	 * Strips trailing zeros and requires 0x80 to be the last byte left, inside the final block.
	 * Example: 16 bytes ending 0x80 at index 8 then zeros give newLength 9 > 16 - 8, so 8 bytes
	 * are returned. All-zero input throws.
	 */
	static byte[] truncateISO(byte[] message, int blockSize) throws BadPaddingException {
		int newLength = message.length;
		while (newLength > 0 && message[newLength - 1] == 0) {
			newLength--;
		}
		if (newLength == 0 || newLength <= message.length - blockSize) {
			throw new BadPaddingException();
		}
		if (newLength > 0 && message[newLength - 1] == (byte) 0x80) {
			return Arrays.copyOf(message, newLength - 1);
		}
		throw new BadPaddingException();
	}
	
	/**
	 * See ISO16609 Method B.
	 */
	static byte[] calculateCMAC(SecretKey key, byte[] message)
			throws GeneralSecurityException {
		// Every padded block except the last is chained with single DES under the first 8 key
		// bytes, and the last block is encrypted with the full key. Example: a 13-byte message
		// pads to 16 bytes, giving one single-DES step and then one full-key step.
		byte[] x = paddingISO(message, 8);
		byte[] ka = Arrays.copyOf(key.getEncoded(), 8);
		SecretKey keyPart = new SecretKeySpec(ka, "DES");
		byte[] mac = new byte[8];
		for (int i = 0; i < x.length / 8 - 1; i++) {
			byte[] xn = Arrays.copyOfRange(x, 8 * i, 8 * (i + 1));
			mac = CryptoEngine.getSoftwareCrypt().encrypt(keyPart, null, xor(mac, xn));
		}
		byte[] xn = Arrays.copyOfRange(x, x.length - 8, x.length);
		mac = CryptoEngine.getSoftwareCrypt().encrypt(key, null, xor(mac, xn));
		return mac;
	}
	
	/**
	 * Unzips the given byte array.
	 */
	static byte[] gunzip(byte[] data, int offset, int length) throws CardException {
		// Decompresses the whole range into memory in 4096-byte steps until end of stream. A
		// corrupt or truncated gzip stream surfaces as CardException.
		try {
			GZIPInputStream in = new GZIPInputStream(
					new ByteArrayInputStream(data, offset, length));
			byte[] buffer = new byte[4096];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int bytesRead;
			while ((bytesRead = in.read(buffer)) >= 0) {
				out.write(buffer, 0, bytesRead);
			}
			return out.toByteArray();
		} catch (IOException exn) {
			throw new CardException("Could not unzip data", exn);
		}
	}

	public PinFormat getPinFormat() {
		// The format used by pin2bytes for the VERIFY, change, set and reset PIN commands.
		return PinFormat.FORMAT2;
	}
	
	private byte[] pin2bytes(char[] pin) {
		return pin2bytes(getPinFormat(), pin);
	}

	/**
	 * Immutable pair of the channel captured by openSecureSession and its secure messaging
	 * wrapper; transmit reads both while it is set.
	 */
	private static class Session {
		private final CardChannel channel;
		private final SecureMessagingWrapper sm;
		
		public Session(CardChannel channel, SecureMessagingWrapper sm) {
			this.channel = channel;
			this.sm = sm;
		}
		
		public CardChannel getChannel() {
			return channel;
		}
		
		public SecureMessagingWrapper getSecureMessaging() {
			return sm;
		}
	}
	
}
