package com.minetro.vitax.starcos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;

public class Terminals extends CardTerminals {

    public Terminals() {}


    @Override
    public List<CardTerminal> list(State state)
    throws StarcosException {
        // The state filter is ignored. Every terminal reported by the native library is listed,
        // each bound to slot 1 with its own new handle.
        final String[] terminals = stmGetTerminals();
        final List<CardTerminal> list = new ArrayList<CardTerminal>(terminals.length);
        for ( String terminal : terminals ) {
            list.add(new Terminal(terminal));
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public Terminal getTerminal(String name) {
        // The name is not checked here; an unknown name fails only when the handle is first
        // opened.
        return new Terminal(name);
    }

    /**
     * Get a specific slot of a smartcard reader.
     * @param name Smart card reader name as returned by list().
     * @param slot Slot number (1-14, default is 1).
     * @return The Terminal object.
     */
    public Terminal getTerminal(String name, int slot) {
        return new Terminal(name,slot);
    }

    /**
     * Wait for a change in card status.
     * @throws UnsupportedOperationException As this feature is not implemented.
     */
    @Override
    public boolean waitForChange(long timeout) throws StarcosException {
        // Always throws; no change is ever reported.
        throw new UnsupportedOperationException("Terminals.waitForChange(long)");
    }

    private native String[] stmGetTerminals()
    throws StarcosException;

}
