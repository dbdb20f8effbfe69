package com.minetro.vitax.starcos;

import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.smartcard.PinFormat;
import com.minetro.vitax.util.UserCanceledException;

import java.nio.ByteBuffer;
import java.security.interfaces.ECPublicKey;
import java.util.concurrent.TimeoutException;

import javax.smartcardio.CardChannel;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

/**
 * CardChannel over a Card. All channels of one card lock and use the same terminal handle, so
 * their native calls take turns.
 */
public class Channel extends CardChannel
{
	/*****************************************************
	 *  CONSTANTS
	 ****************************************************/

	private static final int STM_SE_RESTORE = 0x01;

	/*****************************************************
	 *  TYPES
	 ****************************************************/

	public enum PinLevel
	{
		Current(0),
		Global(1);
	
		/**
		 * Level number passed to the native PIN calls: 0 for Current, 1 for Global.
		 */
		int id;
		PinLevel( int id ) { this.id = id; }
	}
	
	/*****************************************************
	 *  FIELDS
	 ****************************************************/
	
	private boolean closed;
	
	private final Card card; 
	
	/*****************************************************
	 *  LIFECYCLE
	 ****************************************************/
	
	Channel( final Card card )
	{
		this.card = card;
	}
	
	private Terminal.Handle getHandle() throws StarcosException
	{
		return card.getHandle();
	}
	
	@Override
	public void close() throws StarcosException
	{
		try
		{
			final Terminal.Handle hCard = getHandle();
			synchronized( hCard )
			{
				if ( closed ) return;
				stmCloseChannel( hCard.getHandle() );
				closed = true;
			}
		}
		catch ( StarcosException exn )
		{
			// Error code 1 is swallowed, matching Card.openLogicalChannel. Other codes propagate,
			// also out of finalize.
			if ( exn.getErrorCode() != 1 ) throw exn;
		}
	}
	
	/**
	 * Closes the native channel when the object is collected, unless it was already closed
	 * explicitly.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		close();
		super.finalize();
	}

	/*****************************************************
	 *  METHODS
	 ****************************************************/
	
	@Override
	public Card getCard()
	{
		return card;
	}

	@Override
	public int getChannelNumber()
	{
		try
		{
			final Terminal.Handle hCard = getHandle();
			synchronized( hCard ) { return stmGetChannel( hCard.getHandle() ); }
		}
		catch ( StarcosException exn )
		{
			// A failure reports 0, the same number the basic channel carries.
			return 0;
		}
	}

	@Override
	public ResponseAPDU transmit( CommandAPDU command ) throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard )
		{
			// The reply buffer is Ne plus two bytes for the status word, e.g. Ne 256 gives 258.
			// Without Le, getNe is 0 and only the status word fits.
			final byte[] response = stmSendCard( hCard.getHandle(), command.getBytes(), command.getNe() + 2 );
			return new ResponseAPDU( response );
		}
	}

	@Override
	public int transmit( ByteBuffer in, ByteBuffer out ) throws StarcosException
	{
		// Consumes all remaining input bytes as one command APDU. The out buffer must have room
		// for the whole reply including SW1-SW2, or put throws BufferOverflowException.
		final byte[] inData = new byte[ in.remaining() ];
		in.get( inData );
		
		final ResponseAPDU response = transmit( new CommandAPDU( inData ) );
		final byte[] outData = response.getBytes();
		out.put( outData );
		return outData.length;
	}
	
	/*****************************************************
	 *  EXTENDED
	 ****************************************************/
	
	public void activatePIN() throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { stmActivatePIN( hCard.getHandle() ); }
	}

	public void deactivatePIN() throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { stmDeactivatePIN( hCard.getHandle() ); }
	}

	/**
	 * Verify the currently active PIN using the dialog appropriate for the card reader (i.e. whether it has a PIN-pad or not).
	 * @return <c>true</c> if the PIN was correct, <c>false</c> otherwise.
	 */
	public boolean verifyPIN() throws StarcosException, UserCanceledException, TimeoutException
	{
		return verifyPIN( 0 );
	}
	
	/**
	 * Verify the currently active PIN using the dialog appropriate for the card reader (i.e. whether it has a PIN-pad or not).
	 * @param pinLength Length of the PIN to be asked for on a PIN-pad.
	 * @return <c>true</c> if the PIN was correct, <c>false</c> otherwise.
	 */
	public boolean verifyPIN( final int pinLength ) throws StarcosException, UserCanceledException, TimeoutException
	{
		try
		{
			// Without a PIN-pad the PIN is asked through the software entry handler and sent as a
			// string. With a PIN-pad, the reader collects it.
			if ( !card.getTerminal().hasKeypad() )
			{
				final char[] pin = StarcosLibrary.getPinEntryHandler().enterPin( "Bitte geben Sie die PIN ein:" );
				return verifyPIN( new String( pin ) );
			}
			else
			{
				final Terminal.Handle hCard = getHandle();
				synchronized( hCard ) { return stmTermVerifyPIN( hCard.getHandle(), 0, PinLevel.Current.id, pinLength ); }
			}
		}
		catch ( StarcosException exn )
		{
			// Native codes 366 and 367 become UserCanceledException and TimeoutException. Other
			// codes propagate unchanged.
			if ( exn.getErrorCode() == 366 )
				throw new UserCanceledException();
			else if ( exn.getErrorCode() == 367 )
				throw new TimeoutException();
			else
				throw exn;
		}
	}
	
	/**
	 * Verify the currently active PIN using a card reader with PIN-pad.
	 * @param pin The PIN.
	 * @param pinLevel Whether the PIN is global or currently active.
	 * @param pinLength The length which the user must enter.
	 * @param pinFormat The format of the PIN.
	 * @param message The dialog box message.
	 * @param timeout The timeout for the PIN entry.
	 * @return <c>true</c> if the PIN is correct, <c>false</c> otherwise.
	 */
	public boolean verifyPIN( final int pin, final PinLevel pinLevel, final int pinLength, final PinFormat pinFormat, final String message, final int timeout )
		throws StarcosException, UserCanceledException, TimeoutException
	{
		try
		{
			if ( !card.getTerminal().hasKeypad() )
			{
				// Thrown inside the try but not caught, since only StarcosException is mapped.
				throw new IllegalStateException( "Card reader has no PIN-pad" );
			}
			else
			{
				final Terminal.Handle hCard = getHandle();
				synchronized( hCard )
				{
					boolean ascii;
					byte[] mask;
					int maskOffset;
					if ( pinFormat == PinFormat.ASCII )
					{
						ascii = true;
						maskOffset = 0;
						// The ASCII mask is pinLength zero bytes.
						mask = new byte[ pinLength ];
					}
					else if ( pinFormat == PinFormat.BCD )
					{
						ascii = false;
						maskOffset = 0;
						// BCD packs two digits per byte, rounding up: a 5-digit PIN gives a 3-byte
						// mask of 0xFF.
						mask = new byte[ ( pinLength + 1 ) / 2 ];
						for ( int i = 0; i < mask.length; ++i )
							mask[ i ] = (byte) 0xFF;
					}
					else if ( pinFormat == PinFormat.FORMAT1 )
					{
						ascii = false;
						maskOffset = 1;
						// Format 1 block is eight random bytes with the first replaced by 0x10 |
						// length, e.g. 0x16 for six digits. The PIN starts at offset 1.
						mask = CryptoEngine.getSoftwareCrypt().random( 8 );
						mask[ 0 ] = (byte) ( 0x10 | pinLength );
					}
					else if ( pinFormat == PinFormat.FORMAT2 )
					{
						ascii = false;
						maskOffset = 1;
						mask = new byte[ 8 ];
						for ( int i = 0; i < mask.length; ++i )
							mask[ i ] = (byte) 0xFF;
						// Format 2 block is eight 0xFF bytes with the control byte 0x20 | length,
						// e.g. 0x26 for six digits. A length above 15 would spill into the high
						// nibble.
						mask[ 0 ] = (byte) ( 0x20 | pinLength );
					}
					else
						throw new IllegalArgumentException( "Unknown PIN format: " + pinFormat );
					
					return stmTermVerifyPINEx( hCard.getHandle(), pin, pinLevel.id, pinLength, ascii, mask, maskOffset, message, timeout );
				}
			}
		}
		catch ( StarcosException exn )
		{
			if ( exn.getErrorCode() == 366 )
				throw new UserCanceledException();
			else if ( exn.getErrorCode() == 367 )
				throw new TimeoutException();
			else
				throw exn;
		}
	}

	/**
	 * Verify the currently active PIN.
	 * @param pin The PIN to check.
	 * @return <c>true</c> if the PIN was correct (and it is now verified), <c>false</c> otherwise.
	 */
	public boolean verifyPIN( String pin ) throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { return stmVerifyPIN( hCard.getHandle(), 0, PinLevel.Current.id, pin ); }
	}

	/**
	 * Change the currently active PIN using the card reader's dialog.
	 * @return <c>true</c> if the PIN was correct, <c>false</c> otherwise.
	 */
	public boolean changePIN() throws StarcosException, UserCanceledException
	{
		return changePIN( 0 );
	}
	
	/**
	 * Change the currently active PIN using the card reader's dialog.
	 * @param pinLength Length of the PINs to be entered.
	 * @return <c>true</c> if the PIN was correct, <c>false</c> otherwise.
	 */
	public boolean changePIN( final int pinLength ) throws StarcosException, UserCanceledException
	{
		try
		{
			final Terminal.Handle hCard = getHandle();
			synchronized( hCard ) { return stmTermChangePIN( hCard.getHandle(), 0, PinLevel.Current.id, pinLength ); }
		}
		catch ( StarcosException exn )
		{
			// Only cancellation (366) is mapped here. A timeout stays a StarcosException.
			if ( exn.getErrorCode() == 366 )
				throw new UserCanceledException();
			else
				throw exn;
		}
	}

	public boolean changePIN( String oldPin, String newPin ) throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { return stmChangePIN( hCard.getHandle(), 0, PinLevel.Current.id, oldPin, newPin ); }
	}

	public byte[] ecdh( final ECPublicKey publicKey ) throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard )
		{
			// Coordinates come from BigInteger.toByteArray, which is two's complement, so a value
			// with its top bit set gains a leading zero byte. The order bit length is e.g. 256 for
			// a P-256 key.
			return stmECDHExchange(
				hCard.getHandle(),
				publicKey.getParams().getOrder().bitLength(),
				publicKey.getW().getAffineX().toByteArray(),
				publicKey.getW().getAffineY().toByteArray() );
		}
	}

	public byte[] computeSignature( final byte[] hash ) throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		// The hash upload and the signing must stay under one lock so another thread's stmPutHash
		// cannot replace the hash in between.
		synchronized( hCard )
		{
			stmPutHash( hCard.getHandle(), hash, 0, hash.length );
			return stmComputeSignature( hCard.getHandle() );
		}
	}

	public boolean verifySignature( final byte[] hash, final byte[] signature ) throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		// Same lock scope as computeSignature, for the same reason.
		synchronized( hCard )
		{
			stmPutHash( hCard.getHandle(), hash, 0, hash.length );
			return stmVerifySignature( hCard.getHandle(), signature );
		}
	}

	public byte[] encrypt( final byte[] data ) throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { return stmEncipher( hCard.getHandle(), data ); }
	}

	public byte[] decrypt( final byte[] data ) throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { return stmDecipher( hCard.getHandle(), data ); }
	}

	public void selectSecurityEnvironment( final int seNumber ) throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		// Always issued in restore mode with the given SE number.
		synchronized( hCard ) { stmManageSE( hCard.getHandle(), STM_SE_RESTORE, seNumber ); }
	}

	/*****************************************************
	 *  NATIVE
	 ****************************************************/

	private native int stmGetChannel( int chipcard ) throws StarcosException;
	
	private native void stmCloseChannel( int chipcard ) throws StarcosException;

	private native void stmActivatePIN( int chipcard ) throws StarcosException;
	
	private native void stmDeactivatePIN( int chipcard ) throws StarcosException;
	
	private native boolean stmVerifyPIN( int chipcard, int pinLen, int level, String pin ) throws StarcosException;
	
	private native boolean stmTermVerifyPIN( int chipcard, int term, int level, int length ) throws StarcosException;
	
	private native boolean stmTermVerifyPINEx( int chipcard, int pin, int pinLevel, int pinLength, boolean ascii, byte[] mask, int maskOffset, String message, int timeout ) throws StarcosException;
	
	private native boolean stmChangePIN( int chipcard, int pinLen, int level, String oldPin, String newPin ) throws StarcosException;

	private native boolean stmTermChangePIN( int chipcard, int pinLen, int level, int length ) throws StarcosException;

	private native void stmPutHash( int chipcard, byte[] hashValue, int hashValueOffset, int hashValueLength ) throws StarcosException;

	private native byte[] stmComputeSignature( int chipcard ) throws StarcosException;

	private native boolean stmVerifySignature( int chipcard, byte[] signature ) throws StarcosException;

	private native byte[] stmEncipher( int chipcard, byte[] in ) throws StarcosException;

	private native byte[] stmDecipher( int chipcard, byte[] in ) throws StarcosException;

	private native byte[] stmECDHExchange( int chipcard, int orderBitLength, byte[] keyX, byte[] keyY ) throws StarcosException;
	
	private native void stmManageSE( int chipcard, int mode, int se ) throws StarcosException;
	
	private native void stmSetSE( int chipcard, int fileID, int tag, byte[] content ) throws StarcosException;
	
	private native byte[] stmSendCard( int chipcard, byte[] in, int lenOut ) throws StarcosException;
}
