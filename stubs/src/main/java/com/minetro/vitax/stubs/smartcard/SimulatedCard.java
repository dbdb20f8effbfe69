/*
 * Part of the smart-card stand-in: what the simulated cards share, a T=1 card with its basic
 * channel only, which hands each command APDU to the card's process method.
 */
package com.minetro.vitax.stubs.smartcard;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

abstract class SimulatedCard extends Card {

    private final CardChannel channel = new Channel();
    private boolean connected = true;

    /** The response APDU (data and status word) to the command. */
    abstract byte[] process(CommandAPDU c);

    @Override
    public String getProtocol() {
        // Always T=1, even after a connect with "*"; a real PC/SC card reports the protocol
        // negotiated at connect.
        return "T=1";
    }

    @Override
    public CardChannel getBasicChannel() {
        checkConnected();
        return channel;
    }

    @Override
    public CardChannel openLogicalChannel() throws CardException {
        throw new CardException("Logical channels are not supported");
    }

    @Override
    public void beginExclusive() {
        // Only the connection is checked and no exclusive access is taken, unlike a real card,
        // which locks out other applications.
        checkConnected();
    }

    @Override
    public void endExclusive() {
        checkConnected();
    }

    @Override
    public byte[] transmitControlCommand(int controlCode, byte[] command) throws CardException {
        throw new CardException("Control commands are not supported");
    }

    @Override
    public void disconnect(boolean reset) {
        // The reset flag is ignored, unlike a real card, which is reset when it is true.
        connected = false;
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Card has been disconnected");
        }
    }

    private final class Channel extends CardChannel {

        @Override
        public Card getCard() {
            return SimulatedCard.this;
        }

        @Override
        public int getChannelNumber() {
            return 0;
        }

        @Override
        public ResponseAPDU transmit(CommandAPDU command) {
            checkConnected();
            return new ResponseAPDU(process(command));
        }

        @Override
        public int transmit(ByteBuffer command, ByteBuffer response) {
            byte[] apdu = new byte[command.remaining()];
            command.get(apdu);
            byte[] answer = transmit(new CommandAPDU(apdu)).getBytes();
            response.put(answer);
            return answer.length;
        }

        @Override
        public void close() {
            throw new IllegalStateException("The basic channel cannot be closed");
        }
    }

    static byte[] sw(int sw) {
        return answer(new byte[0], sw);
    }

    static byte[] answer(byte[] data, int sw) {
        byte[] r = Arrays.copyOf(data, data.length + 2);
        r[data.length] = (byte) (sw >> 8);
        r[data.length + 1] = (byte) sw;
        return r;
    }
}
