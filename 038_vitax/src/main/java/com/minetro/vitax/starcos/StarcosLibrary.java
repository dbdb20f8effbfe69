package com.minetro.vitax.starcos;

import com.minetro.vitax.smartcard.DefaultPinEntry;
import com.minetro.vitax.smartcard.PinEntry;

import java.io.File;
import java.security.SecureRandom;

import javax.smartcardio.TerminalFactorySpi;

public class StarcosLibrary extends TerminalFactorySpi {

    private static boolean inited = false;

    private static PinEntry pinEntryHandler = new DefaultPinEntry();


    /**
     * Initialize the STM library with random bytes.
     */
    static void init(File ctapiConfiguration) throws StarcosException {
        // Runs once until uninit. Later calls, including their configuration file, have no effect.
        if ( ! inited ) {
            System.loadLibrary("JStarcos");
        	SecureRandom random = new SecureRandom();
        	// Seeds the native library with 24 fresh random bytes before configuration.
        	byte[] randomBytes = new byte[24];
        	random.nextBytes(randomBytes);
        	stmInit(randomBytes);
            // The library is marked initialized before configuring. If configuration throws, later
            // init calls skip it, and only configureCTI applies a file again.
            inited = true;
            if ( ctapiConfiguration != null )
                stmConfigureCTI(ctapiConfiguration.getAbsolutePath());
        }
    }

    /**
     * Make library uninitialized.
     */
    static void uninit() {
        if ( inited ) {
            stmUninit();
            inited = false;
        }
    }

    /**
     * Configure CT-API drivers and initialize STARCOS library.
     * @param ctapiConfiguration The configuration file name.
     * @throws StarcosException If the configuration fails.
     */
    public static void configureCTI(File ctapiConfiguration) throws StarcosException {
        if ( ctapiConfiguration == null )
            throw new IllegalArgumentException("ctapiConfiguration = null");
        // Seeds the library without a default configuration, so only the given file is applied.
        if ( ! inited )
            init(null); // randomize library
        stmConfigureCTI(ctapiConfiguration.getAbsolutePath());
    }

    /**
     * Get the global pin entry handler for the STARCOS library.
     * @return Current pin entry handler.
     */
    public static PinEntry getPinEntryHandler() {
        return pinEntryHandler;
    }

    /**
     * Set the global pin entry handler for the STARCOS library.
     * @param pinEntryHandler Handle that is called when a pin code should be entered.
     */
    public static void setPinEntryHandler(PinEntry pinEntryHandler) {
        // One handler serves every terminal, and null is not rejected.
        StarcosLibrary.pinEntryHandler = pinEntryHandler;
    }


    /**
     * Create a new Starcos Card Terminal Factory.
     */
    public StarcosLibrary()
        throws StarcosException
    {
        this(null);
    }

    /**
     * Create a new Starcos Card Terminal Factory.
     * @param callback Not used
     */
    public StarcosLibrary(Object callback)
    throws StarcosException
    {
        // Resolved against the working directory, and ignored if the library was already
        // initialized.
        init(new File("ctapi.ini")); // initialize with the default ctapi configuration
    }

    /* (non-Javadoc)
     * @see javax.smartcardio.TerminalFactorySpi#engineTerminals()
     */
    @Override
    public Terminals engineTerminals() {
        return new Terminals();
    }

    public native String getVersion();

    private static native void stmInit(byte[] rand)
    throws StarcosException;

    private static native void stmConfigureCTI(String configFile)
    throws StarcosException;

    private static native void stmUninit();

}
