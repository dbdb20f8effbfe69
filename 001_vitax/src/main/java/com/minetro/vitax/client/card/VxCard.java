package com.minetro.vitax.client.card;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.crypto.PrivateKeyAdapter_ECC;
import com.minetro.vitax.io.FileFormatException;
import com.minetro.vitax.starcos.StarcosException;
import com.minetro.vitax.util.UserCanceledException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.KeySpec;
import java.text.ParseException;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import javax.smartcardio.CardException;

import org.jdesktop.application.Application;

/**
 * Base for VitaX card access. It keeps the card's file layout and caches the UID, keys and claim
 * after their first read. Subclasses supply raw file I/O, file creation and PIN verification.
 */
public abstract class VxCard implements ICard {
	protected static final int KEY_PIN = 0;

	private static final int EF_SystemFile = 0x0001;
	private static final int EF_Protocol = 0x0007;
	private static final int EF_Personalization = 0x0009;
	private static final int EF_PatientData = 0x0004;
	private static final int EF_PatientKeyV2 = 0x0008;
	private static final int EF_UID = 0x0010;
	private static final int EF_PrivateKeyV4 = 0x0011;
	private static final int EF_PublicKeyV4 = 0x0012;
	private static final int EF_ClaimV4 = 0x0013;
	/**
	 * participantUid, privateKey, publicKey and claim are filled on their first successful read.
	 * Nothing in this class resets them, so initialize and uninitialize do not refresh them on
	 * this instance.
	 */
	private UUID participantUid;

	private PrivateKeyAdapter<?> privateKey;

	private PublicKey publicKey;

	private byte[] claim;

	/**
	 * Holds the result of the last verification, so a failed attempt clears an earlier success.
	 */
	private boolean pinWasVerifiedBefore = false;

	/**
	 * Determines whether testing mode (re-initialize card) is allowed.
	 * 
	 * @return <code>true</code> - when testing mode is allowed by the client option CARD_TEST_MODE
	 */
	public static boolean allowDemoMode() {
		// Only the exact, case-sensitive string "true" enables demo mode. A missing option leaves
		// it off.
		return "true".equals(VxClient.getClientConfigOption("Client", "CARD_TEST_MODE"));
	}

	protected abstract boolean fileExists(int fileId);

	/**
	 * Creates a new transparent file.
	 * 
	 * @param fileId
	 *            the file identifier
	 * @param size
	 *            file size in bytes
	 * @param pinProtected
	 *            if <code>true</code> the file will only be accessible after pin verification
	 */
	protected abstract void createTransparentFile(final int fileId, final int size, final boolean pinProtected)
			throws CardException;

	/**
	 * With useLogicalSize, the file starts with a 4-byte big-endian length at offset 0 and the
	 * payload follows at offset 4. This matches writeFile(fileId, data, true). Without it, offset
	 * 0 and length 0 are passed to the subclass unchanged.
	 */
	private byte[] readFile(final int fileId, final boolean useLogicalSize) throws CardException {
		if (useLogicalSize) {
			int size = bytes2int(readFile(fileId, 0, 4));
			return readFile(fileId, 4, size);
		}
		else {
			return readFile(fileId, 0, 0);
		}
	}

	protected abstract byte[] readFile(final int fileId, final int offset, final int length) throws CardException;

	protected abstract void writeFile(final int fileId, final int pos, byte[] data) throws CardException;

	/**
	 * Terminates the connection to the card.
	 * 
	 * @param closeTerminal
	 *            Indicates if the terminal should be closed too.
	 */
	@Override
	public abstract void disconnect(boolean closeTerminal);

	/**
	 * Returns false on any exception, including read errors and a missing UID file. The exception
	 * thrown for an all-zero UID, which uninitialize writes, only routes control to the false
	 * branch. Its message is discarded.
	 */
	public boolean isInitializedV4() {
		try {
			UUID uid = getParticipantUid();
			if (uid.equals(new UUID(0, 0))) {
				throw new Exception(Application.getInstance().getContext().getResourceMap(getClass()).getString("VxCard.CardNotInitialized.Text"));
			}
			return true;
		}
		catch (Exception exn) {
			return false;
		}
	}

	/**
	 * V2 detection relies on file existence alone and reads no content.
	 */
	public boolean isInitializedV2() {
		return fileExists(EF_PatientKeyV2);
	}

	// ////////////
	// CardOS //
	// ////////////
	/**
	 * Writes data to the file and (<i>not</i>) increases the file logical size.
	 * 
	 * @param fileId
	 *            the file identifier
	 * @param data
	 *            the data that will be written to the card
	 * @param writeLogicalSize
	 *            <code>true</code> data for the logical file size will be written first, before the binary is written
	 */
	protected void writeFile(final int fileId, byte[] data, boolean writeLogicalSize) throws CardException {
		// The prefix goes first, then the payload at offset 4. Example: 91 bytes of data write 00
		// 00 00 5B at offsets 0..3 and the data at 4..94.
		if (writeLogicalSize) {
			writeFile(fileId, 0, int2bytes(data.length));
			writeFile(fileId, 4, data);
		}
		else {
			writeFile(fileId, 0, data);
		}
	}

	protected abstract void deleteFile(final int fileId) throws CardException;

	// ///////////////
	// VitaX //
	// ///////////////

	/**
	 * Initializes the card with the provided VitaX data. This overwrites data that was previously stored on the card that are related to the personal data.
	 * This data can not be read until after the supplied PIN has been verified.
	 * 
	 * @param claim
	 *            the claim as a byte stream
	 * @param keyPair
	 *            two matching keys
	 * @throws IOException
	 *             an error occurred while writing to the card.
	 * @throws CardAlreadyInitializedException
	 *             the card has already been initialized
	 */
	public void initialize(UUID participantUid, byte[] claim, KeyPair keyPair) throws IOException, CardException {
		// write participant's UUID
		{
			// 8 bytes for the most significant bits and 8 bytes for the least significant bits, thus 16 bytes
			ByteArrayOutputStream uidStream = new ByteArrayOutputStream(16);
			DataOutputStream out = new DataOutputStream(uidStream);
			out.writeLong(participantUid.getMostSignificantBits());
			out.writeLong(participantUid.getLeastSignificantBits());
			out.close();

			// create throws CardAlreadyInitializedException when the UID file exists outside demo
			// mode. Because this runs first, nothing else is written on an initialized card. In
			// demo mode, existing files are reused at their previous size.
			create(EF_UID, 16, true);
			writeFile(EF_UID, uidStream.toByteArray(), false);
		}

		// private key
		byte[] keyData = encodeKey(keyPair.getPrivate());
		// Size is 10 bytes plus twice the key data, capped at 200. Example: 91 bytes give 10 + 182
		// = 192, and 100 bytes give 210, capped to 200. The private key file is PIN-protected; the
		// public key file is not.
		create(EF_PrivateKeyV4, Math.min((8 + 2) + keyData.length * 2, 200), true);
		writeFile(EF_PrivateKeyV4, keyData, true);

		// public key
		keyData = encodeKey(keyPair.getPublic());
		create(EF_PublicKeyV4, Math.min((8 + 2) + keyData.length * 2, 200), false);
		writeFile(EF_PublicKeyV4, keyData, true);

		// token claim
		create(EF_ClaimV4, Math.max(Math.min((8 + 2) + claim.length * 2, 50), 4 + claim.length), true);
		writeFile(EF_ClaimV4, claim, true);
	}

	/**
	 * Creates a new, transparent Starcos DF
	 * 
	 * @param fileId
	 *            file identifier
	 * @param size
	 *            binary length (even number)
	 * @param pinProtected
	 *            if <code>true</code> the file will only be accessible after pin verification
	 */
	private void create(final int fileId, final int size, final boolean pinProtected) throws CardException {
		// An existing file is never resized or recreated. It is reused as is in demo mode and
		// rejected otherwise.
		if (fileExists(fileId)) {
			if (!allowDemoMode()) {
				throw new CardAlreadyInitializedException();
			}
		}
		else {
			createTransparentFile(fileId, size, pinProtected);
		}
	}

	/**
	 * Files are overwritten with zeros, not deleted. A zero UID reads back as new UUID(0, 0),
	 * which isInitializedV4 treats as uninitialized. Zeroed key files carry a logical length of 0.
	 * The claim file is left as is.
	 */
	public void uninitialize() throws CardException {
		if (isInitializedV4()) {
			writeFile(EF_UID, new byte[0x10], false);
			writeFile(EF_PrivateKeyV4, new byte[0x54], false);
			writeFile(EF_PublicKeyV4, new byte[0x54], false);
		}
	}

	// ///////
	// CMS //
	// ///////

	@Override
	public CommonCredentialsClaimType getCardType() {
		return CommonCredentialsClaimType.STARCOS_2_3;
	}

	@Override
	public PublicKey getAuthenticationKey() throws CardException {
		return getPublicKey();
	}

	/**
	 * Returns the certificate used for authentication. Certificates are not stored on VitaX cards, therefore this method always returns <code>null</code>.
	 * 
	 * @return
	 */

	@Override
	public Certificate getAuthenticationCertificate() throws CardException {
		return null;
	}

	@Override
	public String getAuthenticationAlgorithm() {
		return "EC256";
	}

	/**
	 * Gets the {@link PrivateKeyAdapter} used for authentication.
	 * 
	 * @return the {@link PrivateKeyAdapter}
	 */
	@Override
	public PrivateKeyAdapter<?> getAuthenticator() throws CardException {
		return getPrivateKey();
	}

	/**
	 * Gets the {@link PrivateKeyAdapter} that decrypts data for mutual authentication.
	 * 
	 * @return the {@link PrivateKeyAdapter}
	 */
	@Override
	public PrivateKeyAdapter<?> getDecrytor() throws CardException {
		return getPrivateKey();
	}

	/**
	 * Gets the {@link PublicKey} for encrypting for mutual authentication.
	 * 
	 * @return the {@link PublicKey}
	 */
	@Override
	public PublicKey getEncryptionKey() throws CardException {
		return getPublicKey();
	}

	/**
	 * Returns the certificate used for encryption. Certificates are not stored on VitaX cards, therefore this method always returns <code>null</code>.
	 * 
	 * @return
	 */
	@Override
	public Certificate getEncryptionCertificate() throws CardException {
		return null;
	}

	@Override
	public String getEncryptionAlgorithm() {
		return "EC256";
	}

	/**
	 * Reads the key data that were stored by a VX2 card, if any available.
	 * 
	 * @return
	 */
	public V2KeyData getV2Key() throws CardException {
		// Reads the whole V2 file without a length prefix.
		byte[] data = readFile(EF_PatientKeyV2, false);
		try {
			return new V2KeyData(data);
		}
		catch (IOException exn) {
			throw new CardException(Application.getInstance().getContext().getResourceMap(getClass()).getString("VxCard.ReadKeyDataError.Text"), exn);
		}
	}

	@Override
	public abstract byte[] getSerialNumber() throws CardException;

	public abstract byte[] getCardOS() throws CardException;

	// ///////////////
	// VitaX Card Access Rights //
	// ///////////////
	@Override
	public boolean verifyPin(final boolean force, final int timeout) throws CardException, UserCanceledException, TimeoutException {

		// A cached success skips the prompt unless force is set.
		if (pinWasVerifiedBefore && !force) {
			return true;
		}
		else {
			return verifyPin(timeout);
		}
	}

	/**
	 * Verifies the pin of the card that has been inserted. Note: The pin will be collected through the provided user interface.
	 * 
	 * @param timeout
	 * @throws CardException
	 * @throws UserCanceledException
	 * @throws TimeoutException
	 */
	public boolean verifyPin(int timeout) throws CardException, UserCanceledException, TimeoutException {
		return verifyPin(null, timeout);
	}

	/**
	 * Verifies the pin, showing the given prompt.
	 * 
	 * @param promptString
	 * @param timeout
	 * @return
	 * @throws CardException
	 * @throws UserCanceledException
	 * @throws TimeoutException
	 */
	public boolean verifyPin(String promptString, int timeout) throws CardException, UserCanceledException, TimeoutException {
		boolean result = verifyPinImpl(promptString, timeout);
		// Stored even when false, so a failed attempt resets isPinVerified.
		pinWasVerifiedBefore = result;
		return result;
	}

	@Override
	public boolean isPinVerified() {
		return pinWasVerifiedBefore;
	}

	protected abstract boolean verifyPinImpl(String promptString, int timeout) throws CardException, UserCanceledException, TimeoutException;

	@Override
	public PersonalisationVx getPersonalisation() throws CardException {
		byte[] data = readFile(EF_Personalization, false);
		try {
			return new PersonalisationVx(data);
		}
		catch (ParseException exn) {
			throw new CardException(Application.getInstance().getContext().getResourceMap(getClass()).getString("VxCard.ReadPersonalDataError.Text"),
					exn);
		}
	}

	/**
	 * Reads the system file.
	 * 
	 * @return the raw data of the system file.
	 */
	public byte[] getSysFile() throws CardException {
		return readFile(EF_SystemFile, false);
	}

	// ///////////////
	// VitaX public properties
	// ///////////////
	/**
	 * Gets the value of the property <b>uuid</b>. This patient ID consists of zero and is returned if the card has not been initialized.
	 * 
	 * @throws CardException
	 */
	public UUID getParticipantUid() throws CardException, IOException {
		if (participantUid == null) {
			// Reads exactly 16 bytes, which toUUID requires. The UID is cached only if parsing
			// succeeds.
			byte[] data = readFile(EF_UID, 0, 0x10);
			participantUid = toUUID(data);
		}
		return participantUid;
	}

	/**
	 * Gets the value of property <b>privateKey</b>.
	 * 
	 * @return private key
	 * @throws CardException
	 */
	public PrivateKeyAdapter<?> getPrivateKey() throws CardException {
		// EF_PrivateKeyV4 is created PIN-protected. Per createTransparentFile, that makes it
		// readable only after PIN verification.
		if (privateKey == null) {
			byte[] privateKeyData = readFile(EF_PrivateKeyV4, true);
			try {
				privateKey = createPrivateKeyAdapter(privateKeyData);
			}
			catch (IOException exn) {
				throw new CardException(
						Application.getInstance().getContext().getResourceMap(getClass()).getString("VxCard.AccessPrivateKeyError.Text"));
			}
			catch (GeneralSecurityException exn) {
				throw new CardException(
						Application.getInstance().getContext().getResourceMap(getClass()).getString("VxCard.AccessPrivateKeyError.Text"));
			}
		}
		return privateKey;
	}

	/**
	 * Gets the value of property <b>publicKey</b>.
	 * 
	 * @return the public key
	 * @throws CardException
	 */
	public PublicKey getPublicKey() throws CardException {
		if (publicKey == null) {
			try {
				byte[] publicKeyData = readFile(EF_PublicKeyV4, true);
				publicKey = decodePublicKey(publicKeyData);
			}
			catch (StarcosException exn) {
				// Error code 702 maps to CardNotInitializedException, the same mapping
				// VxCardStarcos.readFile uses.
				if (exn.getErrorCode() == 702) {
					throw new CardNotInitializedException();
				}
				else {
					throw exn;
				}
			}
			catch (IOException exn) {
				throw new CardException(
						Application.getInstance().getContext().getResourceMap(getClass()).getString("VxCard.DecodePublicKeyError.Text"), exn);
			}
			catch (GeneralSecurityException exn) {
				throw new CardException(
						Application.getInstance().getContext().getResourceMap(getClass()).getString("VxCard.DecodePublicKeyError.Text"), exn);
			}
		}
		return publicKey;
	}

	/**
	 * Gets the value of property <b>claim</b>.
	 * 
	 * @return the claim
	 * @throws CardException
	 * @throws CardNotInitializedException
	 */
	public byte[] getClaim() throws CardException, CardNotInitializedException {
		// The claim file is PIN-protected like the private key.
		if (claim == null) {
			claim = readFile(EF_ClaimV4, true);
		}
		return claim;
	}

	/**
	 * Layout mirrors encodeKey: two writeUTF strings, each with a 2-byte length, then the encoded
	 * key filling the rest. For a ByteArrayInputStream, available() is exactly the number of bytes
	 * remaining.
	 */
	private PublicKey decodePublicKey(byte[] publicKeyData) throws IOException, GeneralSecurityException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(publicKeyData));
		String algorithm = in.readUTF();
		String format = in.readUTF();
		byte[] encoded = new byte[in.available()];
		in.readFully(encoded);
		KeySpec keySpec = CryptoEngine.createKeySpec(encoded, format);
		return CryptoEngine.getSoftwareCrypt().createPublicKey(algorithm, keySpec);
	}

	private PrivateKeyAdapter<?> createPrivateKeyAdapter(byte[] privateKeyData) throws IOException, GeneralSecurityException {
		PrivateKey key = decodePrivateKey(privateKeyData);
		// Only EC private keys are accepted. Any other algorithm raises KeyException.
		if (key instanceof ECPrivateKey) {
			return new PrivateKeyAdapter_ECC((ECPrivateKey) key);
		}
		throw new KeyException(
				Application.getInstance().getContext().getResourceMap(getClass()).getString("VxCard.Unsupported.Text") + key.getAlgorithm());
	}

	private PrivateKey decodePrivateKey(byte[] privateKeyData) throws IOException, GeneralSecurityException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(privateKeyData));
		String algorithm = in.readUTF();
		String format = in.readUTF();
		byte[] encoded = new byte[in.available()];
		in.readFully(encoded);
		KeySpec keySpec = CryptoEngine.createKeySpec(encoded, format);
		return CryptoEngine.getSoftwareCrypt().createPrivateKey(algorithm, keySpec);
	}

	private UUID toUUID(byte[] data) throws IOException {
		// Exactly 16 bytes are required: two big-endian longs for the most and least significant
		// bits.
		if (data.length != 0x10) {
			throw new FileFormatException(
					Application.getInstance().getContext().getResourceMap(getClass()).getString("VxCard.IllegalFileLength.Text"));
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		long msb = in.readLong();
		long lsb = in.readLong();
		in.close();
		return new UUID(msb, lsb);
	}

	/**
	 * Example layout: "EC" is stored as 00 02 45 43, "X.509" as 00 05 plus 5 bytes, then the raw
	 * encoded key.
	 */
	private byte[] encodeKey(Key key) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);

		out.writeUTF(key.getAlgorithm());
		out.writeUTF(key.getFormat());
		out.write(key.getEncoded());

		out.close();

		return data.toByteArray();
	}

	/**
	 * Big-endian 4 bytes. Example: 91 gives 00 00 00 5B.
	 */
	protected byte[] int2bytes(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		try {
			data.writeInt(size);
			data.close();
		}
		catch (IOException exn) {
			throw new Error(exn); // this should never happen
		}
		return out.toByteArray();
	}

	/**
	 * Input must be exactly 4 bytes. Any other length throws IllegalArgumentException.
	 */
	protected int bytes2int(byte[] data) {
		if (data.length != 4) {
			throw new IllegalArgumentException();
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			int result = in.readInt();
			in.close();
			return result;
		}
		catch (IOException exn) {
			throw new Error(exn);
		}
	}

	/**
	 * Becomes true after the first successful getPrivateKey and stays true for this instance.
	 */
	@Override
	public boolean isPrivateKeyLoaded() {
		return privateKey != null;
	}

}
