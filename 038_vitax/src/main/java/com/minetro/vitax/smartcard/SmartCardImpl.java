package com.minetro.vitax.smartcard;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;

/**
 * SmartCard on top of a plain javax.smartcardio card: the Card methods are forwarded to it, the
 * ISO 7816-4 commands of SmartCard go through its basic channel.
 */
public class SmartCardImpl extends SmartCard {
  private final Card card;

  public SmartCardImpl(Card card) {
    this.card = card;
  }

  @Override
  public ATR getATR() {
    return card.getATR();
  }

  @Override
  public String getProtocol() {
    return card.getProtocol();
  }

  @Override
  public CardChannel getBasicChannel() {
    return card.getBasicChannel();
  }

  @Override
  public CardChannel openLogicalChannel() throws CardException {
    return card.openLogicalChannel();
  }

  @Override
  public void beginExclusive() throws CardException {
    card.beginExclusive();
  }

  @Override
  public void endExclusive() throws CardException {
    card.endExclusive();
  }

  @Override
  public byte[] transmitControlCommand(int controlCode, byte[] command) throws CardException {
    return card.transmitControlCommand(controlCode, command);
  }

  @Override
  public void disconnect(boolean reset) throws CardException {
    card.disconnect(reset);
  }
}
