package com.minetro.vitax.client.card;

import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.crypto.PrivateKeyAdapter_ECC;
import com.minetro.vitax.smartcard.CLA;
import com.minetro.vitax.smartcard.INS;
import com.minetro.vitax.smartcard.SmartCard;
import com.minetro.vitax.smartcard.SmartcardException;
import com.minetro.vitax.smartcard.unitedaccess.AccessConditions;
import com.minetro.vitax.smartcard.unitedaccess.AccessRestriction;
import com.minetro.vitax.smartcard.unitedaccess.BasicAccessCard;
import com.minetro.vitax.smartcard.unitedaccess.PinRestriction;
import com.minetro.vitax.smartcard.unitedaccess.RestrictionGroup;
import com.minetro.vitax.smartcard.unitedaccess.UnconditionalRestriction;
import com.minetro.vitax.util.ArrayTools;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.UserCanceledException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** This class cares for reading/writing data on life key cards. */
@SuppressWarnings("unused")
public class LifeKeyCard implements ICard {
	/** Logger for warnings/errors. */
	private static final Logger log = LoggerFactory.getLogger(LifeKeyCard.class);
	/** Fileid where personalization is stored. */
	private static final int PERSONALIZATION_FILE = 1;
	/** Fileid where keys and barcode is stored. */
	private static final int KEY_FILE = 2;
	/** Fileid of secret file used by barcode scanners */
	private static final int GUID_FILE = 2;
	/** The services to communicate with the card. */
	private final SmartCardInterface sci;
	/** The card access adapter. */
	private final BasicAccessCard card;
	/** The private key of the card. */
	private PrivateKeyAdapter<?> privateKey;
	/** The public key of the card. */
	private PublicKey publicKey;
	/** Whether the PIN counts as already verified. */
	private boolean pinWasVerifiedBefore = false;
	/** Holds all personal data read from the card. */
	private PersonalisationLife personalization;
	/** The scanner secret. */
	private String barcodeGuid;

	/** Creates a card instance from a smart card. */
	public LifeKeyCard(SmartCard card, SmartCardInterface sci) {
		this.sci = sci;
		this.card = new BasicAccessCard(card);
	}

	/** {@inheritDoc} */
	public void disconnect(boolean closeTerminal) {
		try {
			card.disconnect(true);
		} catch (Exception exn) {
			log.trace("Error while disconnecting card: {}", exn);
		}

		// disconnect terminal as well on demand
		if (closeTerminal && sci != null)
			sci.disconnect();
	}

	/** Checks whether the card holds a personalization with a serial number. */
	public boolean isInitialized() {
		try {
			PersonalisationLife personalisation = getPersonalisation();
			return personalisation.getSerialNumber() != null;
		} catch (Exception exn) {
			return false;
		}
	}

	/** Initialize personalization, pins and keys on this card. */
	public void initializeCard(PersonalisationLife personalisation, ECPrivateKey privateKey, ECPublicKey publicKey)
			throws CardException {
		if (isInitialized())
			throw new CardAlreadyInitializedException();

		initializePinPuk();

		// Store the personalization data.
		personalisation.setPinLength(0);
		byte[] data = personalisation.toXML();
		data = gzip(data, 0, data.length);
		card.writeFile(PERSONALIZATION_FILE, data);

		// Store the authentication keys.
		// Each key is stored as its length (4 byte), its encoded data and its
		// format (UTF string), the public key first.
		ByteArrayOutputStream keyout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(keyout);
		byte[] keyData = publicKey.getEncoded();
		try {
			out.writeInt(keyData.length);
			out.write(keyData);
			out.writeUTF(publicKey.getFormat());
			keyData = privateKey.getEncoded();
			out.writeInt(keyData.length);
			out.write(keyData);
			out.writeUTF(privateKey.getFormat());
			out.close();
		} catch (Exception exn) {
			throw new CardException(exn);
		}

		keyData = keyout.toByteArray();
		keyData = gzip(keyData, 0, keyData.length);
		card.writeFile(KEY_FILE, keyData);

		// Set read/write restrictions for the (now) existing files.
		// File #1 can be read unconditionally.
		AccessConditions ac = new AccessConditions();
		ac.set(INS.ReadBinary.getCode(), new AccessRestriction[] { new UnconditionalRestriction(true) });
		ac.set(INS.UpdateBinary.getCode(), new AccessRestriction[] { new UnconditionalRestriction(false) });
		ac.set(INS.PutData.getCode(),
				new AccessRestriction[] { new RestrictionGroup(new AccessRestriction[] { new PinRestriction(0),
						new PinRestriction(1) }) });
		card.setFileRestrictions(PERSONALIZATION_FILE, ac);

		// File #2 is readable only after successful PIN verification of the
		// first PIN.
		ac = new AccessConditions();
		ac.set(INS.ReadBinary.getCode(), new AccessRestriction[] { new PinRestriction(0) });
		ac.set(INS.UpdateBinary.getCode(), new AccessRestriction[] { new UnconditionalRestriction(false) });
		ac.set(INS.PutData.getCode(),
				new AccessRestriction[] { new RestrictionGroup(new AccessRestriction[] { new PinRestriction(0),
						new PinRestriction(1) }) });
		card.setFileRestrictions(KEY_FILE, ac);
	}

	/** Initialize and unlock both pins, using the default pin. */
	private void initializePinPuk() throws CardException {
		char[] defaultPin = new char[] { '4', '2', '3', '8', '7', '5', '2', '3' };
		char[] defaultPuk = new char[] { '4', '2', '3', '8', '7', '5', '2', '3' };

		for (int pinID : new int[] { 0, 1 }) {
			// Try unlocking the pin with the default pin 42387523.
			if (!card.verifyPin(pinID, defaultPin)) {
				try {
					// Try initializing the pin for the very first time, if the
					// pin could not be unlocked with the default pin.
					// This will fail, if the pin is initialized but just not
					// correctly unlocked.
					card.initializePin(pinID, defaultPin);
				} catch (Exception exn) {
					// The pin could not get initialized. Try recovering it by
					// changing it to the default pin using a fixed puk value.
					card.changePin(pinID, "12345678".toCharArray(), defaultPin);

					// Try verifying the pin with the default value once again.
					card.verifyPin(pinID, defaultPin);
				}

				// The pin seems to be initialized and unlocked.
				// Make sure the puk is the default puk (42387523) either.
				card.changePuk(pinID, "12345678".toCharArray(), defaultPuk);
			}
		}
	}

	/** Read and restore the keys from the cards storage. */
	private void readKeys() throws CardException {
		byte[] data = card.readFile(KEY_FILE);
		if (data == null || data.length == 0)
			throw new CardNotInitializedException();

		data = gunzip(data, 0, data.length);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			// Read the public key.
			int size = in.readInt();
			byte[] keyData = new byte[size];
			in.readFully(keyData);

			String keyFormat = in.readUTF();
			publicKey = CryptoEngine.getSoftwareCrypt().createPublicKey("EC",
					CryptoEngine.createKeySpec(keyData, keyFormat));

			// Read the private key.
			size = in.readInt();
			keyData = new byte[size];
			in.readFully(keyData);

			keyFormat = in.readUTF();
			ECPrivateKey privateKey = (ECPrivateKey) CryptoEngine.getSoftwareCrypt().createPrivateKey("EC",
					CryptoEngine.createKeySpec(keyData, keyFormat));
			this.privateKey = new PrivateKeyAdapter_ECC(privateKey);
			in.close();
		} catch (Exception exn) {
			throw new CardException(exn);
		}
	}

	/** Returns the private key, reading it from the card if needed. */
	public PrivateKeyAdapter<?> getPrivateKey() throws CardException {
		if (privateKey == null)
			readKeys();

		return privateKey;
	}

	/** Returns the public key, reading it from the card if needed. */
	public PublicKey getPublicKey() throws CardException {
		if (publicKey == null)
			readKeys();

		return publicKey;
	}

	/** {@inheritDoc} */
	public String getAuthenticationAlgorithm() {
		return "EC256";
	}

	/** {@inheritDoc} */
	public Certificate getAuthenticationCertificate() throws CardException {
		return null;
	}

	/** {@inheritDoc} */
	public PublicKey getAuthenticationKey() throws CardException {
		return getPublicKey();
	}

	/** {@inheritDoc} */
	public PrivateKeyAdapter<?> getAuthenticator() throws CardException {
		return getPrivateKey();
	}

	/** {@inheritDoc} */
	public CommonCredentialsClaimType getCardType() {
		return CommonCredentialsClaimType.LifeKeyCard;
	}

	/** {@inheritDoc} */
	public PrivateKeyAdapter<?> getDecrytor() throws CardException {
		return getPrivateKey();
	}

	/** {@inheritDoc} */
	public String getEncryptionAlgorithm() {
		return "EC256";
	}

	/** {@inheritDoc} */
	public Certificate getEncryptionCertificate() throws CardException {
		return null;
	}

	/** {@inheritDoc} */
	public PublicKey getEncryptionKey() throws CardException {
		return getPublicKey();
	}

	/** {@inheritDoc} */
	public PersonalisationLife getPersonalisation() throws CardException {
		if (personalization == null) {
			byte[] data = card.readFile(PERSONALIZATION_FILE);
			if (data == null || data.length == 0)
				throw new CardNotInitializedException();

			try {
				personalization = new PersonalisationLife(gunzip(data, 0, data.length));
			} catch (Exception exn) {
				throw new CardException(exn);
			}
		}

		return personalization;
	}

	/** {@inheritDoc} */
	public String getBarcodeGuid() throws CardException {
		if (barcodeGuid == null) {
			if (!isInitialized())
				initializePinPuk();
			if (verifyPin()) {
				byte data[] = card.readFile(GUID_FILE);
				try {
					if (data == null || data.length != 36)
						throw new CardNotPresentException("Card file " + GUID_FILE + " not found!");
					log.debug("File 2 ({} bytes) read.", data.length);
					// this code parse UUID to make sure file contain UUID
					String s = new String(data, Charset.forName("UTF-8"));
					UUID.fromString(s);
					barcodeGuid = s;
					log.debug("UUID stored in file {}.", GUID_FILE);
				} catch (Exception exn) {// can not parse UUID from this file
					if (log.isTraceEnabled())
						log.trace("This is not a valid GUID!");
				}
			}
		}
		return barcodeGuid;
	}

	/** {@inheritDoc} */
	public int getPinRetryCount() throws CardException {
		return card.getRetryCount(0);
	}

	/** {@inheritDoc} */
	public byte[] getSerialNumber() throws CardException {
		return getPersonalisation().getSerialNumber();
	}

	/** {@inheritDoc} */
	public boolean isPinVerified() {
		return pinWasVerifiedBefore;
	}

	/** {@inheritDoc} */
	public boolean isPrivateKeyLoaded() {
		return privateKey != null;
	}

	/** {@inheritDoc} */
	public boolean verifyPin(boolean force, int timeout) throws CardException, UserCanceledException, TimeoutException {
		if (!pinWasVerifiedBefore || force)
			return pinWasVerifiedBefore = verifyPin();

		return true;
	}

	/** Verify the first pin, using the default pin or the card reader's keypad. */
	private boolean verifyPin() throws CardException {
		// Try to verify the first pin using the default pin. This is only
		// done while the pin length is still 0.
		char[] defaultPin = new char[] { '4', '2', '3', '8', '7', '5', '2', '3' };
		char[] startPin = new char[] { '1', '2', '3', '4' };

		boolean success = false;
		try {
			if (!isInitialized()) {
				success = true;
			} else if (getPersonalisation().getPinLength() == 0)
				success = card.verifyPin(0, defaultPin);
		} catch (Exception exn) {
			log.warn("PinLength = 0 but unlocking with default PIN failed.");
		}

		// Unlocking with the default PIN failed. Proceed with the PIN entry
		// at the card reader's keypad.
		if (success)
			return success;

		// Prepare a PIN input of <pinlength> digits.
		byte[] pinData = new byte[getPersonalisation().getPinLength()];
		for (int i = 0; i < pinData.length; i++)
			pinData[i] = ' ';

		// Get the bytes of the verify command (not encrypted).
		byte[] verify = new CommandAPDU(CLA.DEFAULT.getCode(), INS.Verify.getCode(), 0x00, 0x00, pinData).getBytes();

		// No prompt text.
		byte[] prompt = new byte[0];

		// Send a clear pin input request to the card.
		CommandAPDU request = new CommandAPDU(0x20, 0x18, 1, 0, ArrayTools.concat(new byte[][] {
				new byte[] { (byte) 0x52, (byte) (verify.length + 2), 0x01, 0x06 }, // start keypad entry command
				verify, prompt }));
		ResponseAPDU response = card.transmit(request);

		log.debug(StringTools.toHexString(response.getSW(), 4));

		// Evaluate the status word.
		int error = response.getSW();
		if (error == 0x9000) {
			success = true;
		} else if ((error & 0xFFF0) == 0x63C0) {
			String text = Application.getInstance().getContext().getResourceMap(getClass())
					.getString("VxCardNative.ErrorVerifyPin.Text");
			text = StringTools.formatMessage(text, error & 0xF);
			log.error(text);
		}

		if (!success)
			log.error("{}", new SmartcardException(response.getSW()));

		return success;
	}

	/** Uncompress the given data using gzip algorithm. */
	private byte[] gunzip(byte[] data, int offset, int length) throws CardException {
		try {
			// Create a decompression stream.
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data, offset, length));

			// Read the entire stream into a byte array.
			byte[] buffer = new byte[4096];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int bytesRead;
			while ((bytesRead = in.read(buffer)) >= 0) {
				out.write(buffer, 0, bytesRead);
			}

			return out.toByteArray();
		} catch (IOException exn) {
			// Something is wrong with the data. (e.g. not zipped with gzip)
			throw new CardException("Could not unzip data", exn);
		}
	}

	/** Compress the given data using the gzip algorithm. */
	private byte[] gzip(byte[] data, int offset, int length) throws CardException {
		try {
			// Create a compression stream.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream compressed = new GZIPOutputStream(out);
			compressed.write(data, offset, length);
			compressed.close();

			return out.toByteArray();
		} catch (IOException exn) {
			throw new CardException("Could not zip data", exn);
		}
	}

	/** Forget the cached personalization and barcode GUID. */
	public void resetCard() {
		this.personalization = null;
		this.barcodeGuid = null;
	}
}
