/*
 * Wraps another SmartCard and forwards each Card and SmartCard method it overrides to that card
 * unchanged, so a subclass can override just the calls it needs to alter. Because higher-level
 * calls such as getData and selectMF are forwarded whole, their APDUs go through the wrapped
 * card's transmit, not this class's transmit.
 */
package com.minetro.vitax.smartcard;

import javax.smartcardio.ATR;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

public class SmartCardDelegate extends SmartCard {
  /**
   * Receives every forwarded call; set once by the constructor.
   */
  private SmartCard card;

  public SmartCardDelegate(SmartCard card) {
    this.card = card;
  }

  @Override
  public void beginExclusive() throws CardException {
    card.beginExclusive();
  }

  @Override
  public void disconnect(boolean reset) throws CardException {
    card.disconnect(reset);
  }

  @Override
  public void endExclusive() throws CardException {
    card.endExclusive();
  }

  @Override
  public ATR getATR() {
    return card.getATR();
  }

  @Override
  public CardChannel getBasicChannel() {
    return card.getBasicChannel();
  }

  @Override
  public byte[] getData(int tag) throws CardException {
    return card.getData(tag);
  }

  @Override
  public FileInfo getNextFileInfo() throws CardException {
    return card.getNextFileInfo();
  }

  @Override
  public String getProtocol() {
    return card.getProtocol();
  }

  @Override
  public byte[] getRandomBytes(int length) throws CardException {
    return card.getRandomBytes(length);
  }

  @Override
  public CardChannel openLogicalChannel() throws CardException {
    return card.openLogicalChannel();
  }

  @Override
  public FileInfo selectApplication(byte[] applicationIdentifier) throws CardException {
    // Forwarded as a whole, so the wrapped card does the null check and builds the Application.
    return card.selectApplication(applicationIdentifier);
  }

  @Override
  public FileInfo selectMF() throws CardException {
    return card.selectMF();
  }

  @Override
  public void selectPrivateKey(int keyIdenfifier, int keyUsage, int algorithmIdentifier) throws CardException {
    card.selectPrivateKey(keyIdenfifier, keyUsage, algorithmIdentifier);
  }

  @Override
  public FileInfo selectRoot() throws CardException {
    return card.selectRoot();
  }

  @Override
  public void selectSecurityEnvironment(int seIdentifier) throws CardException {
    card.selectSecurityEnvironment(seIdentifier);
  }

  @Override
  public void setVerificationRequired(int password, boolean required) throws CardException {
    card.setVerificationRequired(password, required);
  }

  /**
   * Overriding only this in a subclass affects direct transmit calls; the other forwarded commands
   * still reach the wrapped card's own transmit.
   */
  @Override
  public ResponseAPDU transmit(CommandAPDU request) throws CardException {
    return card.transmit(request);
  }

  @Override
  public byte[] transmitControlCommand(int cmd, byte[] data) throws CardException {
    return card.transmitControlCommand(cmd, data);
  }

  @Override
  public byte[] getCardData(int tag) throws CardException {
    return card.getCardData(tag);
  }

  @Override
  public byte[] decrypt(byte[] cMessage) throws CardException {
    return card.decrypt(cMessage);
  }

  @Override
  public byte[] encrypt(byte[] cMessage) throws CardException {
    return card.encrypt(cMessage);
  }
}
