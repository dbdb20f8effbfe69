/*
 * Carries out the card's file, identity and PIN operations on a raw SmartCard, with the optional
 * SmartCardInterface used only when disconnecting. Reading, writing, deleting and existence checks
 * go through a new TransparentEF for each call, so this class keeps no file state beyond the card
 * and interface references. File creation, serial/OS reads, PIN checks and retry counts are built
 * here as APDUs, and most failure status words become a SmartcardException carrying the status
 * word.
 */
package com.minetro.vitax.client.card;

import com.minetro.vitax.smartcard.CLA;
import com.minetro.vitax.smartcard.INS;
import com.minetro.vitax.smartcard.SmartCard;
import com.minetro.vitax.smartcard.SmartcardException;
import com.minetro.vitax.smartcard.TransparentEF;
import com.minetro.vitax.util.ArrayTools;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.UserCanceledException;

import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access to the card through a {@link SmartCard}.
 */
public class VxCardNative extends VxCard
{

	private static final Logger log = LoggerFactory.getLogger(VxCardNative.class);

	private final SmartCard card;
	private final SmartCardInterface sci;

	public VxCardNative(final SmartCard card, final SmartCardInterface sci)
	{
		this.card = card;
		this.sci = sci;
	}

	@Override
	protected void createTransparentFile(int fileId, int size, boolean pinProtected) throws CardException
	{
		// The pinProtected flag only swaps the access-rule bytes written into the descriptor; the
		// size and type bytes do not depend on it.
		byte readWrite = (byte) (pinProtected ? 0xcf : 0x9f);
		byte rest = (byte) (pinProtected ? 0x50 : 0x5f);
		int type = 1;
		boolean sharable = false;
		int numRecords = 1;

		// 16-byte descriptor: the file id goes in bytes 0-1 and again in 11-12, with only the low
		// byte taken, so fileId must fit in one byte. The size goes big-endian in bytes 14-15, so
		// for example size 200 gives 0x00, 0xC8.
		byte[] data = new byte[16];
		data[0] = 0; // high byte of fileId
		data[1] = (byte) fileId; // low byte of fileId
		data[2] = readWrite;
		data[3] = readWrite;
		data[4] = rest;
		data[5] = rest;
		data[6] = rest;
		data[7] = rest;
		data[8] = rest;
		data[9] = rest;
		data[10] = rest;
		data[11] = 0;
		data[12] = (byte) fileId;
		data[13] = (byte) (0x80 | (sharable ? 0x40 : 0) | type); // file type, unsharable
		if (type == 1) {
			data[14] = (byte) ((size >>> 8) & 0xff);
			data[15] = (byte) (size & 0xff);
		}
		else {
			data[14] = (byte) numRecords; // no. of records
			data[15] = (byte) size; // record size
		}
		CommandAPDU request = new CommandAPDU(CLA.CUSTOM.getCode(), INS.Create.getCode(), 3, 0, data);
		ResponseAPDU response = card.transmit(request);
		// Any status other than 0x9000, including a file that already exists, surfaces as a
		// SmartcardException.
		if (response.getSW() != 0x9000) {
			throw new SmartcardException(response.getSW());
		}

	}


	@Override
	public void disconnect(boolean closeTerminal)
	{
		// A failed card disconnect is only logged at trace level, so closing the terminal still
		// runs afterwards.
		try {
			this.card.disconnect(true);
		}
		catch (Exception exn) {
			log.trace("Error while disconnecting card: {}", exn);
		}
		if (closeTerminal && this.sci != null) {
			this.sci.disconnect();
		}
	}

	@Override
	public String getBarcodeGuid() throws CardException
	{
		//not supported
		return null;
	}

	@Override
	protected boolean fileExists(int fileId)
	{
		return new TransparentEF(this.card, fileId).exists();
	}

	/**
	 * Sends one fixed command with the tag in P2 and Le 0. Tag 0x00 returns the serial number and
	 * tag 0x01 returns the card OS data.
	 */
	private byte[] readCardData(int tag) throws CardException
	{
		CommandAPDU request = new CommandAPDU(new byte[] { (byte) 0x80, (byte) 0xF6, 0, (byte) tag, 0 });
		ResponseAPDU response = this.card.transmit(request);
		if (response.getSW() != 0x9000) {
			throw new SmartcardException(response.getSW());
		}
		return response.getData();
	}

	@Override
	public byte[] getCardOS() throws CardException
	{
		return readCardData(0x01);
	}

	@Override
	public byte[] getSerialNumber() throws CardException
	{
		return readCardData(0x00);
	}

	@Override
	protected byte[] readFile(int fileId, int offset, int length) throws CardException
	{
		TransparentEF file = new TransparentEF(this.card, fileId);
		return file.read(offset, length);
	}

	@Override
	protected boolean verifyPinImpl(String promptString, int timeout) throws CardException, UserCanceledException
	{
		// The inner verify APDU has a 4-byte header, a length byte and 8 data bytes, giving 13
		// bytes. The wrapper length byte at 714 is therefore 2 + 13 = 15.
		byte[] verify = new CommandAPDU(CLA.DEFAULT.getCode(), INS.Verify.getCode(), 0, 0,
				new byte[] { 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20 }).getBytes();
		// The prompt block is optional: 0x50, then its length, then the string bytes in the
		// platform default charset. With no prompt nothing is appended.
		byte[] prompt = new byte[0];
		if (promptString != null) {
			byte[] promptBytes = promptString.getBytes();
			prompt = new byte[promptBytes.length + 2];
			prompt[0] = 0x50;
			prompt[1] = (byte) promptBytes.length;
			System.arraycopy(promptBytes, 0, prompt, 2, promptBytes.length);
		}
		CommandAPDU request;
		request = new CommandAPDU(new byte[] { 0x20, 0x18, 0x01, 0, 0x14, (byte) 0x80, 0x01, 0x10,
				0x52, 0xF, 1, 6, 0, 0x20, 0, 0, 0x8, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20 });
		request = new CommandAPDU(new byte[] { 0x20, 0x18, 0x01, 0, 0x14, (byte) 0x80, 0x01, 0x10,
				0x52, 0xF, 1, 6, 0, 0x20, 0, 0, 0x8, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20 });
		request = new CommandAPDU(new byte[] { 0x20, 0x18, 0x01, 0, 0x11, 0x52, 0xF, 1, 6, 0, 0x20, 0,
				0, 0x8, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20 });
		request = new CommandAPDU(0x20, 0x18, 0x01, 0, ArrayTools.concat(new byte[][] {
					new byte[] { 0x52, (byte) (2 + verify.length), 1, 6 }, verify, prompt }));
		ResponseAPDU response = this.card.transmit(request);
		log.debug(StringTools.toHexString(response.getSW(), 4));

		int error = response.getSW();
		// A 0x63Cx status is logged with its low nibble as the remaining tries, so 0x63C2 logs 2.
		// That case also falls through to the generic log and returns false, as does any other
		// non-0x9000 status.
		if (error == 0x9000) {
			return true;
		}
		else if ((error & 0xFFF0) == 0x63C0) {
			log.error(StringTools.formatMessage(Application.getInstance().getContext().getResourceMap(getClass())
					.getString("VxCardNative.ErrorVerifyPin.Text"), (error & 0xF)));
		}
		log.error("{}", new SmartcardException(response.getSW()));
		return false;
	}

	@Override
	public int getPinRetryCount() throws CardException
	{
		// A Verify command with no data only queries the counter. A 0x63Cx reply yields x (SW2
		// 0xC3 gives 3), and any other status yields -1.
		CommandAPDU request = new CommandAPDU(CLA.CUSTOM.getCode(), INS.Verify.getCode(), 0, 0);
		ResponseAPDU response = this.card.transmit(request);
		if ((response.getSW1() == 0x63) && (((response.getSW2()) & 0xF0) == 0xC0)) {
			return (response.getSW2()) & 0x0F;
		}
		else {
			return -1;
		}
	}

	@Override
	protected void writeFile(int fileId, int pos, byte[] data) throws CardException
	{
		TransparentEF file = new TransparentEF(this.card, fileId);
		file.write(pos, data);
	}

	@Override
	protected void deleteFile(int fileId) throws CardException
	{
		TransparentEF file = new TransparentEF(this.card, fileId);
		file.delete();
	}
}
