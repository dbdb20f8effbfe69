package com.minetro.vitax.smartcard.gematik;

import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.util.StringTools;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the secure messaging scheme for the eGK smart card.
 */
public class SecureMessagingWrapper
{
	private static final Logger log = LoggerFactory.getLogger(SecureMessagingWrapper.class);
	
	private final SecretKey keyEnc;
	private final SecretKey keyMac;
	private long sscEnc;
	private long sscMac;
	
	public SecureMessagingWrapper(SecretKey keyEnc, SecretKey keyMac)
	{
		this(keyEnc, keyMac, 0, 0);
	}
	
	/**
	 * sscEnc and sscMac are the start values of the send sequence counters for the IV and the MAC
	 * start block; the two-key constructor starts both at 0. Both count up by one before each
	 * command and each response, so the first command uses start value + 1.
	 */
	public SecureMessagingWrapper(SecretKey keyEnc, SecretKey keyMac, long sscEnc, long sscMac)
	{
		this.keyEnc = keyEnc;
		this.keyMac = keyMac;
		this.sscEnc = sscEnc;
		this.sscMac = sscMac;
	}

	/**
	 * Wraps a plain command. Data goes in plain under tag 0x81 when keyEnc is null, and encrypted
	 * under 0x87 otherwise. A MAC covers the original command bytes and the Le object.
	 */
	public CommandAPDU encrypt(CommandAPDU command) throws GeneralSecurityException
	{
		byte[] message = command.getBytes();
		byte[] data = command.getData();
		sscEnc++;
		sscMac++;
		
		// Cs
		byte[] le;
		if (message.length == 4)
		{
			// command apdu has the form 'CLA INS P1 P2'
			byte[] lc = le = new byte[0];
		}
		else if (message.length == 5)
		{
			// command apdu has the form 'CLA INS P1 P2 LE'
			byte[] lc = new byte[0];
			le = new byte[] { message[4] };
		}
		else
		{
			// A zero byte right after the header marks extended length fields.
			if (message[4] == 0x0)
			{
				// Seven bytes with a leading zero are the header plus a three-byte extended Le,
				// with no data.
				if (message.length == 7)
				{
					// command apdu has the form 'CLA INS P1 P2 Le:00xxxx'
					byte[] lc = new byte[0];
					le = Arrays.copyOfRange(message, 4, 7);
				}
				else
				{
					// command apdu has the form 'CLA INS P1 P2 Lc:00xxxx y...y Le:yyyy'
					byte[] lc = Arrays.copyOfRange(message, 4, 4 + 3);
					le = Arrays.copyOfRange(message, 4 + 3 + command.getNc(), message.length);
				}
			}
			else
			{
				// command apdu has the form 'CLA INS P1 P2 Lc:xx y...y Le:yy'
				byte[] lc = new byte[] { message[4] };
				// With a short Lc, whatever follows the data is Le: either nothing or one byte.
				le = Arrays.copyOfRange(message, 4 + 1 + command.getNc(), message.length);
			}
		}
		
		// Cs'
		if (le.length > 0)
		{
			// (byte) -105 is 0x97. The Le object is tag, length and then the Le bytes, so Le 00
			// gives 97 01 00.
			le = EGK.concat(new byte[] { (byte) -105, (byte) le.length }, le);
		}
		
		// Cs''
		byte[] encryptedData;
		if (keyEnc == null)
		{
			// (byte) -127 is 0x81. The plain data follows its BER-coded length.
			encryptedData = EGK.concat(new byte[] { (byte) -127 }, encodeLength(data.length), data);
		}
		else
		{
			byte[] c_data = encrypt(keyEnc, sscEnc, data);
			// (byte) -121 is 0x87. Its length also counts the key-type byte, so a 16-byte
			// cryptogram is encoded as length 17 (0x11).
			encryptedData = EGK.concat(new byte[] { (byte) -121 }, encodeLength(c_data.length + 1), getKeyType(keyEnc), c_data);
		}
		
		// CML
		byte[] mac = calculateMac(keyMac, sscMac, message, le);
		
		// CMDO
		byte[] mdo = EGK.concat(new byte[] { (byte) -114, (byte) mac.length }, mac);
		
		// third level CLA
		byte[] newCmd = { (byte) (command.getCLA() | 0xC), (byte) command.getINS(), (byte) command.getP1(), (byte) command.getP2() };
		
		// Cc
		byte[] newData = EGK.concat(encryptedData, le, mdo);
		// Data of 256 bytes or more needs the extended Lc form 00 hi lo, so 300 bytes gives 00 01
		// 2C. Shorter data takes a single length byte.
		if (newData.length >= 256)
		{
			newData = EGK.concat(new byte[] { 
					0, 
					(byte)((newData.length >>> 8) & 0xff), 
					(byte)((newData.length)		& 0xff) }, 
					newData);
		}
		else
		{
			newData = EGK.concat(new byte[] { (byte) newData.length }, newData);
		}
		
		// Le
		byte[] wildcardShort = { 0 };
		byte[] wildcardExtended = { 0, 0 };
		
		boolean extendedLE = (data.length == 0) ? (le.length == 0 ? false : true) : (le.length == 0 ? newData.length < 256 ? false : true : true);
		// the extended Le wildcard is sent only after an extended Lc
		extendedLE = newData[0] == 0;
		
		byte[] newCommand = EGK.concat(newCmd, newData, extendedLE ? wildcardExtended : wildcardShort);
		
		log.debug(StringTools.toHexString(newCommand, " "));
		
		return new CommandAPDU(newCommand);
	}
	
	public ResponseAPDU decrypt(ResponseAPDU response)
	{
		log.debug("Response bytes: {}", StringTools.toHexString(response.getBytes(), " "));
		// the card counts its response as well
		sscEnc++;
		sscMac++;
		return response;
	}
	
	static byte[] encrypt(SecretKey key, long ssc, byte[]... message) throws GeneralSecurityException
	{
		// The IV comes from the counter, so the same key and counter always give the same IV.
		byte[] iv = EGK.i2os(ssc, 8);
		return CryptoEngine.getSoftwareCrypt().encrypt(key, new IvParameterSpec(iv), message);
	}
	
	static byte[] decrypt(SecretKey key, byte[] iv, byte[]... message) throws GeneralSecurityException
	{
		return CryptoEngine.getSoftwareCrypt().decrypt(key, new IvParameterSpec(iv), message);
	}
	
	static byte[] calculateMac(SecretKey key, long ssc, byte[] message, byte[] leDO) throws GeneralSecurityException
	{
		// The counter block goes through EGK.paddingISO and is passed to the retail MAC ahead of
		// the message and the Le object.
		byte[] mac = EGK.i2os(ssc, 8);
		mac = EGK.paddingISO(mac, 8);
		mac = CryptoEngine.getSoftwareCrypt().calculateRetailMac(key, mac, message, leDO);
		return mac;
	}
	
	/**
	 * BER length coding: below 0x80 takes one byte, up to 0xFF is 81 xx, and up to 0xFFFF is 82 hi
	 * lo. For example, 200 gives 81 C8 and 300 gives 82 01 2C. Values of 65536 and above throw.
	 */
	static byte[] encodeLength(int length)
	{
		if (length < 0x80) // 10000000
		{
			return new byte[] { (byte) length };
		}
		else if (length < 0x100)
		{
			return new byte[] { (byte) 0x81, (byte) length };
		}
		else if (length < 0x10000)
		{
			return new byte[] { (byte) 0x82, (byte)((length >>> 8) & 0xff), (byte)(length & 0xff) };
		}
		
		throw new IllegalArgumentException("too big");
	}
	
	/**
	 * Maps the key algorithm to the byte placed before the cryptogram: AES gives 0x02 and 3TDES
	 * gives 0x01. Any other algorithm throws.
	 */
	private static byte[] getKeyType(SecretKey key)
	{
		if (key.getAlgorithm().equals("AES"))
		{
			return new byte[] { 0x02 };
		}
		else if (key.getAlgorithm().equals("3TDES"))
		{
			return new byte[] { 0x01 };
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
}
