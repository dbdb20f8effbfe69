/*
 * Represents a file or application on a smart card and sends it ISO 7816 command APDUs through the
 * SmartCard held at construction. select, selectWithInfo, activate, deactivate and delete each
 * build a command, transmit it, and turn an unwanted status word into a SmartcardException.
 * activate, deactivate and the fallback path of delete select the file first, because their
 * commands carry no identifier and act on the currently selected file.
 */
package com.minetro.vitax.smartcard;

import java.io.IOException;

import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardFile  {
	private static final Logger log = LoggerFactory.getLogger(CardFile.class);
	
	/**
	 * These file type codes are passed as P1 of SELECT and of the delete-by-identifier command.
	 */
	static final int FILETYPE_DF = 0x01;
	static final int FILETYPE_EF = 0x02;
	static final int FILETYPE_APPLICATION = 0x04;
	
	private final SmartCard card;
	private final byte[] fileIdentifier;
	private final int shortFileIdentifier;
	private final int fileType;
	
	/**
	 * A non-null card is required, and the file needs a long identifier, a nonzero short
	 * identifier, or both; negative short identifiers are rejected.
	 */
	protected CardFile(SmartCard card, byte[] fileIdentifier, int sfi, int fileType) {
		if (card == null)
			throw new IllegalArgumentException("<null> card handle");
		if (sfi < 0)
			throw new IllegalArgumentException("Illegal short file identifier");
		if (sfi == 0 && fileIdentifier == null)
			throw new IllegalArgumentException("Missing (short) file identifier");
		
		this.card = card;
		this.fileIdentifier = fileIdentifier;
		this.shortFileIdentifier = sfi;
		this.fileType = fileType;
	}
	
	protected SmartCard getCard() {
		return card;
	}
	
	public byte[] getFileIdentifier() {
		return fileIdentifier;
	}
	
	public int getShortFileIdentifier() {
		return shortFileIdentifier;
	}
	
	public int getFileType() {
		return fileType;
	}
	
	/**
	 * Any exception from select, including a card error status, is reported as false.
	 */
	public boolean exists() {
		if (fileIdentifier == null)
			throw new IllegalStateException("You can only test the existence of files with a (long) file identifier.");
		
		try {
			select();   // if select fails, the file does not exist (or was not accessible)
		} catch (final Exception exn) {
			return false;
		}
		
		return true;
	}
	
	public void select() throws CardException {
		if (fileIdentifier == null)
			throw new IllegalStateException("You called SELECT on a file without specifying a (long) file identifier.");
		
		// Any identifier other than two zero bytes is sent to the card; for 0000 the method
		// returns without contacting the card.
		if (fileIdentifier.length != 2 || fileIdentifier[0] != 0x00 || fileIdentifier[1] != 0x00) {   // no SELECT is sent for FID 0000
			CommandAPDU request = new CommandAPDU(
					CLA.DEFAULT.getCode(),
					INS.SelectFile.getCode(),
					fileType,
					0b1100,   // return no FCI
					fileIdentifier);
			ResponseAPDU response = getCard().transmit(request);
			
			int error = response.getSW();
			if (error != 0x9000)
				throw new SmartcardException(error);
		}
	}
	
	/**
	 * The first attempt uses P2 = 04 and asks for up to 200 response bytes; if the card answers
	 * 6A81, the same request is repeated with P2 = 00.
	 */
	public FileInfo selectWithInfo() throws CardException {
		if (fileIdentifier == null)
			throw new IllegalStateException("You called SELECT on a file without specifying a (long) file identifier.");
		
		// 1st attempt
		CommandAPDU request = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.SelectFile.getCode(),
				fileType,
				0b0100,   // first or only occurrence
				fileIdentifier,
				200);
		ResponseAPDU response = getCard().transmit(request);              
		
		int error = response.getSW();
		if (error == 0x6A81) {
			// 2nd attempt with P2 = 0 if the first one is not supported
			request = new CommandAPDU(
					CLA.DEFAULT.getCode(),
					INS.SelectFile.getCode(),
					fileType,
					0b0000,   // first or only occurrence
					fileIdentifier,
					200);
			response = getCard().transmit(request);
			error = response.getSW();
		}
		
		// Status 6282 is accepted alongside 9000, and the response data is then parsed by
		// FileInfo; a parse failure becomes a CardException.
		if (error != 0x9000 && error != 0x6282)
			throw new SmartcardException(error);
		
		try {
			return new FileInfo(response.getData());
		} catch (IOException exn) {
			throw new CardException("Could not parse FCP: " + exn);
		}
	}
	
	public void activate() throws CardException {
		this.select();
		
		CommandAPDU request = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.Activate.getCode(),
				0, 0);
		ResponseAPDU response = getCard().transmit(request);
		
		int error = response.getSW();
		if (error != 0x9000)
			throw new SmartcardException(error);
	}
	
	public void deactivate() throws CardException {
		this.select();
		
		CommandAPDU request = new CommandAPDU(
				CLA.DEFAULT.getCode(),
				INS.Deactivate.getCode(),
				0, 0);
		ResponseAPDU response = getCard().transmit(request);
		
		int error = response.getSW();
		if (error != 0x9000)
			throw new SmartcardException(error);
	}
	
	public void delete() throws CardException {
		deleteImpl(CLA.DEFAULT);
	}
	
	private void deleteImpl(CLA cla) throws CardException {
		if (this.getFileIdentifier() == null)
			throw new IllegalStateException("You called DELETE on a file without specifying a (long) file identifier.");
		
		// The catch also takes the SmartcardException thrown just above for a non-9000 status, so
		// any failure of delete-by-identifier leads to the fallback. Errors from the fallback
		// reach the caller.
		try {
			// 1st attempt: try deleting by ID
			CommandAPDU request = new CommandAPDU(
					cla.getCode(),
					INS.Delete.getCode(),
					this.getFileType(),
					0,
					this.getFileIdentifier());
			ResponseAPDU response = getCard().transmit(request);
			
			int error = response.getSW();
			if (error != 0x9000)
				throw new SmartcardException(error);
		} catch (Exception exn) {
			// 2nd attempt: try deleting with single-select
			log.warn("Deleting by ID failed");
			
			// If this select fails, its CardException propagates and no delete without an
			// identifier is sent.
			this.select();
			
			CommandAPDU request = new CommandAPDU(
					cla.getCode(),
					INS.Delete.getCode(),
					0, 0);
			ResponseAPDU response = getCard().transmit(request);
			
			int error = response.getSW();
			if (error != 0x9000)
				throw new SmartcardException(error);
		}
	}
}
