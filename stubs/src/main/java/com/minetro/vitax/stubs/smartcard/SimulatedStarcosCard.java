/*
 * Stand-in for a plain STARCOS card (neither a health card nor a LifeKey card by its ATR) in the
 * simulated PC/SC terminal, so the client's VxCardNative path (SmartCardInterface.openCard(true),
 * TestVxCard) can run here. Chosen with -Dcom.minetro.vitax.stubs.smartcard.card=starcos (see
 * SimulatedCardProvider). It answers the commands VxCardNative sends:
 * - 80 F6 00 <what> (card data): 00 the serial number, 01 the card OS, 02 the manufacturer;
 * - 20 18 01 00 (PIN verification on the terminal's PIN pad, CT-BCS): the simulated terminal asks
 *   for the PIN in a window showing the prompt (50 tag) and verifies it against the card's PIN
 *   123456 (three tries; 63Cx on a wrong PIN, 6983 when blocked, 6401 when cancelled or without a
 *   display);
 * - 80 20 00 00 (PIN state): 9000 once verified, else 63Cx with the tries left.
 * Every other command answers 6D00 (instruction not supported).
 */
package com.minetro.vitax.stubs.smartcard;

import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;

import javax.smartcardio.ATR;
import javax.smartcardio.CommandAPDU;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public final class SimulatedStarcosCard extends SimulatedCard {

    /** T=1, no TA1, historical bytes "VXSTARCS", check byte 00: the same card as the JStarcos stand-in's. */
    private static final byte[] ATR_BYTES = { 0x3b, (byte) 0x88, (byte) 0x80, 0x01, 'V', 'X', 'S', 'T', 'A', 'R', 'C', 'S', 0 };
    private static final byte[] SERIAL = { (byte) 0x80, 0x27, 0x60, 0x01, 0x23, 0x45, 0x67, (byte) 0x89 };
    private static final byte[] OS = "STARCOS 3.0".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] MANUFACTURER = "SIMULATED".getBytes(StandardCharsets.US_ASCII);
    private static final String PIN = "123456";

    static {
        for (int i = 1; i < ATR_BYTES.length - 1; i++) {
            ATR_BYTES[ATR_BYTES.length - 1] ^= ATR_BYTES[i];
        }
    }

    private boolean pinVerified;
    private int pinTries = 3;

    @Override
    public ATR getATR() {
        return new ATR(ATR_BYTES);
    }

    @Override
    synchronized byte[] process(CommandAPDU c) {
        if (c.getCLA() == 0x80 && c.getINS() == 0xf6 && c.getP1() == 0) {
            switch (c.getP2()) {
            case 0:
                return answer(SERIAL, 0x9000);
            case 1:
                return answer(OS, 0x9000);
            case 2:
                return answer(MANUFACTURER, 0x9000);
            default:
                return sw(0x6a88);
            }
        }
        if (c.getCLA() == 0x20 && c.getINS() == 0x18 && c.getP1() == 0x01) {
            return verifyOnPinPad(c.getData());
        }
        if (c.getCLA() == 0x80 && c.getINS() == 0x20 && c.getNc() == 0) {
            return sw(pinVerified ? 0x9000 : 0x63c0 | pinTries);
        }
        return sw(0x6d00);
    }

    /** Data: 52 (command to perform) with the VERIFY command, then optionally 50 (prompt). */
    private byte[] verifyOnPinPad(byte[] data) {
        if (data.length < 2 || data[0] != 0x52) {
            return sw(0x6a80);
        }
        int end = 2 + (data[1] & 0xff);
        String prompt = "PIN";
        if (end + 2 <= data.length && data[end] == 0x50) {
            prompt = new String(data, end + 2, Math.min(data[end + 1] & 0xff, data.length - end - 2));
        }
        if (pinTries == 0) {
            return sw(0x6983);
        }
        String pin = enterPin(prompt);
        if (pin == null) {
            return sw(0x6401);
        }
        pinVerified = PIN.equals(pin);
        pinTries = pinVerified ? 3 : pinTries - 1;
        return sw(pinVerified ? 0x9000 : 0x63c0 | pinTries);
    }

    /** The terminal's PIN pad: a window with the prompt; null when cancelled or without a display. */
    private static String enterPin(String prompt) {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        JPasswordField field = new JPasswordField(8);
        int choice = JOptionPane.showConfirmDialog(null, new Object[] { prompt, field }, "Simulated card terminal: PIN pad",
                JOptionPane.OK_CANCEL_OPTION);
        return choice == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
    }
}
