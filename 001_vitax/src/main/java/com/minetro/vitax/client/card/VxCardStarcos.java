package com.minetro.vitax.client.card;

import com.minetro.vitax.smartcard.CLA;
import com.minetro.vitax.smartcard.INS;
import com.minetro.vitax.smartcard.PinFormat;
import com.minetro.vitax.starcos.Card;
import com.minetro.vitax.starcos.Channel;
import com.minetro.vitax.starcos.Starcos2xEF;
import com.minetro.vitax.starcos.StarcosException;
import com.minetro.vitax.starcos.StarcosFile;
import com.minetro.vitax.util.UserCanceledException;

import java.util.concurrent.TimeoutException;

import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VxCard backed by a Starcos Card. File access goes through Starcos2xEF, and PIN entry uses the
 * basic channel.
 */
public class VxCardStarcos extends VxCard
{

	private static final Logger log = LoggerFactory.getLogger(VxCardStarcos.class);

	private Card card;
	private final SmartCardInterface sci;

	VxCardStarcos(Card card, SmartCardInterface sci)
	{
		this.card = card;
		this.sci = sci;
	}

	/**
	 * Terminates the connection to the card.
	 *
	 * @param closeTerminal Indicates if the terminal should be closed too.
	 */
	@Override
	public void disconnect(boolean closeTerminal)
	{
		try {
			// Disconnect errors are only traced, so the terminal can still be closed afterwards.
			this.card.disconnect(true);
		}
		catch (Exception exn) {
			log.trace("Error while disconnecting card: {}", exn);
		}

		if (closeTerminal && this.sci != null) {
			this.sci.disconnect();
		}
	}

	/**
	 * The barcode GUID is not supported; always returns <code>null</code>.
	 *
	 * @return <code>null</code>
	 */
	@Override
	public String getBarcodeGuid() throws CardException
	{
		return null;
	}

	/**
	 * Determines whether the file at the given ID exists.
	 *
	 * @param fileId the file identifier
	 * @return <code>true</code> when file exists
	 */
	@Override
	protected boolean fileExists(int fileId)
	{
		Starcos2xEF file = new Starcos2xEF(this.card, fileId);
		// When exists() reports false, a one-byte read is tried. Any exception from that read
		// counts as absent.
		if (file.exists()) {
			return true;
		}
		else {
			// fall back to reading the first byte
			try {
				file.read(0, 1);
				return true;
			}
			catch (Exception exn) {
				return false;
			}
		}
	}

	/**
	 * Creates a new transparent file.
	 *
	 * @param fileId       the file identifier
	 * @param size         file size in bytes
	 * @param pinProtected if <code>true</code> the file will only be accessible after pin verification
	 * @throws StarcosException
	 */
	@Override
	protected void createTransparentFile(final int fileId, final int size, final boolean pinProtected) throws StarcosException
	{
		Starcos2xEF file = new Starcos2xEF(this.card, fileId);
		// The size and pinProtected arguments come from VxCard.create. The other arguments are
		// fixed for every file.
		file.create(size, 1, 1, false, pinProtected);
	}

	/**
	 * Transparent reading access only. Maps StarcosException errorcode 0x2BE (<code>Card not initialized</code>).
	 *
	 * @param fileId
	 * @param offset
	 * @param length
	 * @return
	 * @throws CardException
	 * @throws CardNotInitializedException
	 */
	@Override
	protected byte[] readFile(int fileId, int offset, int length) throws CardException
	{
		try {
			StarcosFile file = new Starcos2xEF(this.card, fileId);
			return file.read(offset, length);
		}
		catch (StarcosException exn) {
			// Error code 702 maps to CardNotInitializedException, matching VxCard.getPublicKey, so
			// callers see one exception for both paths.
			if (exn.getErrorCode() == 702) {
				throw new CardNotInitializedException();
			}
			else {
				throw exn;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.minetro.vitax.client.card.VxCard#writeFile(int, int, byte[])
	 */
	@Override
	protected void writeFile(int fileId, int pos, byte[] data) throws CardException
	{
		Starcos2xEF file = new Starcos2xEF(this.card, fileId);
		file.write(pos, data);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.minetro.vitax.client.card.VxCard#deleteFile(int)
	 */
	@Override
	protected void deleteFile(int fileId) throws CardException
	{
		Starcos2xEF file = new Starcos2xEF(this.card, fileId);
		file.delete();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.minetro.vitax.client.card.VxCard#getSerialNumber()
	 */
	@Override
	public byte[] getSerialNumber() throws StarcosException
	{
		return this.card.getSerialNumber();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.minetro.vitax.client.card.VxCard#getCardOS()
	 */
	@Override
	public byte[] getCardOS() throws StarcosException
	{
		return this.card.getOS();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.minetro.vitax.client.card.VxCard#verifyPinImpl(java.lang.String, int)
	 */
	@Override
	protected boolean verifyPinImpl(String promptString, int timeout) throws CardException, UserCanceledException, TimeoutException
	{
		// A zero or negative timeout is replaced by 60 before the channel call.
		if (timeout <= 0) {
			timeout = 60;
		}
		// KEY_PIN is 0, inherited from VxCard.
		return this.card.getBasicChannel().verifyPIN(KEY_PIN, Channel.PinLevel.Current, 0, PinFormat.ASCII, promptString, timeout);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.minetro.vitax.client.card.VxCard#getPinRetryCount()
	 */
	@Override
	public int getPinRetryCount() throws CardException
	{
		// VERIFY without data. Status 63Cx yields x; any other status yields -1.
		CommandAPDU request = new CommandAPDU(CLA.CUSTOM.getCode(), INS.Verify.getCode(), 0, 0);
		ResponseAPDU response = this.card.transmit(request);
		if ((response.getSW1() == 0x63) && (((response.getSW2()) & 0xF0) == 0xC0)) {
			return (response.getSW2()) & 0x0F;
		}
		else {
			return -1;
		}
	}
}
