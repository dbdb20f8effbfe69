/*
 * Lazily creates one shared instance that opens card readers through either the default
 * javax.smartcardio factory (native) or the STARCOS library, and wraps a connected card in an
 * ICard type chosen from its ATR. Reader settings live in user Preferences, seeded from the system
 * node while NATIVE_PORT is empty; the static getters and setters read and write them. The
 * constructor installs a PIN prompt, adds a listener that drops cached terminals when a port key
 * changes, fills in default ports and configures the STARCOS CTI from a ctapi.ini built from the
 * settings. Terminals are cached in fields, opened on first use and cleared by disconnect.
 */
package com.minetro.vitax.client.card;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.smartcard.ATRRecord;
import com.minetro.vitax.smartcard.PinEntry;
import com.minetro.vitax.smartcard.SmartCard;
import com.minetro.vitax.starcos.StarcosLibrary;
import com.minetro.vitax.starcos.Terminal;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.UserCanceledException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * High level interface for working with card readers.
 */
public class SmartCardInterface {
	private static final Logger log = LoggerFactory.getLogger(SmartCardInterface.class);
	private static SmartCardInterface singleton = null;
	private static final String NATIVE_PORT = "NATIVE_PORT";
	private static final String STARCOS_PORT = "STARCOS_PORT";
	private static final String CTAPI_LIBRARY = "CTAPI_LIBRARY";
	private static final String CARD_READER = "CARD_READER";
    private static final String CARD_READER_TYPE = "CARD_READER_TYPE";
    private static final String SLOT = "SLOT";

	public static SmartCardInterface getInstance() {
		if (singleton == null) {
			singleton = new SmartCardInterface();
		}
		return singleton;
	}
	
	/**
	 * Lists the names of the readers the default factory reports; any failure gives an empty array
	 * instead of an exception.
	 */
	public static String[] getNativePorts() {
        TerminalFactory factory = TerminalFactory.getDefault();
        try {
            Collection<CardTerminal> terminals = factory.terminals().list();
            String[] names = new String[terminals.size()];
            int n = 0;
            for (CardTerminal terminal : terminals) {
                names[n++] = terminal.getName();
            }
            return names;
        } catch (Exception enx) {
            return new String[0];
        }
	}

	/**
	 * Same as getNativePorts, but asks a new StarcosLibrary instance for its terminals.
	 */
	public static String[] getStarcosPorts() {
        try {
            Collection<CardTerminal> terminals = new StarcosLibrary().engineTerminals().list();
            String[] names = new String[terminals.size()];
            int n = 0;
            for (CardTerminal terminal : terminals) {
                names[n++] = terminal.getName();
            }
            return names;
        } catch (Exception exn) {
            return new String[0];
        }
	}

	/**
	 * Cached terminals; null means not yet looked up, or cleared by disconnect or a port change.
	 * Access goes through synchronized methods or blocks on this instance.
	 */
	private CardTerminal nativeTerminal;
	private Terminal starcosTerminal;

	private SmartCardInterface() {
		// The handler is set statically on StarcosLibrary, so STARCOS PIN requests show this
		// dialog, titled from the resource map.
		StarcosLibrary.setPinEntryHandler(new PinEntry() {
			@Override
			public char[] enterPin(String message) throws UserCanceledException {
                String input = 
                		OptionPane.input(
                				null, 
                				message, 
                				Application.getInstance().getContext().getResourceMap(this.getClass()).getString("SmartCardInterface.InputPin.Text"), 
                				3);
				return input.toCharArray();
			}
		});
		
		final Preferences prefs = getPreferences();
		// A NATIVE_PORT change only forgets the cached native terminal, so the next lookup
		// searches again; a STARCOS_PORT change also closes the open STARCOS terminal through
		// disconnect.
		prefs.addPreferenceChangeListener(new PreferenceChangeListener() {
			public void preferenceChange(PreferenceChangeEvent evt) {
				synchronized (SmartCardInterface.this) {
					if (evt.getKey().equals(NATIVE_PORT)) {
						nativeTerminal = null;
					} else if (evt.getKey().equals(STARCOS_PORT)) {
						disconnect();
					}
				}
			}
		});
		
		// Seeds NATIVE_PORT with the first reader found, or with a fixed reader name when none is
		// attached, so later getPreferences calls stop copying from the system node.
		if (prefs.get(NATIVE_PORT, "").isEmpty()) {
			String[] terminals = getNativePorts();
			if (terminals.length > 0) {
				prefs.put(NATIVE_PORT, terminals[0]);
  			} else {
				prefs.put(NATIVE_PORT, "SCM Microsystems Inc. SPRx32 USB Smart Card Reader 0");
			}
		}
		log.debug(prefs.get(NATIVE_PORT, ""));
		if (prefs.get(STARCOS_PORT, "").isEmpty()) {
			prefs.put(STARCOS_PORT, "OEM Reader COM1");
		}
		try {
			prefs.sync();
		} catch (BackingStoreException ignored) {
		}
		// Runs after the ports are seeded, so writeCtapiIni sees the STARCOS_PORT default.
		initCtapi();
	}

    /**
     * Defaults to "1" when unset; getStarcosTerminal also falls back to slot 1 when the stored
     * text is not an integer.
     */
    public static String getSlot() {
        return getPreferences().get(SLOT, "1");
    }

    /**
     * Disconnects so the next STARCOS lookup opens the terminal on the new slot.
     */
    public static void setSlot(String slot) throws BackingStoreException {
        getPreferences().put(SLOT, slot);
        getPreferences().flush();
        getInstance().disconnect();
    }

    private static Preferences getPreferences() {
		// settings of the card reader are read from the user preferences;
		// if there is no entry for NATIVE_PORT yet, the values are copied over from the system preferences
		final Preferences userNodeForPackage = Preferences.userNodeForPackage(SmartCardInterface.class);
		// Every get and put goes through here, so this check runs each time. NATIVE_PORT is copied
		// last, and an empty system value leaves the user node empty. Each later call then copies
		// the system values again over anything put in the meantime.
		if (StringTools.isEmpty(userNodeForPackage.get(NATIVE_PORT, ""))) {
			// if user-settings is empty - get system settings - and save in user prefs
			final Preferences systemNodeForPackage = Preferences.systemNodeForPackage(SmartCardInterface.class);
			userNodeForPackage.put(CARD_READER, systemNodeForPackage.get(CARD_READER, ""));
            userNodeForPackage.put(CARD_READER_TYPE, systemNodeForPackage.get(CARD_READER_TYPE, ""));
            userNodeForPackage.put(CTAPI_LIBRARY, systemNodeForPackage.get(CTAPI_LIBRARY, ""));
            userNodeForPackage.put(STARCOS_PORT, systemNodeForPackage.get(STARCOS_PORT, ""));
            userNodeForPackage.put(NATIVE_PORT, systemNodeForPackage.get(NATIVE_PORT, ""));
            userNodeForPackage.put(SLOT, systemNodeForPackage.get(SLOT, "1"));
			
			try {
				userNodeForPackage.flush();
			} catch (BackingStoreException e) {
				log.error(e.getMessage(), e);
			}
		}

		return userNodeForPackage;
	}

	/**
	 * Takes the first reader whose name starts with the stored NATIVE_PORT. The default in
	 * getNativePortIdentifier, which lacks the trailing " 0" of the constructor's default, still
	 * matches that reader. With throwIfError false, a missing reader returns null.
	 */
	private synchronized CardTerminal getNativeTerminal(boolean throwIfError) throws CardException {
		if (nativeTerminal == null) {
			TerminalFactory factory = TerminalFactory.getDefault();
			try {
				Collection<CardTerminal> terminals = factory.terminals().list();
				for (CardTerminal terminal : terminals) {
					if (terminal.getName().startsWith(getNativePortIdentifier())) {
						nativeTerminal = terminal;
						break;
					}
				}
			} catch (Exception exn) {
				// fail silently -- returned null indicates that we lack a card
				// reader
			}
		}
		if ((nativeTerminal == null) && throwIfError) {
			throw new NoCardReaderException();
		}
		return nativeTerminal;
	}

	private synchronized Terminal getStarcosTerminal(boolean throwIfError) throws CardException {
		// While the scanner is the active reader, no STARCOS terminal is opened, so the result
		// stays null and throwIfError leads to NoCardReaderException.
		if ((starcosTerminal == null) && !isScanner()) {
	        int slot = 1;
	        try {
	            slot = Integer.parseInt(getSlot());
            } catch (Exception ignored) {
            }
			String port = getStarcosPortIdentifier();
			if (port != null && !port.isEmpty()) {
				starcosTerminal = new StarcosLibrary().engineTerminals().getTerminal(getStarcosPortIdentifier(), slot);
				try {
					// Probes the new terminal; if this throws, the error is logged and the cache
					// stays null, so the next call tries again.
					starcosTerminal.getCardStatus();
					log.debug("Found STARCOS terminal: {}", starcosTerminal);
				} catch (Exception exn) {
					log.error(exn.getMessage(), exn);
					starcosTerminal = null;
				}
			}
		}
		if ((starcosTerminal == null) && throwIfError) {
			throw new NoCardReaderException();
		}
		return starcosTerminal;
	}

	/**
	 * Never returns null: a missing reader throws NoCardReaderException.
	 */
	public Terminal getTerminal() throws CardException {
		return getStarcosTerminal(true);
	}
	
	CardTerminal getNativeTerminal() throws CardException {
		return getNativeTerminal(true);
	}
	
	public static String getNativePortIdentifier() {
		return getPreferences().get(NATIVE_PORT, "SCM Microsystems Inc. SPRx32 USB Smart Card Reader");
	}

	public static void setNativePortIdentifier(String port) throws BackingStoreException {
		getPreferences().put(NATIVE_PORT, port);
        getPreferences().flush();
	}

	public static String getStarcosPortIdentifier() {
		return getPreferences().get(STARCOS_PORT, "");
	}

	public static String getCtapiLibrary() {
		return getPreferences().get(CTAPI_LIBRARY, "");
	}

	public static CardReader getCardReader() {
		return CardReader.findById(findCardReader());
	}

	/**
	 * Returns the stored reader id, or empty when none is stored; getCardReader maps it through
	 * CardReader.findById.
	 */
	public static String findCardReader() {
		return getPreferences().get(CARD_READER, "");
	}

	/**
	 * Writes a ctapi.ini for the STARCOS CTI to the given file, if library and port are configured.
	 * @return true if the file was written
	 * @throws IOException if the file could not be written
	 */
	private static boolean writeCtapiIni(File file) throws IOException {
	    // The reader id is used only for the debug message below. The file is written only when
	    // both CTAPI_LIBRARY and STARCOS_PORT are set: port "COM2" gives a [COM2] section with
	    // CARDREADER=OEM by default, then a [SETTINGS] section with OEMDLL set to the library.
	    String reader = getPreferences().get(CARD_READER, "");
		String readerType = getPreferences().get(CARD_READER_TYPE, "OEM");
		String library = getPreferences().get(CTAPI_LIBRARY, "");
		String port = getPreferences().get(STARCOS_PORT, "");
		if (!StringTools.isEmpty(library) && !StringTools.isEmpty(port)) {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			
			try {
				out.println("["+port+"]");
				out.println("CARDREADER="+readerType);

				if (library != null && !library.isEmpty()) {
					out.println("[SETTINGS]");
					out.println("OEMDLL="+library);
				}
			} finally {
				out.close();
			}
		} else {
		    if (StringUtils.equals(reader, "SCANNER")) {
		        log.debug("A barcode scanner is the active card reader.");
		    }
		    return false;
		}
		return true;
	}

    /**
     * Initializes ctapi (STARCOS Card Terminal Interface). If there is no card reader configured, the ctapi.ini
     * from the application config directory is used.
     */
	private static void initCtapi() {
		// Writes to a temp file that is deleted on JVM exit. When the settings are incomplete, it
		// falls back to ctapi.ini in the application config directory; if that file does not exist
		// either, configureCTI is not called.
		try {
			File ctapi = File.createTempFile("ctapi", ".ini");
			ctapi.deleteOnExit();
			if (!writeCtapiIni(ctapi)) {
				log.warn("No card reader configured on this computer. Resorting to default settings");
				ctapi = new File(VxClient.getApplicationConfigDirectory(), "ctapi.ini");
			}
			if (ctapi.isFile()) {
				log.debug("Initializing smart card interface from {}", ctapi.getAbsolutePath());
				StarcosLibrary.configureCTI(ctapi);
			}
		} catch (Exception | LinkageError exn) {
			// LinkageError: the terminal's native driver (JStarcos) is not on the library path
			log.warn("Failed to init ctapi settings", exn);
		}
	}

	/**
	 * Set the scanner reader as default CardReader.
	 */
    public static void setScanner2Default() {
        // With an empty port and library, writeCtapiIni writes nothing, so initCtapi falls back to
        // the ctapi.ini in the config directory.
        CardReader scanner = CardReader.findById("SCANNER");
        try {
            setCardReader(scanner, "", "");
                log.debug("Set scanner as default card reader.");
        } catch (IOException exn) {
            log.warn("Can't set scanner as default!", exn);
        } catch (BackingStoreException exn) {
            log.warn("Can't set scanner as default!", exn);
        }
    }

	/**
	 * Stores the given card reader with its port and library and reinitializes the STARCOS CTI.
	 */
	public static void setCardReader(CardReader reader, String port, String library) throws IOException, BackingStoreException {
		// Order matters: preferences are flushed, the open terminal is closed, then ctapi.ini is
		// rewritten and the CTI reinitialized. The next terminal lookup therefore opens with the
		// new settings. With an empty port or library, the existing ctapi.ini is left unchanged.
		// The instance fills an empty NATIVE_PORT first: while it is empty, every getPreferences()
		// copies the system node over the values put here (the first choice on a new computer).
		SmartCardInterface instance = getInstance();
		getPreferences().put(CARD_READER, reader.getId());
		getPreferences().put(CARD_READER_TYPE, reader.getInterfaceType());
		getPreferences().put(CTAPI_LIBRARY, library);
		getPreferences().put(STARCOS_PORT, port);
		getPreferences().flush();
		instance.disconnect();
		File ctapi = new File(VxClient.getApplicationConfigDirectory(), "ctapi.ini");
		writeCtapiIni(ctapi);
		initCtapi();
	}
	
	/**
	 * False both when no STARCOS terminal can be opened and when the scanner is active.
	 */
	public boolean hasCardReader() {
		try {
			return getStarcosTerminal(false) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Any error, including a missing reader, is reported as no card present.
	 */
	public boolean isCardPresent() {
		try {
			CardTerminal terminal = getStarcosTerminal(true);
			return terminal.isCardPresent();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A missing reader throws NoCardReaderException, but errors while waiting return false; a
	 * timeout of 0 waits without limit under the CardTerminal contract.
	 */
	public boolean waitForCard(long timeout) throws CardException {
		CardTerminal terminal = getStarcosTerminal(true);
		try {
			return terminal.waitForCardPresent(timeout);
		} catch (Exception e) {
			return false;
		}
	}

	public ICard openCard() throws CardException {
		return openCard(false);
	}

	public ICard openCard(boolean useNativeInterface) throws CardException {
        Card card;
        if (useNativeInterface) {
            // Protocol "*" lets the terminal pick any protocol it supports.
            card = getNativeTerminal(true).connect("*");
        } else {
            card = getStarcosTerminal(true).connect("*");
        }
		SmartCard sc = SmartCard.create(card);
		
		{ // Zur Erkennung der Lifecard
			// The checks run in order. Historical bytes equal to the text JCOPv241, or to one
			// fixed hex string, give LifeKeyCard. The TA1/TC1/TD1/TA2 pattern gives EgkCard.
			// Otherwise the SmartCard's own type decides.
			log.debug("ATR: {}", StringTools.toHexString(sc.getATR().getBytes(), " "));
			ATRRecord atr = new ATRRecord(sc.getATR());
			if (Arrays.equals(atr.getHistoricalBytes(), "JCOPv241".getBytes())) {
				return new LifeKeyCard(sc, this);
			} else if (StringTools.toHexString(atr.getHistoricalBytes(), "").equals("8073c8211366050363510002")) {
				return new LifeKeyCard(sc, this);
			} else if (atr.attributeIsOneOf("TA1", 0x18, 0x95, 0x96, 0x97)
					&& (atr.getAttribute("TC1") == null || atr.getAttribute("TC1").byteValue() == (byte) 0xff)
					&& atr.getAttribute("TD1") != null && (atr.getAttribute("TD1").byteValue() & 0x0F) == 1
					&& atr.getAttribute("TA2") == null) {
				return new EgkCard(sc, this);
			}
		}

		// STARCOS cards get VxCardStarcos; everything else gets VxCardNative.
		if (sc instanceof com.minetro.vitax.starcos.Card) {
			return new VxCardStarcos((com.minetro.vitax.starcos.Card) sc, this);
		} else {
			return new VxCardNative(sc, this);
		}
	}
	
	SmartCard openNativeCard() throws CardException {
			return SmartCard.create(getNativeTerminal(true).connect("*"));
	}

	public Terminal.CardStatus getCardStatus() throws CardException  {
		return getStarcosTerminal(true).getCardStatus();
	}

	@Override
	protected void finalize() throws Throwable {
		disconnect();
		super.finalize();
	}
	
	/**
	 * Close errors are only logged; both caches are cleared either way, so the next access reopens
	 * with the current settings.
	 */
	public synchronized void disconnect() {
		try {
			if (starcosTerminal != null) {
                starcosTerminal.close();
            }
		} catch (Exception exn) {
			log.warn("Error when disconnecting STARCOS terminal.", exn);
		}
		starcosTerminal = null;
		nativeTerminal = null;
	}

    /**
     * True, if the scanner is the active card reader.
     */
    public static boolean isScanner() {
        // A null reader from getCardReader counts as not the scanner.
        CardReader cardReader = getCardReader();
        if (cardReader != null && StringUtils.equals(cardReader.getId(), "SCANNER")) {
            return true;
        }
        return false;
    }
}
