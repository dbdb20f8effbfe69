/*
 * Extends the javax.smartcardio Card with ISO 7816-4 operations that each build one command APDU,
 * send it through transmit on the basic channel and check the status word, throwing
 * SmartcardException on any unaccepted one. SELECT-style calls parse the returned FCP into a
 * FileInfo; the MANAGE SECURITY ENVIRONMENT calls set up keys for the ENCIPHER-based encrypt and
 * decrypt. The static pin2bytes encodes a PIN in one of four formats using the toBCD helper.
 */
package com.minetro.vitax.smartcard;

import com.minetro.vitax.crypto.CryptoEngine;

import java.io.IOException;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SmartCard extends Card {
  private final Logger LOG = LoggerFactory.getLogger(SmartCard.class);

  /**
   * Returns the argument itself when it is already a SmartCard, so wrapping is not repeated;
   * otherwise wraps it in SmartCardImpl.
   */
  public static SmartCard create(Card card) {
    if (card instanceof SmartCard)
      return (SmartCard) card;
    return new SmartCardImpl(card);
  }

  /**
   * Each command built in this class goes through this method, so a subclass overriding it changes
   * how all of them are sent.
   */
  public ResponseAPDU transmit(CommandAPDU request) throws CardException {
    return getBasicChannel().transmit(request);
  }

  /**
   * GET CHALLENGE
   */
  public byte[] getRandomBytes(int length) throws CardException {
    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.GetChallenge.getCode(), 0x00,
        0x00, length);
    ResponseAPDU response = transmit(request);
    if (response.getSW() != 0x9000)
      throw new SmartcardException(response.getSW());
    return response.getData();
  }

  /**
   * GET DATA
   */
  public byte[] getData(int tag) throws CardException {
    // A two-byte tag is split across P1 and P2, e.g. 0x5F20 gives P1 0x5F and P2 0x20; up to 255
    // bytes are requested.
    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.GetData.getCode(), (tag >>> 8)
        & 0xFF, tag & 0xFF, 0xFF);
    ResponseAPDU response = transmit(request);
    if (response.getSW() != 0x9000)
      throw new SmartcardException(response.getSW());
    return response.getData();
  }

  /**
   * Read card data (proprietary command, CLA 0x80, INS 0xF6)
   */
  public byte[] getCardData(int tag) throws CardException {
    // The raw five-byte APDU ends in Le 0x00, which in a short APDU asks for up to 256 bytes; only
    // the low byte of tag is sent.
    CommandAPDU request = new CommandAPDU(new byte[] { (byte) 0x80, (byte) 0xF6, 0x00, (byte) tag,
        0x00 });
    ResponseAPDU response = transmit(request);
    if (response.getSW() != 0x9000)
      throw new SmartcardException(response.getSW());
    return response.getData();
  }

  public FileInfo selectMF() throws CardException {
    // ISO 7816-4 SELECT COMMAND
    // master file identifier
    byte[] data = { 0x3F, 0x00 };
    // P1 0x00 selects by file identifier 3F00 and P2 0x04 asks for the FCP, with up to 0xC8 (200)
    // bytes expected; status 0x6282 is also accepted.
    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.SelectFile.getCode(), 0x00,
        0x04, data, 0xC8);
    ResponseAPDU response = transmit(request);
    int error = response.getSW();
    if (error != 0x9000 && error != 0x6282 /* end of file */)
      throw new SmartcardException(error);
    try {
      return new FileInfo(response.getData());
    } catch (IOException exn) {
      throw new CardException("Could not parse FCP");
    }
  }

  /**
   * No name is sent, and P2 0x04 asks for the first occurrence with its FCP; an FCP that fails to
   * parse becomes a plain CardException.
   */
  public FileInfo selectRoot() throws CardException {
    // select by DF name, return FCP
    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.SelectFile.getCode(), 0x04,
        0x04, 0xC8);
    ResponseAPDU response = transmit(request);
    int error = response.getSW();
    if (error != 0x9000 && error != 0x6282 /* end of file */)
      throw new SmartcardException(error);
    try {
      return new FileInfo(response.getData());
    } catch (IOException exn) {
      throw new CardException("Could not parse FCP");
    }
  }

  public FileInfo selectApplication(byte[] applicationIdentifier) throws CardException {
    if (applicationIdentifier == null)
      throw new IllegalArgumentException("Application identifier may not be null");

    return new Application(this, applicationIdentifier).selectWithInfo();
  }

  /**
   * P2 0x06 is the FCP bit 0x04 plus the next-occurrence bit, so each call asks the card for the
   * next DF matching the empty name.
   */
  public FileInfo getNextFileInfo() throws CardException {
    // select next occurrence by DF name, return FCP
    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.SelectFile.getCode(), 0x04,
        0x06, 0xC8);
    ResponseAPDU response = transmit(request);
    int error = response.getSW();
    if (error != 0x9000 && error != 0x6282 /* end of file */)
      throw new SmartcardException(error);
    try {
      return new FileInfo(response.getData());
    } catch (IOException exn) {
      throw new CardException("Could not parse FCP");
    }
  }

  public void selectSecurityEnvironment(int seIdentifier) throws CardException {
    // P1 0xF3 restores the security environment numbered in P2; no data is sent.
    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(),
        INS.ManageSecurityEnvironment.getCode(), 0xF3, seIdentifier);
    ResponseAPDU response = transmit(request);
    int error = response.getSW();
    if (error != 0x9000)
      throw new SmartcardException(error);
  }

  public void selectPrivateKey(int keyIdenfifier, int keyUsage, int algorithmIdentifier)
      throws CardException {
    // The data is two TLVs, 84 01 key reference and 80 01 algorithm reference, each cut to one
    // byte; P1 0x41 with keyUsage in P2 tells the card which template to set.
    byte[] data = new byte[6];
    data[0] = (byte) 0x84;
    data[1] = 1;
    data[2] = (byte) keyIdenfifier;
    data[3] = (byte) 0x80;
    data[4] = 1;
    data[5] = (byte) algorithmIdentifier;

    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(),
        INS.ManageSecurityEnvironment.getCode(), 0x41, keyUsage, data);
    ResponseAPDU response = transmit(request);
    int error = response.getSW();
    if (error != 0x9000)
      throw new SmartcardException(error);
  }

  public void setVerificationRequired(int password, boolean required) throws CardException {
    // P1 0x01 with the password reference in P2 selects the reference data the requirement applies
    // to.
    final CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), required ? INS.EnableVerificationRequirement
        .getCode() : INS.DisableVerificationRequirement.getCode(), 0x01, password);

    final ResponseAPDU response = transmit(request);
    final int error = response.getSW();
    if (error != 0x9000) {
      throw new SmartcardException(error);
    }
  }

  /**
   * PSO : ENCIPHER
   */
  public byte[] encrypt(byte[] c_message) throws CardException {
    // A leading 0x00 byte makes the data one longer than the message; 512 expected bytes exceeds
    // 256, so CommandAPDU builds an extended-length APDU.
    byte[] data = new byte[c_message.length + 1];
    data[0] = (byte) 0x00;
    System.arraycopy(c_message, 0, data, 1, c_message.length);

    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.Encipher.getCode(), 0x86, 0x80, data, 512);
    ResponseAPDU response = transmit(request);
    int error = response.getSW();
    if (error != 0x9000)
      throw new SmartcardException(error);

    return response.getData();
  }

  /**
   * PSO : DECIPHER
   */
  public byte[] decrypt(byte[] c_message) throws CardException {
    byte[] data = new byte[c_message.length + 1];
    data[0] = (byte) 0x00;
    System.arraycopy(c_message, 0, data, 1, c_message.length);

    // Same ENCIPHER instruction as encrypt with P1 and P2 swapped to 0x80 and 0x86, which asks the
    // card to decipher.
    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.Encipher.getCode(), 0x80, 0x86, data, 512);
    ResponseAPDU response = transmit(request);
    int error = response.getSW();
    if (error != 0x9000)
      throw new SmartcardException(error);

    return response.getData();
  }

  /**
   * Packs digits two per byte, high nibble first, from offset; with an odd count the last digit
   * keeps the existing low nibble, e.g. 12345 over FF bytes gives 12 34 5F. Any non-digit throws.
   */
  private static void toBCD(char[] pin, byte[] bcd, int offset) {
    boolean odd = true;
    int value = 0;

    for (int i = 0; i < pin.length; i++) {
      int digit = pin[i] - '0';
      if (digit < 0 || digit > 9)
        throw new IllegalArgumentException("Illegal PIN character '" + pin[i] + "'");
      if (odd)
        value = digit << 4;
      else {
        value |= digit;
        bcd[offset++] = (byte) value;
      }

      odd = !odd;
    }

    if (!odd)
      bcd[offset] = (byte) (value | (bcd[offset] & 0xF));
  }

  public static byte[] pin2bytes(PinFormat format, char[] pin) {
    // Every format takes 4 to 12 digits; ASCII allows at most 8.
    if (pin == null || pin.length < 4 || pin.length > 12)
      throw new IllegalArgumentException("Illegal PIN length");
    if (format == PinFormat.ASCII) {
      if (pin.length > 8)
        throw new IllegalArgumentException("Illegal PIN length");

      byte[] data = new byte[pin.length];
      for (int i = 0; i < pin.length; i++)
        data[i] = (byte) pin[i];

      return data;

    } else if (format == PinFormat.BCD) {
      byte[] data = new byte[(pin.length + 1) / 2];
      for (int i = 0; i < data.length; i++)
        data[i] = (byte) 0xFF;

      toBCD(pin, data, 0);
      return data;

    } else if (format == PinFormat.FORMAT1 || format == PinFormat.FORMAT2) {
      byte[] data;
      if (format == PinFormat.FORMAT2) {
        data = new byte[8];
        for (int i = 0; i < data.length; i++)
          data[i] = (byte) 0xFF;
      } else
        data = CryptoEngine.getSoftwareCrypt().random(8);

      // The control nibble 1 or 2 is followed by the PIN length, e.g. FORMAT2 with 1234 gives 24
      // 12 34 FF FF FF FF FF.
      data[0] = (byte) ((format == PinFormat.FORMAT1 ? 0x10 : 0x20) + pin.length);
      toBCD(pin, data, 1);
      return data;
    } else
      throw new IllegalArgumentException("Unknown PIN format: " + format);
  }
}
