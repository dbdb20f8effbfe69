/*
 * Stand-in for a PC/SC card reader with a German health card in it, so the project's
 * javax.smartcardio code (038 smartcard, 001 client/card) can run here. A security provider with a
 * TerminalFactory of type "Simulated": one terminal ("Simulated Card Terminal 0") that always holds
 * a SimulatedEgk. It is chosen by javax.smartcardio.TerminalFactory.DefaultType=Simulated (JDK 17
 * reads it as a system property) with this provider registered:
 * java -Djava.security.properties=<stubs>/src/main/resources/smartcard-stand-in.security
 * -Djavax.smartcardio.TerminalFactory.DefaultType=Simulated, with the stubs jar on the class path.
 * -Dcom.minetro.vitax.stubs.smartcard.card=starcos puts a plain STARCOS card (SimulatedStarcosCard)
 * into the terminal instead.
 */
package com.minetro.vitax.stubs.smartcard;

import java.security.Provider;
import java.util.Collections;
import java.util.List;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactorySpi;

public final class SimulatedCardProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public static final String TYPE = "Simulated";

    /** System property choosing the card in the terminal: egk (default) or starcos (SimulatedStarcosCard). */
    public static final String CARD_SETTING = "com.minetro.vitax.stubs.smartcard.card";

    public SimulatedCardProvider() {
        super("SimulatedCard", "1.0", "Simulated card terminal with a health card");
        put("TerminalFactory." + TYPE, Factory.class.getName());
    }

    public static final class Factory extends TerminalFactorySpi {
        private final Terminals terminals = new Terminals();

        public Factory(Object parameter) {
        }

        @Override
        protected CardTerminals engineTerminals() {
            return terminals;
        }
    }

    static final class Terminals extends CardTerminals {
        private final Terminal terminal = new Terminal();

        @Override
        public List<CardTerminal> list(State state) {
            // The card never leaves the terminal (nor is it inserted anew).
            if (state == State.ALL || state == State.CARD_PRESENT) {
                return Collections.singletonList(terminal);
            }
            return Collections.emptyList();
        }

        @Override
        public boolean waitForChange(long timeout) throws CardException {
            Terminal.sleep(timeout);
            return false;
        }
    }

    static final class Terminal extends CardTerminal {

        @Override
        public String getName() {
            return "Simulated Card Terminal 0";
        }

        @Override
        public Card connect(String protocol) throws CardException {
            if (!"*".equals(protocol) && !"T=1".equalsIgnoreCase(protocol)) {
                throw new CardException("Protocol " + protocol + " not supported");
            }
            // the setting com.minetro.vitax.stubs.smartcard.card chooses the card: egk (default) or starcos
            return "starcos".equalsIgnoreCase(System.getProperty(CARD_SETTING)) ? new SimulatedStarcosCard() : new SimulatedEgk();
        }

        @Override
        public boolean isCardPresent() {
            return true;
        }

        @Override
        public boolean waitForCardPresent(long timeout) {
            return true;
        }

        @Override
        public boolean waitForCardAbsent(long timeout) throws CardException {
            sleep(timeout);
            return false;
        }

        /** Waits the timeout, 0 meaning for ever. */
        static void sleep(long timeout) throws CardException {
            try {
                Thread.sleep(timeout == 0 ? Long.MAX_VALUE : timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new CardException("Interrupted", e);
            }
        }
    }
}
