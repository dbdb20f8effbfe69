/*
 * Wraps a smart card and, when built, reads the whole transparent file 0x2f02 to keep the card
 * number as a hex string.
 */
package com.minetro.vitax.smartcard.svat;

import com.minetro.vitax.smartcard.SmartCard;
import com.minetro.vitax.smartcard.SmartCardDelegate;
import com.minetro.vitax.smartcard.TransparentEF;
import com.minetro.vitax.util.StringTools;

import java.util.Arrays;

import javax.smartcardio.CardException;

public class Ecard extends SmartCardDelegate{
	
	private final String cardNumber;
	
	public Ecard(SmartCard card) throws CardException 
	{
		super(card);
		TransparentEF e = new TransparentEF(this, 0x2f02);
		byte[] content = e.readAll();
		// The first two bytes of the file are dropped and the rest is written as hex with no
		// separator.
		cardNumber = StringTools.toHexString(Arrays.copyOfRange(content, 2, content.length), "");
	}
	
	public String getCardNumber()
	{
		return cardNumber;
	}
}
