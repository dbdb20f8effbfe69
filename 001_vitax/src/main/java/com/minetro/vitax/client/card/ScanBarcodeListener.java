/*
 * Watches every AWT key event to pick out UUID strings typed by a barcode scanner that acts as a
 * keyboard. KEY_TYPED characters that arrive within inputDelay milliseconds of each other build up
 * in buffer; a longer gap, a character outside the hex digits and hyphen, or an early line end
 * clears it. When the buffer reaches 36 characters that parse as a UUID, a one-shot timer waits
 * inputDelay more. It reports the text to barcodeCapturedListener only if the buffer still holds
 * the same string, so a longer run of keys is not reported. The buffer is shared with the timer
 * thread under the instance lock.
 */
package com.minetro.vitax.client.card;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanBarcodeListener implements AWTEventListener {

    private static final Logger log = LoggerFactory.getLogger(ScanBarcodeListener.class);

    private StringBuilder buffer = new StringBuilder();

    /**
     * Time in ms of the previous KEY_TYPED event; starting at 0 makes the first key always count
     * as arriving after a timeout.
     */
    private long lastKeyPress = 0;

    /**
     * The expected length of a UUID.
     */
    private int expectedLength = 36;

    /**
     * The max delay between two character of a barcode scanner.
     */
    private int inputDelay = 100;

    private final BarcodeCapturedListener barcodeCapturedListener;

    public ScanBarcodeListener(BarcodeCapturedListener barcodeCapturedListener) {
        this.barcodeCapturedListener = barcodeCapturedListener;
        if (log.isTraceEnabled()) {
            log.trace("Start ScanBarcodeListener ...");
        }
    }

    /**
     * Runs on the AWT event thread; synchronized because the timer task reads buffer from another
     * thread.
     */
    public synchronized void eventDispatched(AWTEvent event) {
        if (event instanceof KeyEvent) {
            final KeyEvent evt = ((KeyEvent) event);

            if (evt.getID() == KeyEvent.KEY_TYPED) {
                if (log.isTraceEnabled()) {
                    log.trace("Got key event: {} ({}), buffer = {}",
                            new Object[]{evt.getKeyChar(), evt.getKeyCode(), buffer});
                }

                // handle timeout ...
                long now = System.currentTimeMillis();
                // Example: keys at 1000 ms and 1150 ms differ by 150, which is more than 100, so
                // the second key starts a fresh buffer.
                if ((now - lastKeyPress) > inputDelay) {
                    log.trace("input delay exceeded ->set buffer to 0");
                    buffer.setLength(0);
                }
                lastKeyPress = now;

                // handle char ...
                char c = evt.getKeyChar();
                // Mapped before the range check, so it is appended as a hyphen instead of clearing
                // the buffer.
                if (c == 'ß') {
                    log.trace("Got char 'ß' -> set to char '-'! (The 'Quick Keypad Emulation' switch is probably set in Scanner-Config.)");
                    c = '-';
                }
                if (c == '\r' || c == '\n' || c == '\t') {
                    // this should usually be an trailing newline from the barcode scanner ...
                    log.trace("got Enter key ...");
                    // A line end right after a complete 36-character code returns early and leaves
                    // the buffer intact, so the pending timer check still matches; any other line
                    // end discards partial input.
                    if (buffer.length() == expectedLength) {
                        log.trace("->ignore trailing newline");
                        return;
                    }
                    log.trace("->set buffer to 0");
                    buffer.setLength(0);
                } else if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || c == '-') {
                    // this is the potential uuid from an barcode scanner
                    buffer.append(c);
                } else {
                    log.trace("->set buffer to 0, because char not in range.");
                    buffer.setLength(0);
                }

                // Did we have the expected length?
                if (buffer.length() == expectedLength) {
                    // If the 36 characters do not parse as a UUID, the exception is swallowed and
                    // no timer starts. The buffer then grows to 37 on the next valid key, so it
                    // cannot match again until it is cleared.
                    try {
                        final String result = buffer.toString();
                        if (log.isTraceEnabled()) {
                            log.trace("Found potential UUID: {}", buffer);
                        }
                        // test uuid upon
                        UUID.fromString(result);

                        // -- We found an potential UUID-code from an barcode scanner ...

                        // start timer to check, if the barcode was read correctly
                        final Timer barcodeTimer = new Timer("Barcode Reader");
                        // Each candidate gets its own Timer thread; the task cancels it on its
                        // first run, so the thread ends after this single check.
                        barcodeTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                barcodeTimer.cancel();
                                final boolean matches;
                                synchronized (ScanBarcodeListener.this) {
                                    matches = result.equals(buffer.toString());
                                }
                                if (matches) {
                                    // found correct UUID
                                    if (log.isTraceEnabled()) {
                                        log.trace("Found read UUID:  {}", result);
                                    }
                                    log.trace("->create capture event...");
                                    // The callback runs on the timer thread, not on the AWT event
                                    // thread.
                                    barcodeCapturedListener.barcodeCaptured(result);
                                }
                            }
                        }, inputDelay);

                    } catch (Exception e) {
                        // ignore ...
                    }
                }
            }
        }
    }

}
