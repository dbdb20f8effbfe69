package com.minetro.vitax.starcos;

import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;

public class Terminal
extends CardTerminal
{

    /**
     * getCardStatus indexes values() with the native code, so the order maps codes 0 to 3 as
     * CARD_CONTACTED, NO_CARD_PRESENT, CARD_PRESENT, UNKNOWN. Reordering changes that mapping.
     */
    public enum CardStatus {
        CARD_CONTACTED,
        NO_CARD_PRESENT,
        CARD_PRESENT, UNKNOWN
    }

    /**
     * Callers lock this object around every native call that uses the handle, serializing access
     * per terminal.
     */
    static class Handle {
        private int handle = -1; // internal STM handle

        public Handle(int handle) {
            this.handle = handle;
        }

        public int getHandle() {
            return handle;
        }

    }

    private Handle handle = null;

    private final String name;
    private final int slot;


    Terminal(String name) {
        this(name,1);
    }

    Terminal(String name, int slot) {
        // Only slots 1 to 14 are accepted; the constructor without a slot uses 1.
        if ( slot < 1 || slot > 14 )
            throw new IllegalArgumentException("Slot must be in range 1-14");
        this.name = name;
        this.slot = slot;
    }

    /**
     * Opens the terminal on first use and reuses the handle until close.
     */
    synchronized Handle getHandle() throws StarcosException {
        if ( handle == null ) {
            this.handle = new Handle(stmOpenEx(name));
        }
        return handle;
    }

    /**
     * Get the slot that is connect to this terminal.
     * @return Slot index
     */
    public int getSlot() {
        return slot;
    }

    /**
     * Closes the connection of the underlying card terminal
     * and releases all allocated system resources.
     */
    public synchronized void close() throws StarcosException {
        // Locking the handle makes close wait for any native call in progress. A later getHandle
        // opens a new handle.
        if ( this.handle != null ) {
            synchronized( handle ) {
                stmClose(handle.getHandle());
                handle.handle = -1;
                this.handle = null;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native handle of a terminal that was never closed explicitly.
        close();
        super.finalize();
    }

    @Override
    public Card connect(String protocol)
    throws CardException {
        try {
            return new Card(this, protocol);
        }
        catch ( StarcosException exn ) {
            // Error 0x0160 becomes CardNotPresentException; other card errors pass through
            // unchanged.
            if ( exn.getErrorCode() == 0x0160)
                throw new CardNotPresentException(exn);
            else
                throw exn;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Get user-entered (i.e. through card-integrated keypad or display) data.
     * @param prompt A message.
     * @param maxLength Maximal length of returned data.
     * @param timeout Timeout.
     * @param pin Flag for PIN entry.
     * @return Array containing user-entered data with given maximum length.
     * @throws StarcosException when an error occurs.
     */
    public byte[] getUserEntry(String prompt, int maxLength, int timeout, boolean pin)
            throws StarcosException {
        final Handle handle = getHandle();
        synchronized( handle ) {
            return stmGetUserEntry(handle.getHandle(),prompt,maxLength,timeout,pin);
        }
    }

    @Override
    public boolean isCardPresent()
    throws StarcosException {
        CardStatus cardStatus = getCardStatus();
        // Both a contacted and a merely present card count as present.
        return cardStatus == CardStatus.CARD_CONTACTED
            || cardStatus == CardStatus.CARD_PRESENT;
    }

    @Override
    public boolean waitForCardAbsent(long timeout)
    throws StarcosException {
        return waitForStatus(timeout,CardStatus.NO_CARD_PRESENT);
    }

    @Override
    public boolean waitForCardPresent(long timeout)
    throws StarcosException {
        return waitForStatus(timeout,CardStatus.CARD_PRESENT,CardStatus.CARD_CONTACTED);
    }

    private boolean waitForStatus(long timeout, CardStatus... targetStatus)
    throws StarcosException {
        // A timeout of zero waits without limit, checking every 500 ms.
        if ( timeout < 0 )
            throw new IllegalArgumentException("timeout < 0");
        long pollInterval = 500;
        long totalSleepTime = 0;
        do {
            if ( timeout == 0 ) {
                pollInterval = 500;
            }
            else {
                if ( totalSleepTime >= timeout )
                    break;
                // Sleeps at most 500 ms and never past the timeout. For example, timeout 1200
                // checks at 0, 500 and 1000 ms, sleeps 500, 500 and 200, then returns false.
                pollInterval = timeout-totalSleepTime;
                if ( pollInterval > 500 )
                    pollInterval = 500;
            }

            final CardStatus status = getCardStatus();
            for ( CardStatus s : targetStatus ) {
                if ( s == status )
                    return true;
            }

            try {
                Thread.sleep(pollInterval);
                // Only sleep time counts toward the timeout; time spent in getCardStatus is not
                // included.
                totalSleepTime += pollInterval;
            }
            catch ( InterruptedException exn ) {
                // An interrupt ends the wait with false, and the caught exception leaves the
                // thread's interrupt status cleared.
                return false;
            }
        }
        while( true );
        return false;
    }

    /**
     * Get the type of the card-terminal.
     * @return 2 for display only,
     *         3 for keypad only,
     *         4 for both display and keypad.
     * @throws StarcosException when an error occurs.
     */
    public int getType()
    throws StarcosException {
        final Handle handle = getHandle();
        synchronized( handle ) {
            return stmGetType(handle.getHandle());
        }
    }

    /**
     * Test if card-terminal has a display.
     * @return boolean value.
     */
    public boolean hasDisplay()
    throws StarcosException {
        int type = getType();
        // Types 2 and 4 have a display, and 3 and 4 have a keypad, per the getType contract.
        return (type==2 || type==4);
    }

    /**
     * Test if card-terminal has a keypad.
     * @return boolean value.
     */
    public boolean hasKeypad()
    throws StarcosException {
        int type = getType();
        return (type==3 || type==4);
    }

    /**
     * Gets reader descriptive string.
     * @return String description.
     */
    public String getVersion()
    throws StarcosException {
        final Handle handle = getHandle();
        synchronized( handle ) {
            return stmGetVersion(handle.getHandle());
        }
    }

    /**
     * Activate monitoring-mode for card-terminal.
     */
    public void activateJournal()
    throws StarcosException {
        activateJournal(false);
    }

    /**
     * Activate monitoring-mode for card-terminal.
     * @param clearExistingData Flag to clear existing data.
     */
    public void activateJournal(boolean clearExistingData)
    throws StarcosException {
        // Clearing runs before activation so the recording starts empty.
        if ( clearExistingData )
            stmJournal(2);
        stmJournal(0);
    }

    /**
     * Deactivate monitoring-mode for card-terminal.
     */
    public void deactivateJournal()
    throws StarcosException {
        stmJournal(1);
    }

    /**
     * Save recorded journal data for card-terminal.
     */
    public void saveJournal()
    throws StarcosException {
        stmJournal(3);
    }

    /**
     * Get the status of the smartcard currently plugged into this terminal.
     * @return The card status.
     * @throws StarcosException
     */
    public CardStatus getCardStatus()
    throws StarcosException {
        final Handle handle = getHandle();
        synchronized( handle ) {
            final int status = stmGetCardStatus(handle.getHandle(),getSlot());
            // A code outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            return CardStatus.values()[status];
        }
    }

    /**
     * @return Name and slot of the card reader
     */
    public String toString() {
        String version = "unknown version";
        try {
            // Opens the handle if needed. Any failure keeps the placeholder text, so toString does
            // not throw here.
            version = getVersion();
        }
        catch ( Exception exn ) {
        }
        return getName()+", Slot "+getSlot()+" (" + version + ")";
    }

    private native int stmOpenEx(String name)
    throws StarcosException;

    private native void stmClose(int handle)
    throws StarcosException;

    private native int stmGetType(int handle)
    throws StarcosException;

    private native byte[] stmGetUserEntry(int handle,
            String prompt, int len, int timeout, boolean pin)
    throws StarcosException;

    private native String stmGetVersion(int handle)
    throws StarcosException;

    private native void stmJournal(int what)
    throws StarcosException;

    private native int stmGetCardStatus(int handle,int slot)
    throws StarcosException;

}
