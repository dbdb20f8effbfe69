/*
 * Talks to a smart card through the inherited transmit call, building command APDUs for file
 * access, access rules, PINs, key counters and internal authentication. Files are chosen by
 * appending a one-byte id to a fixed application prefix. Stored files begin with a two-byte
 * big-endian length followed by content, and reads and writes go in chunks of at most
 * maximumBlocksize bytes. Public file methods select their file first, while the private read and
 * write helpers act on the currently selected file. Status words other than 0x9000 become a
 * SmartcardException, except in the PIN checks, which return their outcome.
 */
package com.minetro.vitax.smartcard.unitedaccess;

import com.minetro.vitax.smartcard.CLA;
import com.minetro.vitax.smartcard.INS;
import com.minetro.vitax.smartcard.SmartCard;
import com.minetro.vitax.smartcard.SmartCardDelegate;
import com.minetro.vitax.smartcard.SmartcardException;
import com.minetro.vitax.smartcard.gematik.PinStatus;
import com.minetro.vitax.util.ArrayTools;
import com.minetro.vitax.util.StringTools;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasicAccessCard extends SmartCardDelegate {
	
	private static final Logger LOG = LoggerFactory.getLogger(BasicAccessCard.class);
	
	/**
	 * Prefix for file selection; selectFile copies it and appends the file id as the last byte.
	 */
	private static final byte[] application = StringTools.parseHexString("0xF011111111");
	/**
	 * Status words with a known meaning; createException attaches these texts, and any other code
	 * gets an exception carrying only the code.
	 */
	private static final Map<Integer, String> ERROR_CODES = new HashMap<Integer, String>();
	static {
		ERROR_CODES.put(0x9C02, "Wrong PIN");
		ERROR_CODES.put(0x9C03, "Cannot unblock a PIN that isn't blocked");
		ERROR_CODES.put(0x9C0C, "PIN blocked");
	}
	
	/**
	 * Largest number of bytes sent or requested in one read or update command; longer transfers
	 * are split into chunks of this size.
	 */
	private static final int maximumBlocksize = 96;

	/**
	 * Diagnostic switches, all off. With checkForWriteErrors set, each chunk write is read back,
	 * and writeFile also compares all content written so far.
	 */
	private static boolean logReads = false;
	private static boolean logWrites = false;
	private static boolean checkForWriteErrors = false;
	
	public BasicAccessCard(SmartCard card) {
		super(card);
	}
	
	private SmartcardException createException(int code) {
		String message = ERROR_CODES.get(code);
		if(message != null) {
			return new SmartcardException(code, message);
		} else {
			return new SmartcardException(code);
		}
	}
	
	/**
	 * Selects by name (P1 0x04) using the prefix plus the id's low byte only, so ids 0x101 and
	 * 0x01 select the same file.
	 */
	private void selectFile(int id) throws CardException {

		byte[] identifier = Arrays.copyOf(BasicAccessCard.application, BasicAccessCard.application.length + 1);
		identifier[identifier.length - 1] = (byte) id;

		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.SelectFile.getCode(),
				0x04,
				0x00,
				identifier);

		ResponseAPDU response = transmit(cmd);

		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}

	}

	/**
	 * Reads data from the currently selected file without switching files
	 * @param offset Offset from the beginning of the file
	 * @param length Number of bytes to fetch
	 * @return A byte string with length <pre>length</pre> or less (when the end of the file is reached)
	 * @throws CardException if the delegated card throws one
	 */
	private byte[] readBytesFromCurrentFile(int offset, int length) throws CardException {
		// Rejects a negative offset, a non-positive length and anything over maximumBlocksize
		// before any command is sent.
		if (offset < 0) {
			throw new IllegalArgumentException("Negative offset");
		}
		
		if (length <= 0) {
			throw new IllegalAccessError("Length must be positive");
		}
		
		if (length > BasicAccessCard.maximumBlocksize) {
			throw new IllegalArgumentException("Cannot read more than " + BasicAccessCard.maximumBlocksize + " bytes in one call");
		}
		
		if (logReads) {
			LOG.debug("Reading {} bytes at position {} (0x{})", length, offset, Integer.toString(offset, 16));
		}
		
		// The data field carries the start position as two big-endian bytes after 80 02, so offset
		// 300 becomes 80 02 01 2C; Le asks for length bytes.
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.ReadBinary.getCode(),
				0x00,
				0x00,
				new byte[] {
						(byte) 0x80,
						(byte) 0x02,
						(byte) ((offset >>> 8) & 0xFF),
						(byte)(offset & 0xFF)
				},
				length
		);
		
		ResponseAPDU response = transmit(cmd);
		
		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
		
		// The card may return fewer bytes than asked, so callers must use the returned length.
		return response.getData();
	}
	
	/**
	 * Reads the two-byte length at the file start, then that many content bytes from offset 2. For
	 * example, length bytes 01 02 give 258 content bytes, and a stored length of zero yields an
	 * empty array.
	 */
	public byte[] readFile(int fileId) throws CardException {
		selectFile(fileId);
		
		byte[] lengthBytes = readBytesFromCurrentFile(0, 2); // length is represented in two bytes
		int length = lengthBytes[0];
		// Java bytes are signed, so 256 is added to negative ones to get their unsigned value;
		// 0xC8 read as -56 becomes 200.
		if (lengthBytes[0] < 0) {
			length += 256;
		}
		length <<= 8;
		length += lengthBytes[1];
		if (lengthBytes[1] < 0) {
			length += 256;
		}
		
		return readPartialFile(fileId, 2, length);
	}
	
	/**
	 * Selects the file again and fills the result in chunks; for a length of 200 it asks for 96,
	 * 96 and then 8 bytes.
	 */
	public byte[] readPartialFile(int fileId, int offset, int length) throws CardException {
		selectFile(fileId);
		byte[] result = new byte[length];
		int blocksize = maximumBlocksize;
		int pos = 0;
		while (pos < length) {
			// A short reply advances pos only by what was received, so the next request resumes
			// right after it.
			int bytes = Math.min(length - pos, blocksize);
			byte[] data = readBytesFromCurrentFile(offset + pos, bytes);
			// An empty reply would never advance pos, so it ends the loop with an exception
			// instead of repeating forever.
			if (data.length == 0) {
				throw new CardException("READ operation returned no data");
			}
			if (data.length != bytes) {
				LOG.warn("Requested {} bytes but got {}", bytes, data.length);
			}
			System.arraycopy(data, 0, result, pos, data.length);
			pos += data.length;
		}
		return result;
	}
	
	/**
	 * Writes a block of data to the currently selected file. Does not select file!
	 * @param cardOffset Write position in the currently selected file.
	 * @param data Source data array
	 * @param offset Offset in source data array where to take the data from
	 * @param length Number of bytes to write
	 * @throws CardException When the card throws an exception or indicates an error 
	 */
	private void writeBytesToCurrentFile(int cardOffset, byte[] data, int offset, int length) throws CardException {
		// Only the upper bound is checked here; offset and length must lie within data or
		// arraycopy throws.
		if (length > BasicAccessCard.maximumBlocksize) {
			throw new IllegalArgumentException("Cannot write more than " + BasicAccessCard.maximumBlocksize + " bytes in one call");
		}
		
		
		// Six header bytes precede the payload, so a full 96-byte chunk makes a 102-byte data
		// field.
		byte[] cmdData = new byte[6 + length];
		cmdData[0] = (byte) 0x80; // Group of Datagroup(s) to be sent to the ICC is coded TLV
		cmdData[1] = (byte) 0x02; // Datagroup(s) to be sent to the ICC is/are indicated by tag(s), all data after indicated position in file are overwritten
		cmdData[2] = (byte) ((cardOffset >>> 8) & 0xFF); // position
		cmdData[3] = (byte) (cardOffset & 0xFF);         // position (2 bytes)
		cmdData[4] = (byte) 0x90; // tag for INTERNAL data element, all Data Objects starting from indicated position of file are overwritten
		cmdData[5] = (byte) length;    // length
		System.arraycopy(data, offset, cmdData, 6, length); // actual data

		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.UpdateBinary.getCode(),
				0x00,
				0x00,
				cmdData);
		
		ResponseAPDU response = transmit(cmd);
		
		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
		
		// The optional read-back compares exactly the bytes just sent and throws
		// IllegalStateException on a mismatch.
		if (BasicAccessCard.checkForWriteErrors) {
			byte[] readData = readBytesFromCurrentFile(cardOffset, length);
			if (!Arrays.equals(Arrays.copyOfRange(data, offset, offset + length), readData)) {
				throw new IllegalStateException("Failed to read bytes that were just written");
			}
		}
	}
	
	/**
	 * Writes data as a length-prefixed file: zero length first, then content from offset 2 in
	 * chunks, then the real length. Because the length is written last, a failure midway leaves a
	 * file that readFile returns as empty.
	 */
	public void writeFile(int id, byte[] data) throws CardException {
		selectFile(id);

		// write a zero length first
		writeBytesToCurrentFile(0, new byte[] {0,0}, 0, 2);
		
		int offset = 2; // file content starting at 2 to provide space for length bytes
		int pos = 0;
		int blocksize = maximumBlocksize;
		// Example: 200 bytes are written at card positions 2, 98 and 194, with sizes 96, 96 and 8.
		while (pos < data.length) {
			int bytes = Math.min(data.length - pos, blocksize);
			
			if (BasicAccessCard.logWrites) {
				LOG.debug("Writing {} bytes at position {} (0x{})", bytes, offset + pos, Integer.toString(offset + pos, 16));
			}
			
			writeBytesToCurrentFile(offset + pos, data, pos, bytes);
			pos += bytes;

			if (BasicAccessCard.checkForWriteErrors) {
				// Reads back everything written so far (pos bytes from offset 2) and compares it
				// to the same prefix of data.
				byte[] written = readPartialFile(id, 2, pos);
				byte[] expected = Arrays.copyOfRange(data, 0, pos);
				if (!Arrays.equals(written, expected)) {
					System.err.println("Written:  " + StringTools.toHexString(written, ""));
					System.err.println("Expected: " + StringTools.toHexString(expected, ""));
					
					// start is the first differing index and end the last, both relative to the
					// content; each loop stops at the first mismatch from its side.
					int start = 0;
					while (start < written.length && written[start] == expected[start]) {
						start++;
					}
					int end = written.length - 1;
					while (end > start && written[end] == expected[end]) {
						end--;
					}

					// Rounds to the chunk containing the difference, shifted by the 2-byte header.
					// Start 100 gives 102 - 4 = 98, and end 150 gives 152 - 54 + 96 = 194.
					int blockStart = start + offset;
					blockStart -= start % blocksize;
					
					int blockEnd = end + offset;
					blockEnd -= end % blocksize;
					blockEnd += blocksize;
					
					// Card position where the most recent chunk began.
					int lastBlock = pos - bytes + offset;

					byte[] difference = Arrays.copyOfRange(written, start, end + 1);
					String differenceString = StringTools.toHexString(difference, "");
					System.err.println("Difference: " + differenceString);
					System.err.println("Original  : " + StringTools.toHexString(Arrays.copyOfRange(data, start, end + 1), ""));

					// Searches the expected content for the differing bytes, so the message can
					// show whether the card holds data matching another position.
					int otherStart = 0;
					while (otherStart < expected.length - difference.length) {
						byte[] test = Arrays.copyOfRange(expected, otherStart, otherStart + difference.length);
						if (Arrays.equals(difference, test)) {
							System.err.println("Duplicate data found at pos " + (otherStart + offset) + " (0x" + Integer.toString(otherStart + offset, 16) + ")");
							break;
						}
						otherStart++;
					}
					
					throw new IllegalStateException(
							"Error at pos " + (start + offset) + " (0x" + Integer.toString(start + offset, 16) + ") after writing " + (pos + offset) + " bytes." +
							"\nBytes differ in bytes " + (start + offset) + "-" + (end + offset) + " (0x" + Integer.toString(start + offset, 16) + " - 0x" + Integer.toString(end + offset, 16) + "), " + (end - start) + " bytes" +
							"\nBlock containing error starts at " + blockStart+ " (0x" + Integer.toString(blockStart, 16) +  ") and ends at " + blockEnd + " (0x" + Integer.toString(blockEnd, 16) +  ")," + (blockEnd - blockStart) + " bytes." +
							"\nLast block was written at " + lastBlock + " (0x" + Integer.toString(lastBlock, 16) + ")");
				}
			}
			
		}
		

		// write correct length once all the file is transmitted
		byte[] len = new byte[] {(byte)((data.length >>> 8) & 0xFF), (byte)(data.length & 0xFF)};
		// Only now does the stored length match the content; 300 bytes give 01 2C.
		writeBytesToCurrentFile(0, len, 0, 2);
	}
	
	/**
	 * Reads the bytes as an unsigned big-endian number, so 01 00 gives 256. An empty array gives
	 * 0, and only the last four bytes survive the shifts.
	 */
	private int parseInt(byte[] data) {
		int result = 0;
		for(byte b : data) {
			result <<= 8;
			result += b;
			if(b < 0) result += 256;
		}
		return result;
	}
	
	/**
	 * GET DATA with P2 0x03 and Le 4; the reply is read as an unsigned big-endian count.
	 */
	public int getFreeSpace() throws CardException {
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.GetData.getCode(),
				0x00,
				0x03,
				0x04);
		
		ResponseAPDU response = transmit(cmd);
		
		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
		
		return parseInt(response.getData());
	}
	
	/**
	 * GET DATA with P2 0x02 and a fixed 8-byte data field of 1 to 8; the reply bytes are returned
	 * unchanged.
	 */
	public byte[] getLicense() throws CardException {
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.GetData.getCode(),
				0x00,
				0x02,
				new byte[] {1,2,3,4,5,6,7,8});
		
		ResponseAPDU response = transmit(cmd);
		
		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
		
		return response.getData();
	}
	
	/**
	 * GET DATA with P2 0x01 and Le 100. The reply is decoded by AccessConditions, which throws
	 * IllegalArgumentException on an unknown restriction byte.
	 */
	public AccessConditions getKeyRestrictions() throws CardException {
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.GetData.getCode(),
				0x00,
				0x01,
				100);
		
		ResponseAPDU response = transmit(cmd);
		
		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
		
		return new AccessConditions(response.getData());
	}
	
	/**
	 * Same query with P2 0x00 after selecting the file, so the returned rules belong to that file.
	 */
	public AccessConditions getFileRestrictions(int fileId) throws CardException {
		selectFile(fileId);
		
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.GetData.getCode(),
				0x00,
				0x00,
				100);
		
		ResponseAPDU response = transmit(cmd);
		
		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
		
		return new AccessConditions(response.getData());
	}
	
	/**
	 * Sends the rules in the block layout of AccessConditions.getEncoded with PUT DATA to the
	 * selected file.
	 */
	public void setFileRestrictions(int id, AccessConditions restrictions) throws CardException {
		selectFile(id);
		
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.PutData.getCode(),
				0x00,
				0x00,
				restrictions.getEncoded());
		
		ResponseAPDU response = transmit(cmd);
		
		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
	}
	
	
	/**
	 * A VERIFY without data only asks for status: 0x9000 maps to NO_VERIFICATION_NEEDED, 63Cx to
	 * NONE, and any other word to UNKNOWN.
	 */
	public PinStatus getPinStatus(int pinId) throws CardException {
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.Verify.getCode(),
				0x00,
				pinId);
		
		ResponseAPDU response = transmit(cmd);
		
		if (response.getSW() == 0x9000) {
			return PinStatus.NO_VERIFICATION_NEEDED;
		} else if (response.getSW1() == 0x63 && (response.getSW2() & 0xF0) == 0xC0) {
			return PinStatus.NONE;
		} else {
			return PinStatus.UNKNOWN;
		}
	}
	
	/**
	 * Query the number of remaining PIN tries on a card.
	 * 
	 * Only works for pins not blocked by too many tries.
	 * 
	 * @param pinId
	 * @return Remaining tries or <i>-1</i> if unable to retrieve that information.
	 * @throws CardException
	 */
	public int getRetryCount(int pinId) throws CardException {
		CommandAPDU request = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.Verify.getCode(),
				0x00,
				pinId);
		
		ResponseAPDU response = transmit(request);
		
		// The low nibble of SW2 is the count, so 63C3 gives 3; 0x9000 or any other reply gives -1.
		if (0x63 == response.getSW1() && 0xC0 == (response.getSW2() & 0xF0)) {
			return response.getSW2() & 0x0F;
		} else {
			return -1;
		}
	}
	
	public void changePin(int pinId, char[] oldPin, char[] newPin) throws CardException {
		changePinImpl(pinId, 0x00, oldPin, newPin);
	}
	
	public void changePuk(int pinId, char[] oldPuk, char[] newPuk) throws CardException {
		changePinImpl(pinId, 0x01, oldPuk, newPuk);
	}
	
	/**
	 * Uses "12345678" as default puk
	 */
	public void initializePin(int pinId, char[] pin) throws CardException {
		// Uses the fixed 8-digit value as the old secret in mode 0xFF, then presents the new PIN
		// once with verifyPin.
		changePinImpl(pinId, 0xFF, new char[] {'1','2','3','4','5','6','7','8'}, pin);
		verifyPin(pinId, pin);
	}
	
	private void changePinImpl(int pinId, int mode, char[] oldPin, char[] newPin) throws CardException {
		byte[] oldPinData = toPIN(oldPin);
		byte[] newPinData = toPIN(newPin);
		
		// The data field is a length, the old value, a length, then the new value. toPIN always
		// yields 8 bytes, so the field is 1 + 8 + 1 + 8 = 18 bytes. P1 carries the mode (0x00 PIN,
		// 0x01 PUK, 0xFF from initializePin) and P2 the PIN id.
		byte[] pinData = new byte[2 + oldPinData.length + newPinData.length];
		int n = 0;
		
		pinData[n++] = (byte) oldPinData.length;
		for (int i = 0; i < oldPinData.length; i++) {
			pinData[n++] = oldPinData[i];
		}
		
		pinData[n++] = (byte) newPinData.length;
		for (int i = 0; i < newPinData.length; i++) {
			pinData[n++] = newPinData[i];
		}
			

		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.SetPassword.getCode(),
				mode,
				pinId,
				pinData);
		
		ResponseAPDU response = transmit(cmd);
		
		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
	}
	
	/**
	 * Sends the PUK with the ManageSecurityEnvironment instruction. On success, a non-null newPin
	 * is set through initializePin, which supplies its own fixed old value.
	 */
	public void unblockPin(int pinId, char[] puk, char[] newPin) throws CardException {
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.ManageSecurityEnvironment.getCode(),
				0x00,
				pinId,
				toPIN(puk));
		
		ResponseAPDU response = transmit(cmd);
		
		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
		
		if(newPin != null) {
			initializePin(pinId, newPin);
		}
	}
	
	public boolean verifyPin(int pinId, char[] pin) throws CardException {
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.Verify.getCode(),
				0x00,
				pinId,
				toPIN(pin));
		
		ResponseAPDU response = transmit(cmd);
		
		// A wrong PIN returns false rather than throwing, unlike most commands here.
		if (response.getSW() == 0x9000) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Embeds a VERIFY APDU whose PIN field is eight 0x30 bytes, the same filler toPIN pads with,
	 * inside an outer command with CLA 0x20 and INS 0x18. The length byte after 0x52 is the inner
	 * APDU size plus 2, for the 01 06 that follow. Only 0x9000 returns true; other replies are
	 * logged in hex at debug level.
	 */
	public boolean verifyPin(int pinId) throws CardException {
		byte[] template = new byte[8];
		Arrays.fill(template, (byte)0x30);
		byte[] verify = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.Verify.getCode(),
				0x00,
				pinId,
				template).getBytes();
		byte[] prompt = new byte[0];
		CommandAPDU cmd = new CommandAPDU(0x20, 0x18, 0x01, 0x00,
				ArrayTools.concat( new byte[][] {
					
					new byte[] { (byte)0x52, (byte)(verify.length + 2), 0x01, 0x06 },
					verify,
					prompt
					
				}));
		
		ResponseAPDU response = transmit(cmd);

		if (response.getSW() == 0x9000) {
			return true;
		} else {
			LOG.debug(StringTools.toHexString(response.getBytes(), ""));
			return false;
		}
	}
	
	/**
	 * Reads a two-byte counter for the key; 0x7FFF is returned as -1, and any other value as its
	 * unsigned number.
	 */
	public int getKeyDerivationCounter(int keyId) throws CardException {
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.GetDerivationCounter.getCode(),
				0x00,
				keyId,
				2);
		
		ResponseAPDU response = transmit(cmd);

		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
		
		int counter = parseInt(response.getData());
		if (counter == 0x7FFF) {
			return -1;
		} else {
			return counter;
		}
	}
	
	/**
	 * Rejects a null or non-8-byte challenge before sending; the card's reply, requested with Le
	 * 8, is returned as is.
	 */
	public byte[] internalAuthenticate(int keyId, byte[] challenge) throws CardException {
		if(challenge == null || challenge.length != 8) {
			throw new IllegalArgumentException("Challenge must be 8 bytes long");
		}
		
		CommandAPDU cmd = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.InternalAuthenticate.getCode(),
				0x00,
				keyId,
				challenge,
				8);
		
		ResponseAPDU response = transmit(cmd);

		if (response.getSW() != 0x9000) {
			throw createException(response.getSW());
		}
		
		return response.getData();
	}
	
	
	
	/**
	 * Turns 1 to 8 characters into exactly 8 bytes, keeping only each char's low byte and padding
	 * with '0' (0x30); 1234 becomes 31 32 33 34 30 30 30 30. A null array throws
	 * NullPointerException, and an empty or longer one IllegalArgumentException.
	 */
	private static byte[] toPIN(char[] pin) {
		if(pin.length == 0 || pin.length > 8) throw new IllegalArgumentException();
		byte[] pinData = new byte[8];
		Arrays.fill(pinData, (byte)'0');
		for(int i = 0; i < pin.length; i++) {
			pinData[i] = (byte) pin[i];
		}
		return pinData;
	}


	
}
