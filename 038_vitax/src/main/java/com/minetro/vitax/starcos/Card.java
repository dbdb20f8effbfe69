/*
 * Represents a card in a reader slot as a javax.smartcardio-style card, where each operation calls
 * a native method with the integer handle from its Terminal. Every native call first fetches the
 * Terminal.Handle and synchronizes on that object. Channel objects made by this card reach the
 * same handle through getHandle, so their native calls are serialized on the same lock.
 * Construction already requests the card from the slot and reads its ATR. Some native error codes
 * are turned into return values or ignored instead of being thrown.
 */
package com.minetro.vitax.starcos;

import com.minetro.vitax.smartcard.SmartCard;

import javax.smartcardio.ATR;

public class Card extends SmartCard
{
	private final Terminal terminal;
	private final String protocol;
	
	/**
	 * Package-private, so cards are created inside this package. The constructor fails with
	 * StarcosException if the request or the ATR read fails.
	 */
	Card( final Terminal terminal, final String protocol ) throws StarcosException
	{
		this.terminal = terminal;
		this.protocol = protocol;
		
		final Terminal.Handle hCard = getHandle();
		
		synchronized( hCard )
		{
			// Asks the reader for the card in this terminal's slot, waiting for it with a timeout
			// of 10.
			stmRequest( hCard.getHandle(), terminal.getSlot(), true/*wait for card*/, "Karte stecken", 10 );
			
			// The ATR bytes are discarded here; getATR reads them again on demand.
			stmGetATR( hCard.getHandle() );
		}
	}
	
	Terminal.Handle getHandle() throws StarcosException
	{
		return terminal.getHandle();
	}
	
	Terminal getTerminal()
	{
		return terminal;
	}

	@Override
	public void beginExclusive() throws StarcosException
	{
		Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { stmBeginExclusive( hCard.getHandle() ); }
	}

	@Override
	public void endExclusive() throws StarcosException
	{
		Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { stmEndExclusive( hCard.getHandle() ); }
	}

	/**
	 * Error code 323 from the reset/disconnect step is ignored so the terminal can still be
	 * closed. Any other error is rethrown before close runs, which leaves the terminal open.
	 */
	public void disconnect( final boolean reset, final boolean close ) throws StarcosException
	{
		try
		{
			disconnect( reset );
		}
		catch ( StarcosException exn )
		{
			if ( exn.getErrorCode() != 323 ) throw exn;
		}
		
		if ( close ) terminal.close();
	}
	
	@Override
	public void disconnect( final boolean reset ) throws StarcosException
	{
		Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { stmDisconnect( hCard.getHandle(), reset ); }
	}
	
	/**
	 * Show a message in the card reader's display and eject the card.
	 * 
	 * @param message The message to display.
	 * @param timeout The timeout passed to the reader.
	 * @return <c>true</c> if the ejection was successful, <c>false</c> if it was aborted.
	 */
	public boolean eject( final String message, final int timeout ) throws StarcosException
	{
		try
		{
			final Terminal.Handle hCard = getHandle();
			synchronized( hCard ) { stmEject( hCard.getHandle(), message, timeout ); }
			return true;
		}
		catch ( final StarcosException exn )
		{
			// Error code 368 becomes the false return described above; every other code
			// propagates.
			if ( exn.getErrorCode() == 368 )
				return false;
			else
				throw exn;
		}
	}
	
	public byte[] getIccUid() throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { return stmGetIccUid( hCard.getHandle(), terminal.getSlot() ); }
	}
	
	/**
	 * Returns null instead of throwing when the native call fails, because the overridden
	 * signature declares no checked exception.
	 */
	@Override
	public ATR getATR()
	{
		try
		{
			final Terminal.Handle hCard = getHandle();
			synchronized( hCard ) { return new ATR( stmGetATR( hCard.getHandle() ) ); }
		}
		catch ( StarcosException exn )
		{
			return null;
		}
	}

	/**
	 * Each call builds a new Channel wrapper around this card; no channel object is cached.
	 */
	@Override
	public Channel getBasicChannel()
	{
		return new Channel( this );
	}

	@Override
	public String getProtocol()
	{
		return protocol;
	}

	@Override
	public Channel openLogicalChannel() throws StarcosException
	{
		try
		{
			final Terminal.Handle hCard = getHandle();
			synchronized( hCard ){ stmOpenChannel( hCard.getHandle() ); }
		}
		catch ( StarcosException exn )
		{
			// Error code 1 is tolerated, and a Channel is still returned even though opening
			// reported it.
			if ( exn.getErrorCode() != 1 ) throw exn;
		}
		
		return new Channel( this );
	}
	
	/**
	 * Always throws UnsupportedOperationException; control commands cannot be sent through this
	 * class.
	 */
	@Override
	public byte[] transmitControlCommand( int controlCode, byte[] command ) throws StarcosException
	{
		throw new UnsupportedOperationException();
	}
	
	/*****************************************************
	 *  EXTENSION
	 ****************************************************/
	
	public int getType() throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { return stmGetType( hCard.getHandle() ); }
	}
	
	@Override
	public byte[] getCardData( int what ) throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard ) { return stmGetCardData( hCard.getHandle(), what ); }
	}
	
	/**
	 * The three getters below pass selectors 0, 1 and 2 to getCardData.
	 */
	public byte[] getSerialNumber() throws StarcosException
	{
		return getCardData( 0 );
	}
	
	public byte[] getOS() throws StarcosException
	{
		return getCardData( 1 );
	}
	
	public byte[] getManufacturer() throws StarcosException
	{
		return getCardData( 2 );
	}
	
	/*****************************************************
	 *  NATIVE
	 ****************************************************/
	
	private native void stmRequest( int handle, int slot, boolean waitForCard, String message, int timeout ) throws StarcosException;
	private native byte[] stmGetIccUid( int handle, int slotNumber ) throws StarcosException;
	private native void stmDisconnect( int handle, boolean reset ) throws StarcosException;
	private native void stmEject( int handle, String text, int timeout ) throws StarcosException;
	private native void stmBeginExclusive( int handle ) throws StarcosException;
	private native void stmEndExclusive( int handle ) throws StarcosException;	
	private native byte[] stmGetATR( int handle ) throws StarcosException;
	private native byte[] stmGetCardData( int handle, int what ) throws StarcosException;
	private native int stmGetType( int handle ) throws StarcosException;
	private native void stmOpenChannel( int handle ) throws StarcosException;
}
