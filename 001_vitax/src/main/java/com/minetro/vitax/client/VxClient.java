/*
 * Runs the desktop client as a single-frame Swing application whose framework calls initialize,
 * startup and, at exit, shutdown and end. The constructor fixes JVM properties and the locale.
 * initialize parses the command line and uses an exclusive lock on a per-session file so that only
 * one instance runs, and a second instance can still find the first one's web service address.
 * startup installs the tray icon and hands the slow work to a thread: database repair and catalog
 * refresh first, then the local web service and a server ping in parallel, then timers, background
 * executers and push responders. Static state (the web service handle, the connection flag, the
 * cached configuration file and the shutdown flag) is shared between tray actions, the reconnect
 * thread and the timers. A restart launches a new process with -restart, which waits until this
 * process releases its lock in shutdown.
 */
package com.minetro.vitax.client;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.eservices.dao.entity.api.EsMessageType;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.client.api.AbstractWebServiceImpl;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.api.WebServiceAPI;
import com.minetro.vitax.client.api.WebServiceApiClient;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.AdHocMdoParam;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.CentralBackgroundTask;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.DssProjectService;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.LocalBackgroundTask;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TaskExecuterLog;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.platform.HcpMapper;
import com.minetro.vitax.client.db.BackgroundTaskDao;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.germany.NetworkReadyDialog;
import com.minetro.vitax.client.ui.germany.PreferencesDialog;
import com.minetro.vitax.client.ui.germany.institution.InstitutionSelectorDialog;
import com.minetro.vitax.client.ui.germany.institution.InstitutionSelectorModel;
import com.minetro.vitax.client.update.OnlineUpdate;
import com.minetro.vitax.client.update.SetupInstaller;
import com.minetro.vitax.client.update.Updater;
import com.minetro.vitax.client.ws.api.VxPort;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.eservices.config.EsConfig;
import com.minetro.vitax.eservices.config.EsConfigOptions;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.gui.AboutDialog;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.gui.ProgressDialog;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.io.IniFile;
import com.minetro.vitax.office.Office;
import com.minetro.vitax.util.AbstractLongCallable;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.Misc;
import com.minetro.vitax.util.Platform;
import com.minetro.vitax.util.ProcessId;
import com.minetro.vitax.util.ProcessTools;
import com.minetro.vitax.util.StringTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.Authenticator;
import java.net.BindException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.persistence.PersistenceException;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.FontUIResource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VxClient extends SingleFrameApplication {

	private static final Logger log = LoggerFactory.getLogger(VxClient.class);

	/**
	 * Starts true so that the first failed ping can flip it with compareAndSet in
	 * watchNetworkConnection and be the only caller that starts a recovery thread; that thread
	 * sets it back to true once a ping succeeds.
	 */
	static AtomicBoolean connectionEstablished = new AtomicBoolean(true);
	/**
	 * Cleared once catalogs are known to be fresh or were downloaded; verifyCatalogAvailability
	 * repeats the catalog step only while this is still true and the server is reachable.
	 */
	static boolean needsCatalogUpdate = true;

	/**
	 * Set by the -stealthMode argument and only read through isStealthMode.
	 */
	private static boolean stealthMode = false;

	/**
	 * These paths and workstationId below come from -dpBinary=..., -dpGlobalFix=...,
	 * -dpGlobalVariable=..., -dpLocal=... and -workstationId=... arguments and stay null when the
	 * argument is absent.
	 */
	private static String dpBinaryPath;
	private static String dpGlobalFixPath;
	private static String dpGlobalVariablePath;
	private static String dpLocalPath;
	private static String workstationId;

	/**
	 * Country of the JVM default locale as it was before the constructor remaps some locales, so
	 * callers can still learn the original region.
	 */
	private static String defaultCountry;

	public ImageIcon gWindowIcon;

	/**
	 * Static so that isActive, the restart thread created after an online update, and shutdown can
	 * reach the running web service; it is null until initializeWebService succeeds and again
	 * after shutdown.
	 */
	private static AbstractWebServiceImpl webServiceAPI;
	private TrayIcon trayIcon;
	/**
	 * Set from -wsinfo; the web service URI is written into this file, both by this instance after
	 * starting its service and by a second instance that finds one already running.
	 */
	private File webServiceStatusFile = null;
	/**
	 * Created only from -fetchMessages and started near the end of startupServices.
	 */
	private MessageFetcher messageFetcher = null;

	/**
	 * Registry key receiving the process id, installation path, launcher name, argument and
	 * version, and the web service URI and launch time.
	 */
	private final String regPath = "SOFTWARE\\vita-X AG\\vita-X Client";

	/**
	 * Exclusive lock on the per-session lock file, held for the life of the process and released
	 * in shutdown; the locked file's content is this instance's web service URI.
	 */
	private FileLock runtimeLock;

	/**
	 * Set once by shutdown; the shutdown hook reads it to skip a second exit when shutdown already
	 * ran.
	 */
	private static final AtomicBoolean shuttingDown = new AtomicBoolean(false);

	/** Set by the shutdown hook: the JVM is already exiting, and Runtime.exit there would wait for the hook for ever. */
	private static volatile boolean exitingOnSignal = false;

	/**
	 * The original arguments, kept so that relaunch can pass them on to the new process.
	 */
	private String[] cmdLineArgs = null;
	private DocPortal docPortal = null;
	/**
	 * Set by -developMode; it makes isDevelopmentVersion true, which skips online updates and
	 * document downloads.
	 */
	private static boolean developMode = false;
	/**
	 * Read by resetDispatchOrders to decide whether task descriptions are logged; set from the
	 * SuspendLogBlocker option in startup.
	 */
	private static boolean suspendLogBlocker = false;

	/**
	 * Runs before initialize, so all of this precedes argument parsing; the configuration file
	 * property has to be set first because every getClientConfigOption call, including the
	 * logConsole lookup below, throws while it is missing.
	 */
	public VxClient() {
		// make sure HTTPS connections work; Java 6 only gets TLSv1
		String javaVersion = System.getProperty("java.version");
		if (javaVersion.startsWith("1.6")) {
			System.setProperty("https.protocols", "TLSv1");
		} else {
			System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
		}
		// A -Dcom.minetro.vitax.ConfigurationFile given at launch wins; otherwise
		// config/Client.ini under the application directory is used.
		if (System.getProperty("com.minetro.vitax.ConfigurationFile", null) == null) {
			System.setProperty("com.minetro.vitax.ConfigurationFile", new File(getApplicationConfigDirectory(), "Client.ini").getAbsolutePath());
		}
		if ("true".equalsIgnoreCase(getClientConfigOption("Client", "logConsole"))) {
			VxConsoleLogger.initialize();
		}

		// Captured before the remapping below: for a de_AT default the stored country is AT while
		// the default locale becomes de_DE.
		defaultCountry = Locale.getDefault().getCountry();
		// Only these three language and country pairs are remapped, to de_DE, nl_NL and fr_FR;
		// every other locale is kept. The result drives resource bundle lookup and the catalog
		// localisation check in initializeDatabase.
		if ("de".equals(Locale.getDefault().getLanguage()) && "AT".equals(Locale.getDefault().getCountry())) {
			Locale.setDefault(Locale.GERMANY);
		} else if ("nl".equals(Locale.getDefault().getLanguage()) && "BE".equals(Locale.getDefault().getCountry())) {
			Locale.setDefault(new Locale("nl", "NL"));
		} else if ("fr".equals(Locale.getDefault().getLanguage()) && "BE".equals(Locale.getDefault().getCountry())) {
				Locale.setDefault(new Locale("fr", "FR"));
		}

		log.info("Starting application. Version: {}", getExtendedApplicationVersion());
		log.info("Language: {}", Locale.getDefault());
		log.info("Running on Java Runtime Environment: {} ({} - {}) {}",
				System.getProperty("java.version"),
				System.getProperty("os.arch"),
				System.getProperty("java.vm.name"),
				System.getProperty("java.home"));
		log.info("Application directory: {}", getApplicationDirectory().getAbsolutePath());
		log.info("Workstation : {}", VxLauncher.getComputerName());
		log.info("Logged in as: {}", VxLauncher.getUserName());
		log.info("Session ID  : {}", VxLauncher.getSessionId());
		log.info("Current working directory: {}", System.getProperty("user.dir"));
		// Reading the JVM arguments is only for the log, so any failure is swallowed.
		try {
			RuntimeMXBean RuntimemxBean = ManagementFactory.getRuntimeMXBean();
			List<String> arguments = RuntimemxBean.getInputArguments();
			log.info("Runtime arguments: {}", arguments);
		} catch (Exception e) {
			// ignore
		}

		// os.arch reports the JVM's own architecture; on Windows the environment is read instead,
		// and PROCESSOR_ARCHITEW6432 is set for a 32-bit process on a 64-bit system, so either
		// variable ending in 64 gives "64 bit", otherwise "32 bit".
		String realArch = System.getProperty("os.arch");
		if (Platform.isWindows()) {
			try {
				String arch = System.getenv("PROCESSOR_ARCHITECTURE");
				String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
				realArch = arch != null && arch.endsWith("64")
						|| wow64Arch != null && wow64Arch.endsWith("64") ? "64" : "32";
				realArch = realArch + " bit";
			} catch (Exception e) {
				// ignore
			}
		}
		log.info("Operating system: {} {}  ({})",
				System.getProperty("os.name"),
				System.getProperty("os.version"),
				realArch);
		log.info("Library path: {}", System.getProperty("java.library.path"));
		log.info("JNA path: {}", System.getProperty("jna.library.path"));
		log.info("Using configuration file: {}", System.getProperty("com.minetro.vitax.ConfigurationFile"));
		log.info("Temp directory: {}", getTmpDir().getAbsolutePath());
		// Turn off the host name verification when the config option says so.
		if (BusinessConfig.getInstance().isNot(BusinessConfigOptions.VERIFY_HOSTNAME)) {
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
			System.setProperty("org.jboss.security.ignoreHttpsHost", "true");
		}

		// Rewrites bin/version.txt with the bundled version on every start.
		publishClientVersion();

		// Unless ignoreDefaultPayloadEncoding is true in [Client], the default payload encoding in
		// EsConfig is set to JSON for this process.
		if (!("true".equalsIgnoreCase(getClientConfigOption("Client", "ignoreDefaultPayloadEncoding")))) {
			EsConfig.getInstance().set(EsConfigOptions.DEFAULT_PAYLOAD_ENCODING, "JSON");
			log.debug("Set config option EsConfigOptions.DEFAULT_PAYLOAD_ENCODING for this client to {}",
					EsConfig.getInstance().get(EsConfigOptions.DEFAULT_PAYLOAD_ENCODING));
		} else {
			log.debug("No change of EsConfigOptions.DEFAULT_PAYLOAD_ENCODING = {}",
					EsConfig.getInstance().get(EsConfigOptions.DEFAULT_PAYLOAD_ENCODING));
		}
	}

	/**
	 * Builds <java.io.tmpdir>/<fixed folder>/<computer name>/<user name>, using a relative tmp
	 * directory when the property is empty; names pass through VxLauncher.safeFileName. mkdirs
	 * runs on each call and its result is not checked.
	 */
	private static File getTmpDir() {
		String tmp = System.getProperty("java.io.tmpdir");
		if (StringTools.isEmpty(tmp)) {
			tmp = "tmp";
		}
		File tmpDir = new File(tmp, "cgm.life.client");
		tmpDir = new File(tmpDir, VxLauncher.safeFileName(VxLauncher.getComputerName()));
		tmpDir = new File(tmpDir, VxLauncher.safeFileName(VxLauncher.getUserName()));
		tmpDir.mkdirs();
		return tmpDir;
	}

	/**
	 * One lock file per session id, so separate sessions of the same user on one machine lock
	 * separate files and can each run an instance.
	 */
	private File getRuntimeLockFile() {
		File tmpDir = getTmpDir();
		return new File(tmpDir, VxLauncher.safeFileName(VxLauncher.getSessionId() + ".lock"));
	}

	/**
	 * Returns the cached lock or makes one non-blocking attempt to take it; null means another
	 * process holds it or the attempt failed. Because runtimeLock stays null on failure, each call
	 * retries, which the -restart loop and the waiting loop in initialize rely on.
	 */
	private FileLock getRuntimeLock() {
		if (runtimeLock == null) {
			File lockFile = getRuntimeLockFile();
			try {
				// Append mode keeps the existing content; opening without it would truncate the
				// file and erase the web service URI written by the instance that holds the lock,
				// which readWebServiceUrl reads back.
				FileOutputStream lockStream = new FileOutputStream(lockFile, true);
				try {
					runtimeLock = lockStream.getChannel().tryLock();
				} finally {
					// a stream left open would, when closed later, release the lock this process takes afterwards
					if (runtimeLock == null) {
						lockStream.close();
					}
				}
				if (runtimeLock != null) {
					log.info("Successfully acquired runtime lock at {}", lockFile);
				}
			} catch (Exception exn) {
				log.warn("Error while acquiring runtime lock!", exn);
			}
		}
		return runtimeLock;
	}

	/**
	 * True when the lock is held elsewhere. A non-empty lock file means the other instance has
	 * already published its web service, so the launch time in the registry is set to now to
	 * record the new launch attempt.
	 */
	private boolean isAlreadyStarted() {
		if (getRuntimeLock() == null) {
			// File might be empty because of a race condition between two clients
			// starting
			// up at the same time. If we're still running startup, other client should
			// fill the file shortly...
			if (getRuntimeLockFile().length() > 0) {
				updateWebServiceLaunchTime(System.currentTimeMillis());
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses arguments, enforces a single instance, installs the shutdown hook and registry
	 * entries, then hands over to the framework; any exception is passed to signalStartupFailure,
	 * which checks for an update before showing the error.
	 */
	@Override
	protected void initialize(String[] args) {
		try {
			log.info("Initializing vita-X client");
			cmdLineArgs = args;

			log.info("Command line arguments: {}", Arrays.asList(args));

			boolean shouldQuit = false;
			// One pass over the arguments; options taking separate values advance i themselves so
			// their values are not read as options.
			for (int i = 0; i < args.length; i++) {
				// -wsinfo needs one following value: for args {"-wsinfo"} i is 0 and length-1 is
				// 0, so usage prints and exits with status 1.
				if ("-wsinfo".equals(args[i])) {
					// check for more arguments...
					if (i >= args.length - 1) {
						usage(true);
					}
					webServiceStatusFile = new File(args[++i]);
				} else if ("-fetchMessages".equals(args[i])) {
					// check for more arguments...
					if (i >= args.length - 4) {
						usage(true);
					}
					// -fetchMessages needs four values: with five arguments and i = 0 the check 0
					// >= 1 fails and parsing goes on; a bad message type, UUID or number also ends
					// in usage and exit status 1.
					try {
						EsMessageType type = EsMessageType.valueOf(args[++i]);
						UUID participant = UUID.fromString(args[++i]);
						int delay = Integer.parseInt(args[++i]);
						File outputDirectory = new File(args[++i]);
						messageFetcher = new MessageFetcher(type, participant, delay, outputDirectory);
					} catch (Exception exn) {
						usage(true);
					}
				} else if ("-quit".equals(args[i])) {
					shouldQuit = true;
				} else if ("-stealthMode".equalsIgnoreCase(args[i])) {
					setStealthMode(true);
				} else if ("-restart".equals(args[i])) {
					// obtain runtime lock, i.e. make sure the old process is gone...
					try {
						// lock acquired when lock not null
						while (getRuntimeLock() == null) {
							log.info("Trying to obtain runtime lock...");
							Thread.sleep(1000);
						}
						log.info("Got runtime lock");
					} catch (Exception exn) {
						log.warn("Failed to quit client.", exn);
					}
				} else if (!StringTools.isEmpty(getCommandLineValue(args[i], "-dpBinary"))) {
					// Key=value options match their name as a case-insensitive prefix and take the
					// text after the first '='; getCommandLineValue explains the matching.
					setDpBinaryPath(getCommandLineValue(args[i], "-dpBinary"));
				} else if (!StringTools.isEmpty(getCommandLineValue(args[i], "-dpGlobalFix"))) {
					setDpGlobalFixPath(getCommandLineValue(args[i], "-dpGlobalFix"));
				} else if (!StringTools.isEmpty(getCommandLineValue(args[i], "-dpGlobalVariable"))) {
					setDpGlobalVariablePath(getCommandLineValue(args[i], "-dpGlobalVariable"));
				} else if (!StringTools.isEmpty(getCommandLineValue(args[i], "-dpLocal"))) {
					setDpLocalPath(getCommandLineValue(args[i], "-dpLocal"));
				} else if (!StringTools.isEmpty(getCommandLineValue(args[i], "-workstationId"))) {
					setWorkstationId(getCommandLineValue(args[i], "-workstationId"));
				} else if ("-developMode".equals(args[i])) {
					developMode = true;
				}
			}

			// check if another instance of the application exists, if so we bail out
			if (isAlreadyStarted()) {
				// Reached only when another process holds the lock; after the -restart loop this
				// process holds it, so this block is skipped. With -quit the running instance is
				// told to quit through its web service; every path here exits with status 1.
				if (shouldQuit) {
					try {
						getRemoteClient().quit();
					} catch (Exception exn) {
						log.error("Failed to quit client.", exn);
					}
				} else {
					log.info("Another vita-X client is already running.");
					if (webServiceStatusFile != null) {
						// while another file is busy(length == 0) and we're not
						// already started(lock == null), wait until file is finished
						// or we're about to start up ourself
						File runtimeLockFile = getRuntimeLockFile();
						// Waits while the other instance is still starting, that is while its lock
						// file is empty and the lock is still taken; if that process dies
						// meanwhile, isAlreadyStarted acquires the lock and the loop ends.
						while (runtimeLockFile.length() == 0 && isAlreadyStarted()) {
							log.info("Other client is still starting up. Waiting for WebServiceAPI to launch.");
							Thread.sleep(1000);
						}
						String webServiceURI = readWebServiceUrl();
						log.info("Other client is running the WebServiceAPI on {}", webServiceURI);
						updateWebServiceStatusFile(webServiceURI);
					}
					log.info("Shutting down.");
				}
				System.exit(1);
			}
			// -quit with no other instance running has nothing to stop and exits with status 0.
			if (shouldQuit) {
				System.exit(0);
			}

			// be able to quit when we receive SIGTERM
			Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
				public void run() {
					log.info("Received SIGTERM.");
					// Skips exit when shutdown already ran; exitingOnSignal is set before exit so
					// that end does not call Runtime.exit while the JVM is already exiting.
					if (!shuttingDown.get()) {
						log.info("Running shutdown hook.");
						exitingOnSignal = true;
						exit();
					}
				}
			}));

			// and write PID into registry to make installer able to kill us :)
			log.info("Initializing the registry");
			try {
				// Writes this process id under regPath; a failure is only logged and startup
				// continues.
				ProcessTools.initRegistryPID(regPath);
			} catch (Exception exn) {
				log.warn("Failed to write process ID to the registry!", exn);
			}

			// to make sure we're always in the registry, even when we got here
			// because of an update wizard
			writeInstallationPathToRegistry(true);
			// Framework initialization comes last, after the instance check, so a second instance
			// has already exited before startup could run.
			super.initialize(args);
		} catch (Exception exn) {
			signalStartupFailure(exn, "VxClient.StartError.Text");
		}
	}

	/**
	 * Returns the value of a key=value argument when it starts with toFind, ignoring case, else
	 * null. Example: "-workstationId=WS7" with "-workstationId" yields "WS7"; "-workstationId"
	 * alone logs a warning and yields null. Since only a prefix is compared, the order of checks
	 * in initialize decides which option claims an argument.
	 */
	private String getCommandLineValue(String cmdLineParam, String toFind) {
		if (!StringTools.isEmpty(cmdLineParam) && !StringTools.isEmpty(toFind)) {
			if (cmdLineParam.length() >= toFind.length() && toFind.equalsIgnoreCase(cmdLineParam.substring(0, toFind.length()))) {
				String[] array = cmdLineParam.split("=");
				if (array.length > 1) {
					return array[1];
				} else {
					log.warn("Command line argument {} without any value. Whole string is {}", toFind, cmdLineParam);
				}
			}
		}
		return null;
	}

	/**
	 * Writes the installation directory, launcher file name, the -minimized argument and the
	 * version under regPath, for an installer to relaunch the client; true selects the current
	 * user's hive.
	 */
	private void writeInstallationPathToRegistry(boolean userSpecific) {
		try {
			log.info("Writing installation path to {}", userSpecific ? "HKCU" : "HKLM");

			// During installation, installer needs the path and argument to relaunch
			// us without knowing anything about the installation structure.
			ProcessTools.writeRegistry(userSpecific, regPath, "Path", getApplicationDirectory().getAbsolutePath());
			ProcessTools.writeRegistry(userSpecific, regPath, "Filename", "vita-X.exe");
			ProcessTools.writeRegistry(userSpecific, regPath, "Argument", "-minimized");
			ProcessTools.writeRegistry(userSpecific, regPath, "Version", getApplicationVersion());
		} catch (Exception exn) {
			log.warn("Failed to write installation directory to the registry!", exn);
		}
	}

	/**
	 * Handles startup failures: before reporting, it runs checkForUpdates in a cancellable
	 * progress dialog so that a downloaded newer version can be started instead. If an update was
	 * downloaded and its patches/<version>/complete.txt marker appears, the client restarts;
	 * otherwise the error is shown and the application exits.
	 */
	private static void signalStartupFailure(Throwable exn, final String errorString) {
		exn.printStackTrace();
		log.error("Failed to start the client.", exn);
		String updateFound = null;
		try {
			updateFound = new ProgressDialog(null).run(new AbstractLongCallable<String>() {
				volatile boolean cancelled = false;

				@Override
				protected String call(ProgressListener listener) throws Exception {
					String downloadedVersion = checkForUpdates();
					String installedVersion = null;
					if (downloadedVersion != null) {
						File completion = new File(new File(getPatchDirectory(), downloadedVersion), "complete.txt");
						// Polls once per second until the completion marker exists or the user
						// cancels; cancelling returns null and leads to the error dialog.
						while (installedVersion == null && !cancelled) {
							if (completion.isFile()) {
								installedVersion = downloadedVersion;
							} else {
								Thread.sleep(1000);
							}
						}
					}
					return installedVersion;
				}

				@Override
				public boolean canCancel() {
					return true;
				}

				@Override
				public void cancel() {
					cancelled = true;
				}

				@Override
				public String getDescription() {
					return Application.getInstance().getContext().getResourceMap(getClass()).getString("VxClient.CheckingUpdate.Text");
				}
			});
		} catch (Exception exn2) {
			log.warn("Failed to look for online updates", exn2);
		}
		if (updateFound != null) {
			log.info("Downloaded online update. Restarting...");
			((VxClient)Application.getInstance()).restart();
		} else {
			ProcessTools.bringToFront();
			OptionPane.error(null,
					Application.getInstance().getContext().getResourceMap(VxClient.class).getString(errorString),
					exn);
			getInstance().exit();
		}
	}

	/**
	 * Runs on the framework's thread after initialize; only quick work happens here and the slow
	 * service startup goes to the "Service Startup" thread.
	 */
	@Override
	protected void startup() {
		// Proxy settings are applied first so that every later network call, including the server
		// ping and the update check, uses them.
		setupProxy();
		log.info("Starting vita-X GUI");
		if (SystemTray.isSupported()) {
			try {
				// Either the ShowTrayIcon option or the system property can turn the icon off;
				// without it showConnectionAvailable and showAsynchronousError have nothing to
				// update and do nothing.
				if ("false".equals(getClientConfigOption("Client", "ShowTrayIcon")) || "false".equals(System.getProperty("com.minetro.vitax.ShowTrayIcon"))) {
					log.info("Tray icon disabled");
				} else {
					trayIcon = createTrayIcon();
					SystemTray.getSystemTray().add(trayIcon);
				}
			} catch (Exception exn) {
				exn.printStackTrace();
				log.error("Failed to setup system tray icon.", exn);
			}
		}
		setSuspendLogBlocker("true".equalsIgnoreCase(getClientConfigOption("Client", "SuspendLogBlocker")));
		
		// Only when ProcessTools reports its native helper and LoadCentralAssistConnector is true
		// is the connector library loaded from the directory found in the registry; localAssist
		// turns false only after System.load returned.
		String loadCentralAssistConnector = getClientConfigOption("Client", "LoadCentralAssistConnector");
		boolean localAssist = true;
		if (ProcessTools.hasProcessDLL() && "true".equalsIgnoreCase(loadCentralAssistConnector)) {
			log.debug("Trying to find CGM Assist installation");

			String path = null;
			try {
				path = ProcessId.getInstance().getRegistryStringValue(0, "Software\\MineTro\\DocPortal", "binary");
			} catch (Exception exn) {
				// ignore
			}
			if (path != null) {
				log.debug("Found CGM Assist binary path: {}", path);
				String libraryName = "wkflwapi.dll";
				File wkflapi = new File(path, libraryName);
				if (wkflapi.isFile()) {
					try {
						log.debug("Loading {}", wkflapi.getAbsolutePath());
						System.load(wkflapi.getAbsolutePath());
						localAssist = false;
					} catch (Exception exn) {
						log.warn("Failed to load {}: ", libraryName, exn);
					}
				} else {
					log.warn("Couldn't find {} in CGM Assist binary path.", libraryName);
				}
			} else {
				log.warn("Could not find CGM Assist registry paths.");
			}

			if (localAssist) {
				log.warn("Failed to load central CGM Assist connector. Using local installation instead.");
			}
		}
		
		try {
			// PushInterval is given in seconds: "30" becomes 30000 ms and replaces the responder
			// default; a value of 1 or less, or a missing or non-numeric option, keeps the
			// default.
			long pushInterval = Long.parseLong(getClientConfigOption("Client", "PushInterval")) * 1000;
			if (pushInterval > 1000) {
				PushNotificationResponder.defaultTimeout = pushInterval;
			}
			
		} catch (Exception e) {
			// ignore
		}
		
		// Service startup runs on its own thread so the framework thread is not held by database
		// work, network checks or the web service start.
		new Thread(new Runnable() {
			public void run() {
				startupServices();
			}
		}, "Service Startup").start();
	}

	/**
	 * Shows connectivity in the tray icon: red when unavailable; when available, the normal icon,
	 * or on non-Mac systems the green variant while at least one push responder exists. Does
	 * nothing when the running application is not this class or it has no tray icon.
	 */
	public static void showConnectionAvailable(boolean available) {
		TrayIcon trayIcon = null;
		Application instance = Application.getInstance();
		if (instance instanceof VxClient) {
			trayIcon = ((VxClient)instance).trayIcon;
		}
		if (trayIcon != null) {
			if (available) {
				if (Platform.isMac()) {
					trayIcon.setImage(Images.load("vitax mac_0.png").getImage());
				} else {
					if (PushNotificationResponder.getRespondersSize() == 0) {
						trayIcon.setImage(Images.load("vitax 16x16.png").getImage());
					} else {
						trayIcon.setImage(Images.load("vitax 16x16 green.png").getImage());
					}
				}
			} else {
				if (Platform.isMac()) {
					trayIcon.setImage(Images.load("vitax mac_red.png").getImage());
				} else {
					trayIcon.setImage(Images.load("vitax 16x16 red.png").getImage());
				}
			}

		}
	}

	/**
	 * Falls back to toString when the exception has no localized message, so the balloon always
	 * has text.
	 */
	public static void showAsynchronousError(Throwable error) {
		String message = error.getLocalizedMessage();
		if (StringTools.isEmpty(message)) {
			showAsynchronousError(error.toString());
		} else {
			showAsynchronousError(message);
		}
	}

	/**
	 * Shows the text as an error balloon on the tray icon; with no tray icon the message is
	 * dropped, and the callers here log it themselves.
	 */
	public static void showAsynchronousError(String message) {
		TrayIcon trayIcon = null;
		Application instance = Application.getInstance();
		if (instance instanceof VxClient) {
			trayIcon = ((VxClient)instance).trayIcon;
		}
		if (trayIcon != null) {
			trayIcon.displayMessage(
					Application.getInstance().getContext().getResourceMap(VxClient.class)
							.getString("VxClient.Error.Text"),
					message, TrayIcon.MessageType.ERROR);
		}
	}

	/**
	 * Animates the tray icon on its own thread until done becomes true; frames are loaded as
	 * prefix0, prefix1, and so on until a load throws, and fewer than two frames means no
	 * animation.
	 */
	private void showProgressInTray(AtomicBoolean done) {
		if (trayIcon != null) {
			final List<Image> images = new ArrayList<Image>();
			int i = 0;
			try {
				String prefix = Platform.isMac() ? "vitax mac_" : "vitax_launch_";
				for (;;) {
					images.add(Images.load(prefix + i + ".png").getImage());
					i++;
				}
			} catch (Exception exn) {
				// assume files don't exist
			}

			// Ping-pong order: with three frames the index runs 0,1,2,1,0,1,... with one step
			// every 800 ms.
			if (images.size() >= 2) {
				new Thread(new Runnable() {

					public void run() {
						try {
							int n = 0;
							boolean up = true;
							while (!done.get()) {
								// A frame is set only while holding done's monitor, and
								// startupServices sets done under that monitor, so after it
								// returns no late frame can replace the status icon set
								// afterwards.
								synchronized (done) {
									if (!done.get()) {
										trayIcon.setImage(images.get(n));
									} else {
										return;
									}
								}

								if (up) {
									if (n < images.size() - 1) {
										n++;
									} else {
										up = false;
										n--;
									}
								} else {
									if (n > 0) {
										n--;
									} else {
										up = true;
										n++;
									}
								}
								Thread.sleep(800);
							}
						} catch (InterruptedException exn) {
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Startup sequence on its own thread: the database is prepared first and alone, then the web
	 * service start and the server ping run in parallel and both are awaited. Only then are
	 * maintenance timers, background executers, the message fetcher, the DocPortal connection and
	 * push responders started. An exception from the first part goes to signalStartupFailure.
	 */
	private void startupServices() {
		logMemory();
		log.debug("Starting up background services");

		// support "emergency" to shutdown cleanly by creating a file
		startShutdownByFileTask();
		
		// prepare for long-running tasks
		AtomicBoolean done = new AtomicBoolean(false);
		// The animation runs until done is set after the initialization block, whether that block
		// succeeded or failed.
		showProgressInTray(done);			
		
		try {
			long dbt1 = System.currentTimeMillis();
			// Runs before the web service exists, so repairs, deletions and the catalog refresh
			// are finished before any web service request can arrive.
			initializeDatabaseService();
			long dbt = System.currentTimeMillis() - dbt1;

			Callable<Long> webserviceInitializer = new Callable<Long>() {
				@Override
				public Long call() throws Exception {
					long t = System.currentTimeMillis();
					log.debug("Starting up WebService");
					initializeWebService();
					return System.currentTimeMillis() - t;
				}
			};
			Callable<Long> connectionInitializer = new Callable<Long>() {
				@Override
				public Long call() {
					long t = System.currentTimeMillis();
					log.debug("Checking server connectivity");
					try {
						// check connection to the server
						OfficeModel.getInstance(null).ping();
					} catch (Exception e) {
						// start connection watcher thread if we can't reach the
						// server
						watchNetworkConnection();
					}
					return System.currentTimeMillis() - t;
				}
			};

			// names[0] belongs to the database, which was timed separately; the loop increments n
			// before using it, so the two futures map to names[1] and names[2] in invokeAll order.
			String[] names = new String[] { "database", "webservice", "server connection" };
			// invokeAll blocks until both callables finish; a failure surfaces from get as an
			// ExecutionException whose cause is reported below.
			List<Future<Long>> result = Executors.newCachedThreadPool().invokeAll(Arrays.asList(webserviceInitializer, connectionInitializer));
			log.debug("initializing the database took {} ms", dbt);
			int n = 0;
			for (Future<Long> r : result) {
				Long time = r.get();
				n++;
				log.debug("initializing the {} took {} ms", names[n], time);
			}

		} catch (Throwable exn) {
			// The cause is reported instead of the ExecutionException wrapper, so the error dialog
			// shows the original failure.
			if (exn instanceof ExecutionException) {
				exn = exn.getCause();
			}
			signalStartupFailure(exn, "VxClient.StartError.Text");
		}
		
		// stop showing progress in tray icon
		synchronized (done) {
			done.set(true);
		}
		// Green only when the ping did not start a recovery thread and OfficeModel has been
		// initialized.
		showConnectionAvailable(connectionEstablished.get() && OfficeModel.isInitialized());

		log.info("GUI startup complete");

		// startMaintenanceTasks also runs the first document update on this thread, so background
		// tasks start only after that download has finished.
		startMaintenanceTasks();
		BackgroundTaskExecuter.start();
		if (messageFetcher != null) {
			messageFetcher.start();
		}
		// connect to docPortal connector
		long t = System.currentTimeMillis();
		log.debug("Connecting to CGM Assist");
		// The DocPortal connection is made after background tasks are running; shutdown closes it
		// only when docPortal was set here.
		docPortal = DocPortal.getInstance();
		docPortal.connect();

		log.debug("Connection process to CGM Assist took {} ms", System.currentTimeMillis() - t);


		if (PushNotificationResponder.isPushResponder()) {
			// Start all responder
			PushNotificationResponder.startupAll(false, HostActionType.EBooking.name());

		}
		// Migration runs on its own thread so this thread finishes without waiting for it.
		new Thread(new Runnable() {
			public void run() {
				runDatabaseMigration();
			}
		}, "Database migration").start();
	}
	/**
	 * Returns the OfficeModel for the first stored institution key, in findAll order, for which
	 * getInstance succeeds; null when there are no keys or none works.
	 */
	static OfficeModel findRandomOfficeModel() {
		for (InstitutionKey key : Database.getInstance().getInstitutionKeyDao().findAll()) {
			try {
				return OfficeModel.getInstance(key.getVxInstitutionUid(), false);
			} catch (Exception exn) {
				//ignore 
			}
		}
		return null;
	}

	private static void runDatabaseMigration() {
		boolean migrated = false;
		if (migrated) {
			log.info("Migration complete");
		} else {
			log.info("Nothing to migrate");
		}
	}

	/**
	 * All tasks share one daemon Timer thread, so they run one after another and a slow update
	 * check delays the others; as a daemon the thread does not keep the JVM alive.
	 */
	private static void startMaintenanceTasks() {

		// VERY IMPORTANT
		// IF YOU DECIDE TO ADD OTHER TASKS, PLEASE REMIND THAT METHODS CAN RAISE A EXCEPTION
		// IF AN EXCEPTION IS NOT CATCHED, THE TASK CAN'T BE RESTARTED.
		Timer maintenanceThread = new Timer("Maintenance Tasks", true);

		// The update check runs at once and then every hour.
		maintenanceThread.schedule(new TimerTask() {
			public void run() {
				checkForUpdates();
			}
		}, 0, TimeUnit.HOURS.toMillis(1));

		// Log cleanup runs at once and then daily, deleting log files older than seven days
		// anywhere under the log directory.
		maintenanceThread.schedule(new TimerTask() {
			public void run() {
				final long logDeletionAge = TimeUnit.DAYS.toMillis(7); // delete older than x days
				cleanupOldLogs(new File(VxClient.getApplicationDirectory(), "log"), logDeletionAge);
			}
		}, 0, TimeUnit.DAYS.toMillis(1));


		Random rand = new Random();
		// nextInt(120) yields 0 to 119, so statistics are first collected after 61 to 180 minutes
		// and then daily, which spreads the first run of workstations started together.
		int n = rand.nextInt(120) + 61;
		maintenanceThread.schedule(new TimerTask() {
			public void run() {
				OfficeModel.collectAllStats();
			}
		}, TimeUnit.MINUTES.toMillis(n), TimeUnit.DAYS.toMillis(1));
		if (log.isTraceEnabled()) {
			log.trace("collectAllStats will be started after {} minutes.", n);
		}

		/**
		 * Delete all Patientdata on local workstation database
		 * 14 days after clean up.
		 */

		n = rand.nextInt(20) + 11;
		// First patient cleanup after 11 to 30 minutes, since nextInt(20) yields 0 to 19, then
		// daily; cleanupPatientData itself enforces the 14 day interval.
		maintenanceThread.schedule(new TimerTask() {
			public void run() {
				cleanupPatientData();
			}
		}, TimeUnit.MINUTES.toMillis(n), TimeUnit.DAYS.toMillis(1));
		if (log.isTraceEnabled()) {
			log.trace("cleanupPatientData thread will be started after {} minutes.", n);
		}

		// check for updated documents
		updateDocuments();
	}

	/**
	 * Lets an outside process stop the client by creating a file: starting at once and every five
	 * seconds the file named by shutdownFile, by default <app dir>/shutdown, is checked.
	 * ignoreShutdownFile=true turns this off.
	 */
	private void startShutdownByFileTask() {
		if (!("true".equalsIgnoreCase(getClientConfigOption("Client", "ignoreShutdownFile")))) {
			String shutdownFilename = getClientConfigOption("Client", "shutdownFile");
			if (StringUtils.isEmpty(shutdownFilename)) {
				shutdownFilename = getApplicationDirectory().getPath() + File.separator + "shutdown";
			}
			final File file = new File(shutdownFilename);
			Timer shutdownByFileTask = new Timer("ShutdownByFileTask", true);
			shutdownByFileTask.schedule(new TimerTask() {
				public void run() {
					// The file is deleted before exiting so that the next start does not find it
					// and quit at once.
					if (file.exists()) {
						log.info("Client gets order by file ({}) to shutdown!", file.getPath());
						if (!file.delete()) {
							log.error("Could not delete the shutdown-filename {}. Maybe the Client shutdown directly the next time you start it.", file.getPath());
						}
						exitOnFile();
					}
				}
			}, TimeUnit.SECONDS.toMillis(0), TimeUnit.SECONDS.toMillis(5));
		}
	}

	/**
	 * Goes through Application.exit so the normal shutdown sequence runs.
	 */
	private static void exitOnFile() {
		Application.getInstance().exit();
	}

	/**
	 * Recurses into subdirectories and deletes files ending in .log or containing .log., such as
	 * app.log.2, whose modification time is older than age. A last-modified time of 0, returned
	 * when it cannot be read, is skipped; failed deletes are ignored, and an exception stops the
	 * walk with a warning.
	 */
	private static void cleanupOldLogs(File dir, long age) {
		try {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						cleanupOldLogs(child, age);
					} else if (child.isFile() && (child.getName().endsWith(".log") || child.getName().contains(".log."))) {
						long lastModified = child.lastModified();
						if (lastModified > 0 && System.currentTimeMillis() - lastModified > age) {
							child.delete();
						}
					}
				}
			}
		} catch (Exception exn) {
			log.warn("Failed to delete old log files!", exn);
		}
	}

	/**
	 * Null becomes an empty parameter value; UTF-8 is a charset every JVM has to support, so the
	 * raw-text fallback is not reached in practice.
	 */
	private static String urlEncode(Object o) {
		if (o == null) {
			return "";
		}
		String s = o.toString();
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException exn) {
			return s;
		}
	}

	/**
	 * Returns whether vitax is run from a development environment or in develop mode.
	 */
	public static boolean isDevelopmentVersion() {
		// Detects a development run by the class loader's URLs (the front-end module's
		// target/classes directory, a debugger agent jar or an IDE path); with any other class
		// loader, or when nothing matches, the -developMode flag decides.
		ClassLoader classLoader = VxClient.class.getClassLoader();
		if (classLoader instanceof URLClassLoader) {
			URL[] urls = ((URLClassLoader)classLoader).getURLs();
			if (urls != null) {
				for (URL url : urls) {
					if (url != null && (url.getPath().endsWith("VxClient.FrontEnd/target/classes") || url.getPath().endsWith("VxClient.FrontEnd/target/classes/") || url.getPath().endsWith("debugger-agent.jar") || url.getPath().contains("IntelliJIdea"))) {
						return true;
					}
				}
			}
		}
		return isDevelopMode();
	}

	/**
	 * Asks the update service for a newer version, downloads it into the online update directory
	 * and hands it to Updater; returns the downloaded version, or null when there is none, the run
	 * is a development run, or the check failed.
	 */
	private static String checkForUpdates() {
		if (isDevelopmentVersion()) {
			log.info("Running from development environment. Skipping online updates.");
			return null;
		}
		File dir = getApplicationBinaryDirectory();
		String currentVersion = getApplicationVersion();
		String product = "vita-X Client";

		// custom update URL from the config file
		String updateURL = getClientConfigOption("Client", "CustomUpdateURL");
		String server = null;
		String auth = null;
		// Without CustomUpdateURL the relative path is used against the configured server host,
		// with a Basic Authorization header built from a fixed credential string; a custom URL is
		// used as given with no server and no credentials.
		if (StringTools.isEmpty(updateURL)) {
			updateURL = "/online-update/get";
			// when no URL is given, we always check the configured server
			server = getClientConfigOption("Server", "Host");
			auth = "Basic " + Base64.getEncoder().encodeToString("UPDATE_USER:UPDATE_PASSWORD".getBytes());
		}
		// The query looks like
		// ?currentVersion=<version>&platform=<platform>&institution=<uid1>&institution=<uid2>, one
		// institution parameter per cached key; when the key cache fails, the query simply has no
		// institution parameters.
		StringBuilder params = new StringBuilder();
		params.append("?currentVersion=").append(urlEncode(currentVersion));
		params.append("&platform=").append(urlEncode(Platform.getPlatform().name()));
		try {
			for (InstitutionKey institution : CacheManager.getInstitutionKeyCache().findAll()) {
				params.append("&institution=").append(urlEncode(institution.getVxInstitutionUid()));
			}
		} catch (Exception exn) {
			log.warn("Failed to retrieve institution IDs for update URL. Will continue with a generic URL.");
		}

		String downloadedVersion = OnlineUpdate.checkForUpdates(server, updateURL + params,
				auth, product, currentVersion, true, getOnlineUpdateDirectory());
		if (downloadedVersion != null) {
			// install returns false, so the switch to the new version happens through restart,
			// which hands the work to a new thread because restartWhenInactive can block for a
			// long time.
			new Updater(dir, product, currentVersion, new SetupInstaller() {
				@Override
				public boolean install(File setup) {
					// restart method starts the new version and then quits the
					// old one
					return false;
				}

				@Override
				public void restart() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							log.info("Initiate restart after online update.");
							// The restart only proceeds while at least one push responder exists
							// and no web service session exists; otherwise it is logged and
							// dropped.
							if (PushNotificationResponder.getRespondersSize() > 0) {
								if (webServiceAPI == null || webServiceAPI.getExistingSessionCount() == 0) {
									// do NOT restart now, wait until inactive!
									((VxClient)Application.getInstance()).restartWhenInactive();
								} else {
									log.info("Restart process aborted because there are existing web service session(s)");
								}
							} else {
								log.info("Restart process aborted because there are no running push responders.");
							}
						}
					}).start();
				}
			}).run();
		}

		return downloadedVersion;
	}


	/**
	 * Appends the client mode in upper case when a mode is enabled; for example version 3.0 with
	 * mode test gives "3.0 (TEST)".
	 */
	public static String getExtendedApplicationVersion() {
		String version = getApplicationVersion();
		ClientMode clientMode = new ClientMode();
		if (clientMode.isModeEnabled()) {
			version = version + " (" + StringUtils.upperCase(clientMode.getMode()) + ")";
		}

		return version;
	}

	/**
	 * Read from the version key of the bundled maven resource bundle on every call; a missing
	 * bundle or key throws MissingResourceException.
	 */
	public static String getApplicationVersion() {
		ResourceBundle systemInfo = ResourceBundle.getBundle("com.minetro.vitax.client.maven", Locale.getDefault(), VxClient.class.getClassLoader());
		return systemInfo.getString("version");
	}

	/**
	 * Overwrites bin/version.txt with the current version; IO failures are only logged.
	 */
	private void publishClientVersion() {

		PrintWriter out = null;
		FileWriter fileWriter = null;
		try {
			File file = new File(getApplicationBinaryDirectory(), "version.txt");
			log.info("Writing client version to file: {}", file.getPath());

			fileWriter = new FileWriter(file);
			out = new PrintWriter(fileWriter);
			out.println(getApplicationVersion());

		} catch (IOException exn) {
			log.warn("Couldn't update version file.", exn);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					// ignore...
				}
			}
			if (out != null) {
				out.close();
			}
		}

	}

	/**
	 * Times of recent reconnects; access is guarded by synchronizing on the list itself, and its
	 * size drives the back-off in watchNetworkConnection.
	 */
	final static List<Long> timesOfConnectionReestablished = new ArrayList<Long>();

	/**
	 * Stub for the web service of an already running instance, created on first use by
	 * getRemoteClient.
	 */
	VxPort remoteClient;

	/**
	 * This version of the function starts a single thread which runs until the
	 * connection was reestablished.
	 * It is called when the server can't be reached.
	 */
	public static void watchNetworkConnection() {

		// guarantee that there is only one Thread.

		boolean wasConnected = connectionEstablished.compareAndSet(true, false);

		if (!wasConnected) {
			return;
		}

		// The recovery thread keeps pinging every five seconds until a ping succeeds.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				boolean connected = false;
				log.warn("Connection to server lost. Trying to reconnect...");
				showConnectionAvailable(connected);

				Office officeService = null;

				int n = 0;
				while (!connected) {
					try {
						n++;
						// With five seconds between attempts, every 12th attempt is about once a
						// minute, which limits progress and failure logging to that rate.
						if (n % 12 == 0) {
							log.info("Still trying to reconnect...");
						}
						// The session is created once and reused for later pings; when initialize
						// or createSession throws, it stays null and is retried on the next round.
						if (officeService == null) {

							OfficeModel.initialize();
							officeService = OfficeModel.createSession();

						}

						// throws an exception if connection can't be established.
						long time = System.currentTimeMillis();
						// The ping is the only success test: it throws while the server cannot be
						// reached, and the catch below sleeps and retries.
						officeService.ping();
						time = System.currentTimeMillis() - time;
						log.warn("Check for server availability took {} ms", time);

						log.info("Connection to server reestablished");

						connected = true;
						connectionEstablished.set(connected);
						showConnectionAvailable(connected);

						// check if all catalogs are available
						verifyCatalogAvailability(false);

						// if this is not the first reconnection we have to wait a moment to prevent
						// power peak caused by all customer willing to connect at the same time
						synchronized (timesOfConnectionReestablished) {
							long now = System.currentTimeMillis();
							// Back-off example: with three recorded reconnects and the last one 5
							// s ago, waitTime is min(60,3)*1000 = 3000 ms and 5000 < 3000+10000,
							// so the thread sleeps 3 s; had the last one been 20 s ago, the list
							// would be cleared instead. With fewer than two entries nothing waits,
							// and the wait never exceeds 60 s.
							if (timesOfConnectionReestablished.size() > 1) {
								int countReconnects = timesOfConnectionReestablished.size();
								long lastReconnectTime = timesOfConnectionReestablished.get(countReconnects - 1);
								long waitTime = Math.min(60, countReconnects) * 1000;
								log.debug("last network reconnect: {} ms - waitTime: {} ms", lastReconnectTime, waitTime);
								long goodwillTime = 10000;// 10 seconds
								if (lastReconnectTime + waitTime + goodwillTime > now) {
									log.debug("to slow activities after network reconnect about {} ms", waitTime);
									Thread.sleep(waitTime);
								} else {
									timesOfConnectionReestablished.clear();
								}
							}
							// only if it is not a fast reconnect we don't reset the list of network reconnects
							timesOfConnectionReestablished.add(System.currentTimeMillis());
						}

						// Push responders and background tasks resume only after the catalog check
						// and any back-off.
						PushNotificationResponder.resume();

						BackgroundTaskExecuter.start();
					} catch (Exception exn) {
						if (n % 12 == 0) {
							log.info("Connection failed!", exn);
						}

						try {
							Thread.sleep(5000);
						} catch (InterruptedException exn2) {
						}
					}
				}
			}
		}, "Connection recovery");

		// A daemon at minimum priority, so it never keeps the JVM alive and yields to other
		// threads.
		thread.setDaemon(true);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Decides whether catalogs must be downloaded and fetches them through
	 * OfficeModel.updateCatalogs. An update is forced when the DE country is missing, no catalogs
	 * exist, the country's localisation fits neither the locale language nor the locale, no DSS
	 * projects exist, or the stored database version is missing or older; otherwise catalogs are
	 * refreshed at most weekly.
	 */
	private static void initializeDatabase(boolean forceCatalogUpdate, boolean throwIfNoCatalogs) throws ClientException {
		if (!forceCatalogUpdate) {
			Country country = null;
			try {
				country = Database.getInstance().getCountryDao().findByIdentifier("DE");
			} catch (ElementNotFoundException enx) {

			}
			// A missing DE country, whether findByIdentifier returns null or throws
			// ElementNotFoundException, forces the update, so an empty local database is always
			// filled.
			if (country == null) {
				forceCatalogUpdate = true;
			} else {
				Locale locale = Locale.getDefault();
				String language = locale.getLanguage();
				// Example for locale de_DE: language is "de" and localization "de_DE"; a country
				// localised "de" or starting with "de_DE" passes, one localised "en" forces an
				// update.
				String localization = StringTools.isEmpty(locale.getCountry()) ? language : language + "_" + locale.getCountry();
				String countryLocalization = country.getLocalisation();
				if (Database.getInstance().getCatalogDao().findAll().isEmpty()) {
					log.info("No catalogs found. Catalog update forced.");
					forceCatalogUpdate = true;
				} else if ((!StringUtils.equals(countryLocalization, language)) && (!countryLocalization.startsWith(localization))) {
					log.info("Localization of country catalog doesn't match current locale ({} vs {}). Catalog update forced.", countryLocalization, localization);
					forceCatalogUpdate = true;
				} else if (DssProjectService.findAllDssProjects().isEmpty()) {
					log.info("No DSS projects found. Catalog update forced.");
					forceCatalogUpdate = true;
				} else {
					String dbVersion = Configuration.getUserString("database.version", null, null, null, null);
					// database.version is written only after a forced update, so a newer
					// application version causes one forced update, which then records that
					// version.
					if (dbVersion == null || OnlineUpdate.compareVersions(dbVersion, getApplicationVersion()) < 0) {
						forceCatalogUpdate = true;
						log.info("Database version changed. Catalog update forced.");
					}
				}
			}
		} else {
			log.info("Client.ini - forceCatalogUpdate = true");
		}

		try {
			// check if we have to update catalogs

			if (!forceCatalogUpdate) {
				String lastModified = Configuration.getUserString("catalogs.lastModified", null, null, null, null);
				if (lastModified != null) {
					try {
						// The next check is due one week after the stored time, adjusted by
						// CalendarTools.normalize; until then needsCatalogUpdate is cleared and
						// nothing is downloaded.
						Calendar lastModificationDate = Calendar.getInstance();
						lastModificationDate.setTimeInMillis(Long.parseLong(lastModified));
						Calendar nextModificationDate = Calendar.getInstance();
						nextModificationDate.setTimeInMillis(Long.parseLong(lastModified));
						nextModificationDate.add(Calendar.WEEK_OF_YEAR, 1);
						CalendarTools.normalize(nextModificationDate, 0);
						Calendar today = Calendar.getInstance();
						if (nextModificationDate.after(today)) {
							log.info("No need to check catalogs. They were already updated on {}. Next update will be started after {}.", DateFormat.getDateTimeInstance().format(lastModificationDate.getTime()), DateFormat.getDateTimeInstance().format(nextModificationDate.getTime()));
							needsCatalogUpdate = false;
						} else {
							log.info("Last catalog update is too old. Update needed.");
						}
					} catch (Exception exn) {
						log.warn("Could not retrieve last modification date of catalogs", exn);
					}
				} else {
					log.info("Could not determine date of last catalog update.");
				}
			}

			// needsCatalogUpdate starts true, so without a stored timestamp or when it is too old
			// the update runs even when not forced.
			if (forceCatalogUpdate || needsCatalogUpdate) {
				if (forceCatalogUpdate) {
					log.info("Executing forced catalog update");
				} else {
					log.info("Executing needed catalog update");
				}
				long t = System.currentTimeMillis();
				OfficeModel.updateCatalogs();
				log.info("Update Catalog took {} ms", System.currentTimeMillis() - t);
				// The timestamp is stored only after a successful download, so a failed update is
				// retried on the next call.
				Configuration.setUserString("catalogs.lastModified", String.valueOf(System.currentTimeMillis()), null, null, null);
				needsCatalogUpdate = false;
				if (forceCatalogUpdate) {
					Configuration.setUserString("database.version", getApplicationVersion(), null, null, null);
				}
			}
		} catch (Exception exn) {
			log.warn("Failed to update catalog information", exn);
			// A failure only throws when asked and when no country is stored at all: old catalogs
			// are accepted, an empty catalog store is not.
			if (throwIfNoCatalogs) {
				List<Country> countries = Database.getInstance().getCountryDao().findAll();
				if (countries.isEmpty()) {
					log.error("No server catalogs could be loaded yet. Can't continue without them.");
					throw new ClientException(ClientErrorType.CATALOG_ENTRY_NOT_FOUND, Application.getInstance().getContext().getResourceMap(VxClient.class).getString("VxClient.NoCatalogsError.Text"));
				}

			}
		}
	}

	/**
	 * Used after reconnects and by callers that need catalogs; it does nothing once catalogs are
	 * fresh or while the server cannot be reached.
	 */
	public static void verifyCatalogAvailability(boolean throwIfFailure) throws ClientException {
		if (VxClient.needsCatalogUpdate && VxClient.connectionEstablished.get()) {
			VxClient.initializeDatabase(false, throwIfFailure);
		}
	}

	/**
	 * cleanupOldTables=FALSE turns this off, TRUE runs it on every start, and any other value runs
	 * it once. The timestamp is stored before deleting, so later starts skip it even if a delete
	 * failed; all errors are ignored.
	 */
	private void cleanupOldTables(Database db) {
		String cleanupOption = getClientConfigOption("Database", "cleanupOldTables");
		if (StringUtils.equalsIgnoreCase("FALSE", cleanupOption)) {
			// delete nothing.
		} else {

			try {
				String lastCleanup = Configuration.getUserString("database.cleanupOldTables", null, null, null, null);
				// The deletes run in a fixed order: the two combined SIGNORDER tables and the
				// MEDICALASSOCIATION table before MEDICALINFO ... wait, MEDICALINFO and
				// MEDICALASSOCIATION before SIGNORDER itself.
				if (lastCleanup == null || StringUtils.equalsIgnoreCase("TRUE", cleanupOption)) {
					Configuration.setUserString("database.cleanupOldTables", String.valueOf(System.currentTimeMillis()), null, null, null);
					db.deleteAll("SIGNORDER_MEDICALINFO");
					db.deleteAll("SIGNORDER_MEDICALASSOCIATION");
					db.deleteAll("MEDICALINFO");
					db.deleteAll("MEDICALASSOCIATION");
					db.deleteAll("SIGNORDER");
				}
			} catch (Exception exn) {
				// ignore
			}
		}
	}

	/**
	 * Keeps the first row per patient uid. When any uid occurs twice, catalogs are refreshed, all
	 * patients are deleted and the kept rows are saved again. Example: rows with uids A, B, A
	 * leave two patients and count one duplicate.
	 */
	private void repairDuplicatePatients(Database db) throws AuthenticationException {
		List<Patient> allPatients = db.getPatientDao().findAll();
		if (CollectionUtils.isNotEmpty(allPatients)) {
			log.info("Repair patient records...");
			int duplicates = 0;
			try {
				Map<UUID, Patient> patients = new HashMap<UUID, Patient>();
				for (Patient p : allPatients) {
					// The first row found for a uid wins; later rows with the same uid only count
					// as duplicates.
					if (patients.get(p.getVxPatientUid()) == null) {
						patients.put(p.getVxPatientUid(), p);
					} else {
						duplicates++;
					}
				}
				log.info("Database has {} different patients", patients.size());
				log.info("  {} duplicates were found and deleted.", duplicates);
				if (duplicates > 0) {
					OfficeModel.updateCatalogs();
					// A false result from deleteAll(true) is treated as failure, and the patient
					// contact details table and then the patient table are cleared directly
					// instead.
					if (!db.getPatientDao().deleteAll(true)) {
						db.deleteAll("PATIENT_CONTACTDETAILS");
						db.deleteAll(Patient.class);
					}

					for (Patient p : patients.values()) {
						db.getPatientDao().update(p);
					}
					log.info("Restored {} patient entries", patients.size());
				}
			} catch (Exception exn) {
				log.error("Error repairing patients!", exn);
			}
		}
	}


	/**
	 * Rebuilds local patients, HCPs and institutions. Each distinct uid is reloaded from the
	 * server through the first usable institution, keeping the local row when the call fails; HCPs
	 * keep their local user name. Institutions known only from institution keys are added when the
	 * server returns them. Everything is then deleted and saved again, institutions first.
	 */
	private void repairAllParticipants(Database db) throws AuthenticationException {
		OfficeModel.updateCatalogs();

		HashMap<java.util.UUID, Patient> patients = new HashMap<java.util.UUID, Patient>();
		HashMap<java.util.UUID, User> hcps = new HashMap<java.util.UUID, User>();
		HashMap<java.util.UUID, Institution> institutions = new HashMap<java.util.UUID, Institution>();

		// One OfficeModel, for the first institution whose model can be created, serves every
		// lookup below.
		UUID firstActiveInstitutionUid = findFirstActiveInstitution(readAllLocalExistingInstitutions(false));
		final OfficeModel office = OfficeModel.getInstance(firstActiveInstitutionUid);

		log.info("Loading patients:");
		log.info("  DB has {} entries", db.count(Patient.class));
		List<Patient> patientList = db.getPatientDao().findAll();
		log.info("  DB could load {} entries", patientList.size());
		int duplicates = 0;
		int n = 0;
		if (CollectionUtils.isNotEmpty(patientList)) {
			for (Patient p : patientList) {
				if (!patients.containsKey(p.getVxPatientUid())) {
					try {
						// On failure the local row is kept and counted in n, so a patient is never
						// lost because the server could not return it.
						Patient serverData = OfficeModel.map(office.getIPatient(p.getVxPatientUid()));
						patients.put(p.getVxPatientUid(), serverData);
					} catch (Exception exn) {
						patients.put(p.getVxPatientUid(), p);
						n++;
					}
					log.info("  {}", p.getVxPatientUid());
				} else {
					duplicates++;
				}
			}
		}
		log.info("Database has {} different patients", patients.size());
		log.info("  {} duplicates were found and deleted.", duplicates);
		log.info("  {} entries could not be loaded from the server.", n);

		int errors = 0;
		duplicates = 0;
		int update = 0;
		log.info("Loading HCPs:");
		log.info("  DB has {} entries", db.count(User.class));
		List<User> hcpList = db.getUserDao().findAll();
		log.info("  DB could load {} entries", hcpList.size());
		for (User p : hcpList) {
			if (!hcps.containsKey(p.getVxHcpUid())) {
				try {
					// The server copy replaces the local HCP, but the user name is copied over
					// from the local row.
					User serverData = HcpMapper.map(office.getHcpMasterData(p.getVxHcpUid()));
					serverData.setUserName(p.getUserName());
					hcps.put(p.getVxHcpUid(), serverData);
					update++;
				} catch (Exception exn) {
					hcps.put(p.getVxHcpUid(), p);
					errors++;
				}
				log.info("  {}", p.getVxHcpUid());
			} else {
				duplicates++;
			}
		}
		log.info("Database has {} different HCPs", hcps.size());
		log.info("  {} HCPs will be updated.", update);
		log.info("  {} duplicates were found and deleted.", duplicates);
		log.info("  {} entries could not be loaded from the server.", errors);

		errors = 0;
		duplicates = 0;
		update = 0;
		log.info("Loading institutions:");
		log.info("  DB has {} entries", db.count(Institution.class));
		List<Institution> institutionList = db.getInstitutionDao().findAll();
		log.info("  DB could load {} entries", institutionList.size());
		for (Institution p : institutionList) {
			if (!institutions.containsKey(p.getVxInstitutionUid())) {
				try {
					Institution serverData = office.findInstitutionByUid(p.getVxInstitutionUid());
					institutions.put(p.getVxInstitutionUid(), serverData);
					update++;
				} catch (Exception exn) {
					institutions.put(p.getVxInstitutionUid(), p);
					errors++;
				}
				log.info("  {}", p.getVxInstitutionUid());
			} else {
				duplicates++;
			}
		}
		log.info("Database has {} different institutions", institutions.size());
		log.info("  {} institutions will be updated.", update);
		log.info("  {} duplicates were found and deleted.", duplicates);
		log.info("  {} entries could not be loaded from the server.", errors);
		// Institutions that appear only as keys are added when the server returns them; failures
		// are ignored since nothing local would be lost.
		for (InstitutionKey p : db.getInstitutionKeyDao().findAll()) {
			if (!institutions.containsKey(p.getVxInstitutionUid())) {
				try {
					Institution serverData = office.findInstitutionByUid(p.getVxInstitutionUid());
					institutions.put(p.getVxInstitutionUid(), serverData);
				} catch (Exception exn) {
					// ignore
				}
			}
		}

		// Deleting happens only after every lookup has finished, and each lookup catches its own
		// failure, so a server error cannot leave the tables emptied without their rows being
		// saved again.
		deleteAllParticipants(db, true);

		for (Institution p : institutions.values()) {
			db.getInstitutionDao().update(p);
		}
		log.info("Restored {} institution entries", institutions.size());
		for (User p : hcps.values()) {
			db.getUserDao().update(p);
		}
		log.info("Restored {} hcp entries", hcps.size());
		for (Patient p : patients.values()) {
			db.getPatientDao().update(p);
		}
		log.info("Restored {} patient entries", patients.size());
	}


	/**
	 * Startup maintenance controlled by [Database] options: old table cleanup, handling of
	 * dispatch orders, a compaction due every three months, participant repair and a duplicate
	 * patient repair that runs once.
	 */
	private void repairDatabase() {


		// REALLY SPECIAL DATABASE CLEANUP
		//   delete all entities from signOrder, medicalInfo, ...
		cleanupOldTables(Database.getInstance());


		if (("true".equalsIgnoreCase(getClientConfigOption("Database", "forceDeleteDispatchOrders")))) {
			forceDeleteDispatchOrders();
		}

		// clearDispatchOrders=true deletes all tasks; otherwise tasks are reset unless
		// resetDispatchOrders is false.
		if ("true".equalsIgnoreCase(getClientConfigOption("Database", "clearDispatchOrders"))) {
			clearDispatchOrders();
		} else {
			String resetOption = getClientConfigOption("Database", "resetDispatchOrders");
			// resetDispatchOrders=true raises the limit for resetting; a PersistenceException
			// during the reset makes it delete all tasks instead.
			if (!"false".equalsIgnoreCase(resetOption)) {
				boolean forceReset = "true".equalsIgnoreCase(resetOption);
				try {
					resetDispatchOrders(forceReset);
				} catch (PersistenceException exn) {
					log.info("Delete all existing backgroundtasks because they are no longer executable.");
					forceDeleteDispatchOrders();
				}
			}
		}


		boolean forceCompact = "true".equalsIgnoreCase(getClientConfigOption("Database", "compact"));
		if (!forceCompact) {
			// The first start only records a timestamp; later starts compact once the normalized
			// today reaches the last compact date plus three months, for example the same day of
			// month three months later.
			String lastCompact = Configuration.getUserString("database.lastCompact", null, null, null, null);
			if (lastCompact == null) {
				Configuration.setUserString("database.lastCompact", String.valueOf(System.currentTimeMillis()), null, null, null);
			} else {
				try {
					Calendar lastCompactDate = Calendar.getInstance();
					lastCompactDate.setTimeInMillis(Long.parseLong(lastCompact));
					Calendar nextCompactDate = (Calendar)lastCompactDate.clone();
					nextCompactDate.add(Calendar.MONTH, 3);
					CalendarTools.normalize(nextCompactDate, 0);
					Calendar today = Calendar.getInstance();
					CalendarTools.normalize(today, 0);
					if (today.compareTo(nextCompactDate) >= 0) {
						forceCompact = true;
					} else {
						log.info("No need to compress database. Next compress on {}", DateFormat.getDateTimeInstance().format(nextCompactDate.getTime()));
					}
				} catch (Exception exn) {
					log.warn("Could not retrieve last compact date of database", exn);
				}
			}
		}
		if (forceCompact) {
			log.info("Forced to compress database...");
		}

		// cleanParticipant=true makes repairDatabase(compact, cleanup) repair all participants and
		// exit, so the duplicate repair below then only runs without that option.
		boolean cleanup = "true".equalsIgnoreCase(getClientConfigOption("Database", "cleanParticipant"));
		repairDatabase(forceCompact, cleanup);
		// The duplicate patient repair runs once, marked by database.repairParticipants2, or on
		// every start with forceRepairDuplicatePatients=true.
		if (!cleanup) {
			try {
				String lastCleanup = Configuration.getUserString("database.repairParticipants2", null, null, null, null);
				if (lastCleanup == null || "true".equalsIgnoreCase(getClientConfigOption("Database", "forceRepairDuplicatePatients"))) {
					repairDuplicatePatients(Database.getInstance());
					Configuration.setUserString("database.repairParticipants2", String.valueOf(System.currentTimeMillis()), null, null, null);
				}
			} catch (AuthenticationException exn) {
				log.error("Error repairAllParticipants: ", exn);
			}
		}
	}

	/**
	 * Deletes all locally stored patients at most every 14 days, unless no institution can be used
	 * or the first usable one has the eServices consultation feature activated; afterwards
	 * addresses that are no longer referenced are removed.
	 */
	private static void cleanupPatientData() {

		UUID institutionUid = findFirstActiveInstitution(readAllLocalExistingInstitutions(false));
		if (institutionUid != null) {
			// With the consultation feature activated, local patients are kept and this run does
			// nothing.
			if (!InstitutionFeatureService.hasActivatedFeature(institutionUid, NetworkType.ESERVICES.getNetId(), ContractEsFeatureType.CONSULTATION.getId())) {

				boolean dsgvoClean = true;
				String lastCleanup = Configuration.getUserString("database.dsgvoClean", null, null, null, null);
				if (lastCleanup != null) {
					Calendar lastCleanupDate = Calendar.getInstance();
					lastCleanupDate.setTimeInMillis(Long.parseLong(lastCleanup));
					Calendar nextCleanup = Calendar.getInstance();
					// The next date takes year, month and day of the last cleanup and adds 14 days
					// while keeping the current time of day, so a cleanup on day 1 allows the next
					// one on day 15.
					nextCleanup.set(lastCleanupDate.get(Calendar.YEAR), lastCleanupDate.get(Calendar.MONTH),
							lastCleanupDate.get(Calendar.DAY_OF_MONTH));
					nextCleanup.add(Calendar.DAY_OF_YEAR, 14);
					Calendar today = Calendar.getInstance();
					if (nextCleanup.after(today)) {
						dsgvoClean = false;
						log.trace("No need to clean up patients on local database. They were already clean up on {}. Next clean up starts on {}.", DateFormat.getDateTimeInstance().format(lastCleanupDate.getTime()), DateFormat.getDateTimeInstance().format(nextCleanup.getTime()));
					}
				}
				if (dsgvoClean) {
					long t = System.currentTimeMillis();
					log.info("Delete all local patient data ...");

					// Clean user data
					Database.getInstance().getPatientDao().deleteAll(true); // ignoreErrors = true

					log.info("Clean up patients on local workstation database took {} ms", System.currentTimeMillis() - t);
					Configuration.setUserString("database.dsgvoClean", String.valueOf(System.currentTimeMillis()), null, null, null);
					cleanupAddressData();
				}
			} else {
				log.trace(" Institution is using eDialog. Don't delete the local patient data for a quick selection in eConsultationClient.");
			}
		}
	}

	@Action
		public void cleanupAddress () {
			log.info("Search and delete orphaned address data.");
			cleanupAddressData();
		}

	/**
	 * Delete addresses which were not linked from patient, institution or hcp.
	 */
	private static void cleanupAddressData () {
		try {

			// Collects the address uids still referenced by patients, institutions and users and
			// deletes every other Address row by uid in one call. Nothing is deleted when there
			// are no addresses or no unreferenced ones; errors are logged and swallowed so startup
			// continues.
			List<ClientEntity> addresses = Database.getInstance().selectAll(Address.class);
			if (CollectionUtils.isNotEmpty(addresses)) {
				List<String> existingUids = new ArrayList<String>();

				// Find all addresses which are still linked from user data
				List<Patient> patientList = Database.getInstance().getPatientDao().findAll();
				for (Patient patient : patientList) {
					if (patient.getAddress() != null) {
						existingUids.add(patient.getAddress().getUid());
					}
				}
				List<Institution> institutionList = Database.getInstance().getInstitutionDao().findAll();
				for (Institution institution : institutionList) {
					if (institution.getAddress() != null) {
						existingUids.add(institution.getAddress().getUid());
					}
				}

				List<User> userList = Database.getInstance().getUserDao().findAll();
				for (User user : userList) {
					if (user.getAddress() != null) {
						existingUids.add(user.getAddress().getUid());
					}
				}

				List<String> ids = new ArrayList<String>();
				for (ClientEntity address : addresses) {
					// An address is removed only when none of the three entity kinds references
					// its uid.
					if (!existingUids.contains(address.getUid())) {
						ids.add(address.getUid());
					}
				}
				if (CollectionUtils.isNotEmpty(ids)) {
					Database.getInstance().deleteByIds(Address.class, "uid", ids);
				}
			}
		} catch (Exception exn) {
			//ignore to avoid aborting the startup process
			log.error("Avoid aborting the startup process despite error '{}' ", exn.getMessage());
		}
	}

	/**
	 * Local tasks in dispatch states 1, 2 or 9 and central tasks in state 9 are set back to state
	 * 0 with no processor, after logging how many of each exist.
	 */
	private void resetDispatchOrders(boolean forceReset) {
		Database db = Database.getInstance();
		log.info("Resetting DispatchOrders:");
		int count = db.count(LocalBackgroundTask.class);
		log.info("  DB has {} local dispatchOrder entries", count);
		if (count > 0) {
			// dispatch states to reset
			resetDispatchOrders(db.getLocalBackgroundTaskDao(), forceReset, 1, 2, 9);
		}
		count = db.count(CentralBackgroundTask.class);
		log.info("  DB has {} central dispatchOrder entries", count);
		if (count > 0) {
			resetDispatchOrders(db.getCentralBackgroundTaskDao(), forceReset, 9);
		}
	}

	/**
	 * A task is reset only while its object version is at most 5, or 51 when forced: a state 2
	 * task with object version 3 is reset, one with version 7 only when forced. Failures are
	 * logged per task so one bad task does not stop the rest.
	 */
	private void resetDispatchOrders(BackgroundTaskDao backgroundTaskDao, boolean forceReset, Integer... toReset) {
		List<Integer> status = Arrays.asList(toReset);
		List<BackgroundTask> backgroundTaskList = backgroundTaskDao.findAll();
		int repetitionsAllowed = (forceReset ? 51 : 5);
		for (BackgroundTask backgroundTask : backgroundTaskList) {
			try {
				if (status.contains(backgroundTask.getDispatchState())) {
					if (backgroundTask.getObjVersion() <= repetitionsAllowed) {
						AbstractTask task = backgroundTask.getTask();
						try {
							log.info("  reset backgroundTask {}  from {}", task.getTaskType().name(), DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(backgroundTask.getCreatedOn().getTime()));
							if (isSuspendLogBlocker()) {
								log.info("\t{}", (isSuspendLogBlocker() ? task.getDescription(): task.getErrorDescription()));
							}
							log.info("\t\tlastError {}", backgroundTask.getLastError());
						} catch (Exception ignore) {
							// ignore
						}
						// The processor is cleared together with the state, so the reset task is
						// no longer tied to the processor recorded before.
						backgroundTask.setDispatchState(0);
						backgroundTask.setProcessor(null);
						backgroundTaskDao.update(backgroundTask);
					}
				}
			} catch (Exception enx) {
				log.warn("resetDispatchOrders failed", enx);
			}
		}
	}

	private void clearDispatchOrders() {
		forceDeleteDispatchOrders();
	}

	/**
	 * Each count is wrapped on its own so that a failing count does not prevent the deletes; with
	 * exitAfterClearDispatchOrders=true the client exits afterwards.
	 */
	private void forceDeleteDispatchOrders() {
		Database db = Database.getInstance();
		log.info("Force delete DispatchOrders:");


		try {
			log.info("  DB has {} local dispatchOrder entries", db.count(LocalBackgroundTask.class));
		} catch (Exception exn) {
			log.error("db.count(LocalBackgroundTask.class) failed!", exn);
		}
		// Local and central tasks are both deleted, local ones first.
		db.deleteAll(LocalBackgroundTask.class);
		try {
			log.info("  DB has {} central dispatchOrder entries", db.count(CentralBackgroundTask.class));
		} catch (Exception exn) {
			log.error("db.count(CentralBackgroundTask.class) failed!", exn);
		}
		db.deleteAll(CentralBackgroundTask.class);

		if ("true".equalsIgnoreCase(getClientConfigOption("Database", "exitAfterClearDispatchOrders"))) {
			exit();
		}
	}

	/**
	 * With cleanup, participants are repaired, the database is compacted when asked and the client
	 * exits whatever happened. Otherwise a compaction records its time and may exit with
	 * exitAfterCompact. Then background tasks are fixed and old ones deleted, each step guarded
	 * separately, and old task log and ad hoc parameter entries are removed unless turned off
	 * under [Debug].
	 */
	private void repairDatabase(boolean compact, boolean cleanup) {
		Database db = Database.getInstance();

		if (cleanup) {
			try {
				repairAllParticipants(db);
				if (compact) {
					db.compact();
				}
			} catch (Exception exn) {
				log.warn("Error during database cleanup.", exn);
			}
			// Cleanup mode always ends in exit, even after an error in the repair.
			exit();
		} else {
			if (compact) {
				db.compact();
				Configuration.setUserString("database.lastCompact", String.valueOf(System.currentTimeMillis()), null, null, null);
				if ("true".equalsIgnoreCase(getClientConfigOption("Database", "exitAfterCompact"))) {
					exit();
				}
			}
		}

		try {
			db.getLocalBackgroundTaskDao().fix(false);
		} catch (Exception exn) {
			log.warn("Failed to fix local background tasks", exn);
		}
		try {
			db.getCentralBackgroundTaskDao().fix(false);
		} catch (Exception exn) {
			log.warn("Failed to fix central background tasks", exn);
		}
		try {
			// InstantiationError is caught as well, so a stored task whose class cannot be
			// instantiated does not stop startup.
			db.getLocalBackgroundTaskDao().deleteOldTasks();
		} catch (Exception | InstantiationError exn) {
			log.warn("Failed to delete old local background tasks", exn);
		}
		try {
			db.getCentralBackgroundTaskDao().deleteOldTasks();
		} catch (Exception | InstantiationError exn) {
			log.warn("Failed to delete old central background tasks", exn);
		}
		/**
		 * delete the task execution log table
		 */
		if (!"false".equalsIgnoreCase(getClientConfigOption("Debug", "DeleteTaskExecuterLog"))) {
			// Any value but false, including a missing option, deletes the old task log entries.
			deleteOldTaskExecuterLogEntries();
		}

		/**
		 * delete the AdHocMdoParam table
		 */
		if (!"false".equalsIgnoreCase(getClientConfigOption("Debug", "DeleteAdHocMdoParam"))) {
			deleteAdHocMdoParamEntries();
		}

	}

	/**
	 * Order: an optional transfer to shared mode first, then repairs, then the catalog check with
	 * the forceCatalogUpdate option, which does not throw when catalogs are missing.
	 */
	private void initializeDatabaseService() throws ClientException {
		transferDbServer2SharedMode();
		repairDatabase();
		initializeDatabase("true".equalsIgnoreCase(getClientConfigOption("Database", "forceCatalogUpdate")), false);
	}

	/**
	 * transferDbOnly=true exits after this step whether or not the transfer itself was enabled.
	 */
	private void transferDbServer2SharedMode() {
		if ("true".equalsIgnoreCase(getClientConfigOption("Database", "transferDbServer2SharedMode"))) {
			Database.transferDbServer2SharedMode();
		}
		if ("true".equalsIgnoreCase(getClientConfigOption("Database", "transferDbOnly"))) {
			exit();
		}
	}

	/**
	 * Starts the local web service on [WebServiceAPI] Host and Port, defaulting to localhost and
	 * 8804; an unparsable port is logged and the default kept. The URI it ends up with is
	 * published by initRegistryWebServices.
	 */
	private void initializeWebService() throws IOException {
		long t = System.currentTimeMillis();
		int port = 8804;
		String p = getClientConfigOption("WebServiceAPI", "Port");
		if (p != null) {
			try {
				port = Integer.parseInt(p);
			} catch (NumberFormatException exn) {
				log.warn("Could not read WebService port from config file.", exn);
			}
		}
		String host = getClientConfigOption("WebServiceAPI", "Host");
		if (host == null) {
			host = "localhost";
		}
		boolean wsLogging = "true".equalsIgnoreCase(getClientConfigOption("WebServiceAPI", "LogEnabled"));
		String wsLogDir = getClientConfigOption("WebServiceAPI", "LogDirectory");
		// Logging enabled without a directory writes to java.io.tmpdir.
		if (wsLogging && wsLogDir == null) {
			wsLogDir = System.getProperty("java.io.tmpdir");
		}

		try {
			// If the port is taken, port 0 lets the operating system pick a free one, which is why
			// the URI is read back from webServiceAPI and not built from the configured port.
			webServiceAPI = new WebServiceAPI(host, port, wsLogging, wsLogDir);
		} catch (BindException exn) {
			// use some random port
			webServiceAPI = new WebServiceAPI(host, 0, wsLogging, wsLogDir);
		}
		log.info("WebService started at {} and took {} ms", webServiceAPI.getURI(), System.currentTimeMillis() - t);

		initRegistryWebServices();
	}

	/**
	 * Finds the URI of the running instance: first the first line of the session lock file, then
	 * the registry value when the native helper exists, then the -wsinfo status file; returns null
	 * when all are empty.
	 */
	String readWebServiceUrl() {
		String url = null;
		BufferedReader r = null;
		File lockFile = getRuntimeLockFile();

		FileReader fileReader = null;
		try {
			fileReader = new FileReader(lockFile);
			r = new BufferedReader(fileReader);
			url = r.readLine();
		} catch (Exception exn) {
			// ignore
		} finally {

			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					// ignore
				}
			}

			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		// The registry is consulted only when the lock file gave nothing, for example while the
		// other instance has not written it yet.
		if (StringTools.isEmpty(url) && ProcessTools.hasProcessDLL()) {
			try {
				url = ProcessId.getInstance().getRegistryStringValue(0, regPath, "WebServiceURI");
			} catch (Exception exn) {
				// ignore
			}
		}

		fileReader = null;
		r = null;
		// The status file is the last source and only exists when -wsinfo was given.
		if (StringTools.isEmpty(url) && webServiceStatusFile != null) {
			try {
				fileReader = new FileReader(webServiceStatusFile);
				r = new BufferedReader(fileReader);
				url = r.readLine();
			} catch (Exception exn) {
				// ignore
			} finally {
				if (fileReader != null) {
					try {
						fileReader.close();
					} catch (IOException e) {
						// ignore
					}
				}
				try {
					if (r != null) {
						r.close();
					}
				} catch (IOException e) {
					// ignore
				}

			}
		}
		return url;
	}

	/**
	 * Publishes the URI in the registry, the lock file and the status file, then records the
	 * launch time.
	 */
	private void initRegistryWebServices() {
		// write webservice url into registry to make installer able to do stuff
		// while we're running :)
		try {
			ProcessTools.writeRegistry(true, regPath, "WebServiceURI", webServiceAPI.getURI());
		} catch (Exception exn) {
			log.warn("Failed to update registry: ", exn);
		}

		if (runtimeLock != null) {
			try {
				// The lock file is truncated, written and forced to disk through the locked
				// channel; a non-empty file is what a second instance waits for in initialize, and
				// what isAlreadyStarted checks.
				runtimeLock.channel().truncate(0);
				runtimeLock.channel().write(ByteBuffer.wrap(webServiceAPI.getURI().getBytes()));
				runtimeLock.channel().force(true);
			} catch (Exception exn) {
				// ignore
			}
		}

		updateWebServiceStatusFile(webServiceAPI.getURI());
		updateWebServiceLaunchTime(webServiceAPI.getLaunchTime());
	}

	/**
	 * Overwrites the -wsinfo file with the URI on one line; does nothing without -wsinfo.
	 */
	private void updateWebServiceStatusFile(String webServiceUrl) {
		if (webServiceStatusFile != null) {
			FileWriter fileWriter = null;
			try {
				log.info("Writing WebService info to {}", webServiceStatusFile);
				fileWriter = new FileWriter(webServiceStatusFile);
				PrintWriter out = new PrintWriter(fileWriter);
				out.println(webServiceUrl);
				out.close();
			} catch (Exception exn) {
				log.warn("Failed to write WebService info.", exn);
			} finally {
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}

	/**
	 * The timestamp is written in local time as year-month-day-hour-minute-second separated by
	 * hyphens.
	 */
	private void updateWebServiceLaunchTime(long timestamp) {
		// write launch time into registry to make out-processes able to detect
		// if someone else already connected and we launched again in the meantime
		try {
			ProcessTools.writeRegistry(true, regPath, "WebServiceLaunchTime", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(timestamp)));
		} catch (Exception exn) {
			log.warn("Failed to update registry: ", exn);
		}
	}

	/**
	 * getAndSet lets the body run once even when exit is reached along several paths; the tray
	 * animation started here is never stopped and runs until the process ends. Push responders and
	 * background tasks stop before the database is shut down, then DocPortal and the web service
	 * close, and the lock is released last so a waiting -restart process can take it.
	 * super.shutdown runs every time.
	 */
	@Override
	protected void shutdown() {
		boolean alreadyShuttingDown = shuttingDown.getAndSet(true);
		if (!alreadyShuttingDown) {

			// prepare for long-running tasks - show progress in tray icon
			showProgressInTray(new AtomicBoolean(false));

			long p1 = System.currentTimeMillis();
			log.debug("Stopping push responders");
			PushNotificationResponder.stopAll();
			long p = System.currentTimeMillis() - p1;
			log.debug("Stopping push responders {} ms", p);

			long b1 = System.currentTimeMillis();
			log.debug("Stopping background tasks");
			BackgroundTaskExecuter.stop();
			long b = System.currentTimeMillis() - b1;
			log.debug("Stopping background tasks took {} ms", b);

			log.debug("Shutting down database connection");
			long d1 = System.currentTimeMillis();
			Database.shutdown();
			long d = System.currentTimeMillis() - d1;
			log.debug("Shutting down database took {} ms", d);

			if (docPortal != null) {
				long dc1 = System.currentTimeMillis();
				log.debug("Closing DPConnector");
				docPortal.shutdown();
				log.debug("Closing DPConnector {}ms", System.currentTimeMillis() - dc1);
			}
			log.debug("Shutting down webservice");
			if (webServiceAPI != null) {
				webServiceAPI.shutdown();
				webServiceAPI = null;
			}
			// Releasing the lock ends the polling loop of a process started with -restart.
			if (runtimeLock != null) {
				try {
					runtimeLock.release();
				} catch (Exception exn) {
					// ignore
				}
				runtimeLock = null;
			}
			log.debug("Shutdown complete");
		}

		super.shutdown();
	}

	@Override
	protected void end() {
		if (!exitingOnSignal) {
			super.end();
		}
	}

	/**
	 * Debug dialog with the executer's running flag, the DocPortal reference count and the web
	 * service session counts, the same signals isActive checks.
	 */
	@Action
		public void showActivity () {
			StringBuilder status = new StringBuilder();
			status.append("BT: ").append(BackgroundTaskExecuter.isRunning()).append("\n");
			status.append("DP: ").append(DocPortal.getInstance().getDocPortalAPI().getRefCount()).append("\n");
			if (webServiceAPI != null) {
				status.append("WS all: ").append(webServiceAPI.getExistingSessionCount()).append("\n");
				status.append("WS run: ").append(webServiceAPI.getRunningSessionCount()).append("\n");
			}
			OptionPane.message(null, status.toString());
		}

	@Action
	public void showProxyConfig() {
		String str = "java.net.useSystemProxies: " + System.getProperty("java.net.useSystemProxies") +
				"\nhttp.proxySet: " + System.getProperty("http.proxySet") +
				"\n\nhttps.proxyHost: " + System.getProperty("https.proxyHost") +
				"\nhttps.proxyPort: " + System.getProperty("https.proxyPort") +
				"\nhttps.proxyUser: " + System.getProperty("https.proxyUser") +
				"\nhttps.proxyPassword: " + System.getProperty("https.proxyPassword") + "\n";
		OptionPane.message(null, str);
	}

	/**
	 * Asks for a delay in seconds, then calls restartWhenInactive on a new thread so the
	 * inactivity wait does not block the caller; empty input cancels and non-numeric input shows
	 * an error.
	 */
	@Action
	public void simulateRestart() {
		final String n = OptionPane.input("Restart in n seconds");
		if (StringTools.isEmpty(n)) {
			return;
		}
		try {
			final int secs = Integer.parseInt(n);
			new Thread(new Runnable() {
				public void run() {
					Misc.sleep(secs * 1000L);
					restartWhenInactive();
				}
			}).start();
		} catch (NumberFormatException exn) {
			OptionPane.error(null, "Not a number");
		}
	}

	@Action
	public void clearAllMyTreatmentData() {
		clearHealthRecordData();
	}

	@Action
	public void clearDiagnosis() {
		clearHealthRecordData();
	}

	@Action
	public void clearMedication() {
		clearHealthRecordData();
	}

	/**
	 * The three clear actions share this method; createTrayIcon shows only the one matching
	 * ClearMdoType, and ClearHealthRecord.start receives the institution, patient and type options
	 * and the local-patients flag from [Client].
	 */
	private void clearHealthRecordData() {
		ClearHealthRecord.start("AIS.eServices",
				getClientConfigOption("Client", "ClearMdosOfInstitution"),
				getClientConfigOption("Client", "ClearMdosOfPatient"),
				getClientConfigOption("Client", "ClearMdoType"),
				"true".equalsIgnoreCase(getClientConfigOption("Client", "ClearMdosOfLocalPatients")));
	}

	private TrayIcon createTrayIcon() {
		TrayIcon icon = new TrayIcon(Images.load(Platform.isMac() ? "vitax mac_red.png" : "vitax 16x16 red.png").getImage());

		PopupMenu popup = new PopupMenu();

		popup.add(createMenuItem("about"));
		// The help item is added only when help content is available.
		if (VxHelp.getInstance().isAvailable()) {
			popup.add(createMenuItem("help"));
		}
		popup.add(createMenuItem("preferences"));
		popup.add(createMenuItem("dispatchOrders"));
		popup.add(createMenuItem("showInstitutionList"));

		// The Debug menu needs debug=true in [Client], the Develop menu develop=true in [Debug],
		// and the clear menu ClearHealthRecord=true in [Client].
		if ("true".equalsIgnoreCase(getClientConfigOption("Client", "debug"))) {
			Menu debug = new Menu("Debug");
			if (Platform.isWindows()) {
				debug.setFont(GUI.getSystemFont());
			}
			debug.add(createMenuItem("showActivity"));
			debug.add(createMenuItem("showProxyConfig"));
			debug.add(createMenuItem("simulateRestart"));
			debug.add(createMenuItem("logHostList"));
			popup.add(debug);
		}

		if ("true".equalsIgnoreCase(getClientConfigOption("Debug", "develop"))) {
			Menu develop = new Menu("Develop");
			if (Platform.isWindows()) {
				develop.setFont(GUI.getSystemFont());
			}
			develop.add(createMenuItem("cleanupAddress"));
			develop.addSeparator();
			develop.add(createMenuItem("updatePlatformCatalogs"));
			develop.add(createMenuItem("updateDssProject"));
			develop.add(createMenuItem("repairParticipants"));
			develop.addSeparator();
			develop.add(createMenuItem("clearSettings"));
			develop.add(createMenuItem("clearParticipants"));
			develop.add(createMenuItem("clearLocalCatalogs"));
			develop.add(createMenuItem("clearLocalDatabase"));
			develop.addSeparator();
			develop.add(createMenuItem("deleteOldTaskExecuterLogEntries"));
			develop.add(createMenuItem("deleteAdHocMdoParamEntries"));
			popup.add(develop);
		}

		// Only one clear entry is added, chosen by ClearMdoType ignoring case; any other value
		// leaves the submenu empty.
		if ("true".equalsIgnoreCase(getClientConfigOption("Client", "ClearHealthRecord"))) {
			Menu clearHealthRecord = new Menu("clearHealthRecord");
			if (Platform.isWindows()) {
				clearHealthRecord.setFont(GUI.getSystemFont());
			}
			String clearMdoType = getClientConfigOption("Client", "ClearMdoType");
			if ("AllMyTreatmentData".equalsIgnoreCase(clearMdoType)) {
				clearHealthRecord.add(createMenuItem("clearAllMyTreatmentData"));
			} else
			if ("Diagnosis".equalsIgnoreCase(clearMdoType)) {
				clearHealthRecord.add(createMenuItem("clearDiagnosis"));
			} else
			if ("Medication".equalsIgnoreCase(clearMdoType)) {
				clearHealthRecord.add(createMenuItem("clearMedication"));
			}
			popup.add(clearHealthRecord);
		}

		popup.addSeparator();
		popup.add(createMenuItem("restart"));
		popup.add(createMenuItem("quit"));

		icon.setPopupMenu(popup);

		// With showHost=true the server host is appended to the tooltip.
		String toolTip = getApplicationString("Application.title") + " " + getExtendedApplicationVersion();
		if ("true".equalsIgnoreCase(getClientConfigOption("Client", "showHost"))) {
			toolTip += " (" + getClientConfigOption("Server", "host") + ")";
		}
		icon.setToolTip(toolTip);
		// Activating the tray icon brings the application window to the front.
		icon.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProcessTools.bringToFront();
			}
		});

		return icon;
	}

	private String getApplicationString(String name) {
		return getContext().getResourceMap().getString(name);
	}

	/**
	 * Wires the action found under name and labels the item from the resource key
	 * <name>.Action.text; on Windows the system font is set explicitly on these AWT items.
	 */
	private MenuItem createMenuItem(String name) {
		MenuItem item = new MenuItem();
		final javax.swing.Action action = getContext().getActionMap(this).get(name);
		item.addActionListener(action);
		String label = getApplicationString(name + ".Action.text");
		// A missing resource leaves the bare action name as label.
		if (StringTools.isEmpty(label)) {
			label = name;
		}
		item.setLabel(label);
		if (Platform.isWindows()) {
			item.setFont(GUI.getSystemFont());
		}

		return item;
	}

	/**
	 * Values are converted from bytes to KB by integer division.
	 */
	@Action
		public void logMemory () {
			log.info("Memory: total={} KB, max={} KB, free={} KB", Runtime.getRuntime().totalMemory() / 1024, Runtime.getRuntime().maxMemory() / 1024, Runtime.getRuntime().freeMemory() / 1024);
		}

	@Action
		public void about () {
			final String credits = "<b>Example Vendor\n\n<b>The Development Team\nAlex Example\n\n<b>Testing & QA\nSam Sample";
			final String licensee = ""; // no custom licensing


			final String disclaimer = "This product includes software developed by The Apache Software Foundation (s).";
			new AboutDialog(getApplicationString("Application.title"), getExtendedApplicationVersion(), licensee,
					disclaimer, credits).show(null, true, true);
		}

	@Action
		public void help () {
			VxHelp.getInstance().showHelp(null);
		}

	/**
	 * The dialog is shown from a new thread; a failure is logged and shown as a tray balloon.
	 */
	@Action
		public void preferences () {

			new Thread(new Runnable() {
				public void run() {
					try {
						new PreferencesDialog().showModal();
					} catch (Exception exn) {
						log.error("Failed to open preferences window", exn);
						showAsynchronousError(exn);
					}
				}
			}).start();
		}

	/**
	 * Opens the dispatch order window for the first usable institution among the local ones, with
	 * disabled ones included when they come from keys; nothing opens when none are found.
	 */
	@Action
		public void dispatchOrders () {

			new Thread(new Runnable() {
				public void run() {
					try {
						List<Institution> institutionList = readAllLocalExistingInstitutions(true);
						if (CollectionUtils.isNotEmpty(institutionList)) {
							new ClientAPI("").showDispatchOrders(findFirstActiveInstitution(institutionList), null);
						}
					} catch (Exception exn) {
						log.error("Failed to open dispatch order window", exn);
						showAsynchronousError(exn);
					}
				}
			}).start();
		}

	/**
	 * Prefers the institution table; only when it holds no institution with a uid are institutions
	 * built from the cached keys, where includeDisabledInstitution decides whether inactive ones
	 * are included.
	 */
	private static List<Institution> readAllLocalExistingInstitutions(boolean includeDisabledInstitution) {
		List<Institution> institutionList = getAllInstitutions();
		if (CollectionUtils.isEmpty(institutionList)) {
			List<Pair<Institution, String>> institutionsAndStatus = getAllInstitutionsByKey(includeDisabledInstitution);
			if (CollectionUtils.isNotEmpty(institutionsAndStatus)) {
				for (Pair<Institution, String> inst : institutionsAndStatus) {
					institutionList.add(inst.getA());
				}
			}
		}
		return institutionList;
	}

	/**
	 * Returns the uid of the first institution, in list order, for which
	 * OfficeModel.getInstance(uid, false) succeeds; null for an empty list or when all fail.
	 */
	private static UUID findFirstActiveInstitution(List<Institution> institutionList) {
		for (Institution institution : institutionList) {
			try {
				OfficeModel.getInstance(institution.getVxInstitutionUid(), false);

				return institution.getVxInstitutionUid();
			} catch (Exception enx) {
				log.debug("institutionUid {} cannot be used ...", institution.getVxInstitutionUid());
			}
		}
		return null;
	}

	/**
	 * Rows without an institution uid are left out.
	 */
	public static List<Institution> getAllInstitutions() {
		List<Institution> result = new ArrayList<Institution>();
		List<Institution> institutions = Database.getInstance().getInstitutionDao().findAll();
		for (Institution institution : institutions) {
			if (institution.getVxInstitutionUid() != null) {
				result.add(institution);
			}
		}
		return result;
	}

	public static List<Pair<Institution, String>> getAllInstitutionsByKey() {
		return getAllInstitutionsByKey(false);
	}

	/**
	 * Builds pairs of institution and activation state name for each cached key. Active
	 * institutions are always listed; others only with includeDisabledInstitution, with a
	 * placeholder when the institution could not be loaded. A failed lookup reports state INVALID.
	 */
	public static List<Pair<Institution, String>> getAllInstitutionsByKey(boolean includeDisabledInstitution) {
		List<Pair<Institution, String>> result = new ArrayList<Pair<Institution, String>>();
		List<InstitutionKey> institutionKeys = CacheManager.getInstitutionKeyCache().findAll();
		log.debug("Found {} institution keys.", CollectionUtils.size(institutionKeys));

		Institution myData;
		ActivationState institutionActivationState;
		String msg = "Institution is not present in the inventory!";
		OfficeModel office = null;
		for (InstitutionKey institutionKey : institutionKeys) {
			myData = null;
			institutionActivationState = ActivationState.INVALID;
			try {
				// One OfficeModel is reused across keys; it is dropped after any failure, so the
				// next key starts with a fresh instance.
				if (office == null) {
					office = OfficeModel.getInstance(null, false);
				}
				myData = office.findInstitutionByUid(institutionKey.getVxInstitutionUid());
				institutionActivationState = office.getInstitutionActivationState(institutionKey.getVxInstitutionUid());

				if ((institutionActivationState == ActivationState.ACTIVE)) {
					result.add(new Pair<Institution, String>(myData, institutionActivationState.name()));
				} else {
					if (includeDisabledInstitution) {
						addNotActiveInstitution(result, institutionKey, myData, institutionActivationState, msg);
					}
				}
			} catch (ElementNotFoundException enx) {
				office = null;
				if (includeDisabledInstitution) {
					addNotActiveInstitution(result, institutionKey, myData, institutionActivationState, msg);
				}
			} catch (Exception exn) {
				office = null;
				if (includeDisabledInstitution) {
					addNotActiveInstitution(result, institutionKey, myData, institutionActivationState, exn.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 * Without loaded data, a placeholder carries the key's uid, the short name Unknown and the
	 * error text as long name, so selector lists still show the key.
	 */
	private static void addNotActiveInstitution(List<Pair<Institution, String>> result, InstitutionKey institutionKey, Institution myData, ActivationState institutionActivationState, String errorMessage) {
		if (myData != null) {
			result.add(new Pair<Institution, String>(myData, institutionActivationState.name()));
		} else {
			Institution institution = new Institution();
			institution.setVxInstitutionUid(institutionKey.getVxInstitutionUid());
			institution.setShortName("Unknown");
			institution.setLongName(errorMessage);
			result.add(new Pair<Institution, String>(institution, institutionActivationState.name()));
		}
	}

	/**
	 * Empties the local store in this order: local background tasks, participants, task log,
	 * settings, customizations, DSS projects and local catalogs; central background tasks are not
	 * touched.
	 */
	@Action
	public void clearLocalDatabase() {
		Database db = Database.getInstance();

		deleteAllLocalBackgroundTasks(db);
		clearParticipants();
		deleteAllTaskExecuterLogEntries(db);
		clearSettings();
		deleteAllCustomizations(db);
		deleteAllDssProjects(db);
		clearLocalCatalogs();
	}

	@Action
	public void clearParticipants() {
		deleteAllParticipants(Database.getInstance(), false);
	}

	@Action
	public void clearLocalCatalogs() {
		LocalCatalogService.deleteAllCatalogEntries(Database.getInstance());
	}

	@Action
	public void clearSettings() {
		deleteAllSettings(Database.getInstance());
	}

	/**
	 * AuthenticationException is rethrown as a RuntimeException because an action method does not
	 * declare checked exceptions.
	 */
	@Action
		public void repairParticipants () {
			try {
				repairAllParticipants(Database.getInstance());
			} catch (AuthenticationException exn) {
				throw new RuntimeException(exn);
			}
		}

	private void deleteAllLocalBackgroundTasks(Database db) {
		log.info("Delete in local database all background task entries {}", CollectionUtils.size(db.getLocalBackgroundTaskDao().findAll()));
		db.getLocalBackgroundTaskDao().deleteAll();
	}

	private void deleteAllCustomizations(Database db) {
		log.info("Delete in local database all customization entries {}", CollectionUtils.size(db.getCustomizationDao().findAll()));
		db.getCustomizationDao().deleteAll();
	}

	private void deleteAllTaskExecuterLogEntries (Database db) {
		log.info("Delete in local database all taskExecuterLog entries {}", CollectionUtils.size(db.getTaskExecuterLogDao().findAll()));
		db.getTaskExecuterLogDao().deleteAll();
	}

	@Action
	public void deleteOldTaskExecuterLogEntries () {
		Database.getInstance().deleteOldEntries(TaskExecuterLog.class, 24, null);
	}

	@Action
	public void deleteAdHocMdoParamEntries () {
		Database.getInstance().deleteOldEntries(AdHocMdoParam.class, 24, null);
	}


	private void deleteAllSettings (Database db) {
		log.info("Delete in local database all settings entries {}", CollectionUtils.size(db.getSettingsDao().findAll()));
		db.getSettingsDao().deleteAll();
	}

	private void deleteAllDssProjects (Database db) {
		log.info("Delete in local database all dssProjects entries {}", CollectionUtils.size(db.getDssProjectDao().findAll()));
		db.getDssProjectDao().deleteAll();
	}

	/**
	 * For patients, users and institutions in turn, a false result from the DAO's deleteAll makes
	 * it clear the entity's contact details table and then the entity table directly; contact
	 * details and addresses are emptied last.
	 */
	private void deleteAllParticipants(Database db, boolean ignoreErrors) {
		log.info("Delete all patient entries {} in local database.", CollectionUtils.size(db.getPatientDao().findAll()));
		// ignoreErrors is passed on: repairAllParticipants uses true, the clearParticipants action
		// false.
		if (!db.getPatientDao().deleteAll(ignoreErrors)) {
			db.deleteAll("PATIENT_CONTACTDETAILS");
			db.deleteAll(Patient.class);
		}

		log.info("Delete in local database all hcp entries {}", CollectionUtils.size(db.getUserDao().findAll()));
		if (!db.getUserDao().deleteAll(ignoreErrors)) {
			db.deleteAll("USERS_CONTACTDETAILS");
			db.deleteAll(User.class);
		}

		log.info("Delete in local database all institution entries {}", CollectionUtils.size(db.getInstitutionDao().findAll()));
		if (!db.getInstitutionDao().deleteAll(ignoreErrors)) {
			db.deleteAll("INSTITUTION_CONTACTDETAILS");
			db.deleteAll(Institution.class);
		}

		db.deleteAll(ContactDetails.class);
		db.deleteAll(Address.class);
	}

	@Action
		public void updatePlatformCatalogs () {
			LocalCatalogService.updateCatalogs();
		}

	@Action
		public void updateDssProject () {
			DssProjectService.updateAllDssProjects();
		}

	/**
	 * Logs the full information map of every host DocPortal reports.
	 */
	@Action
		public void logHostList () {
			Map<String, String> hostList = DocPortal.getInstance().readHostList();
			for (String hostId : hostList.keySet()) {
				MultiHashMap<String, Object> hostInformation = DocPortal.getInstance().getHostInformation(hostId);
				DocPortalEntity.printMultiHashMap(hostInformation, "", log);
			}
		}

	/**
	 * Shows all institutions from keys, inactive ones included; the key column appears only with
	 * showInstitutionKey=true in [Debug], and errors open an error dialog.
	 */
	@Action
		public void showInstitutionList () {
			try {
				log.debug("Start showInstitutionList() ...");
				InstitutionSelectorModel institutionSelectorModel = new InstitutionSelectorModel(getAllInstitutionsByKey(true));
				InstitutionSelectorDialog institutionSelector = new InstitutionSelectorDialog(null, institutionSelectorModel, null, false, true, "true".equalsIgnoreCase(getClientConfigOption("Debug", "showInstitutionKey")));
				institutionSelector.setVisible(true);
			} catch (Exception exn) {
				OptionPane.error(null, exn);
			} finally {
				log.debug("End showInstitutionList() ...");
			}
		}

	/**
	 * True while background tasks run, a web service session is running, or DocPortal holds
	 * references; checked in that order and used to delay automatic restarts.
	 */
	public static boolean isActive () {
		// check running background tasks
			if (BackgroundTaskExecuter.isRunning()) {
				log.debug("BackgroundTaskExecuter is running... ");
				return true;
			}
		// check web service sessions
		if (webServiceAPI != null) {
			// Only running sessions count here, while the online update restart checks existing
			// sessions.
			if (webServiceAPI.getRunningSessionCount() > 0) {
				log.debug("There are working WebService session(s)... ");
				return true;
			}
		}
		// check DocPortal threads
		if (DocPortal.getInstance().getDocPortalAPI().getRefCount() > 0) {
			log.debug("There are working DocPortal session(s)... ");
			return true;
		}
		return false;
	}

	/**
	 * Blocks the calling thread, checking every 10 seconds, until isActive is false and then
	 * restarts; a client that never becomes idle never restarts.
	 */
	void restartWhenInactive () {
		while (isActive()) {
			log.info("Wait for inactive phase to restart client..");
			Misc.sleep(10 * 1000);
		}
		restart();
	}

	/**
	 * Starts the new process first and exits only when that succeeded; the new process then waits
	 * for this one's lock because of -restart.
	 */
	@Action
	public void restart() {
		try {
			log.info("Try to restart the client. Create relaunch and exit this process...");
			Process process = relaunch(cmdLineArgs);
			// A null process leaves this client running.
			if (process != null) {
				exit();
			}
		} catch (Exception exn) {
			log.error("Failed to restart client", exn);
			OptionPane.error(null, exn);
		}
	}

	/**
	 * Builds and starts the command for a new client process. On Windows the launcher executable
	 * is preferred; otherwise java is run directly with the launcher jar on the class path.
	 * -restart and the old arguments follow; returns the started process.
	 */
	public static Process relaunch(String[] cmdLineArgs) throws IOException {

		List<String> command = new ArrayList<String>();

		boolean useLauncher = false;
		if (Platform.isWindows()) {
			// we try to use the original launcher
			String launcherName = null;
			File launcher = null;
			// The launcher name is taken from the current process when the native helper can read
			// it, with the default launcher executable in the application directory as fallback.
			if (ProcessTools.hasProcessDLL()) {
				launcherName = ProcessId.getInstance().getProcessName(ProcessId.getInstance().getCurrentProcessId());
			}
			if (launcherName != null) {
				launcher = new File(getApplicationDirectory(), launcherName);
			}
			if (launcher == null || !launcher.isFile()) {
				launcher = new File(getApplicationDirectory(), "vita-X.exe");
			}
			if (launcher.isFile()) {
				command.add(launcher.getAbsolutePath());
				useLauncher = true;
			}
		}

		// Without a launcher file the JVM is started directly: javaw.exe on Windows, java
		// elsewhere, from the running JVM's java.home.
		if (!useLauncher) {

			File java = new File(System.getProperty("java.home"), "bin");
			if (Platform.isWindows()) {
				java = new File(java, "javaw.exe");
			} else {
				java = new File(java, "java");
			}
			File bin = getApplicationBinaryDirectory();
			// The class path holds only the launcher jar from bin/core and one jar from bin/lib.
			String classPath = new File(new File(bin, "core"), "VxClient.Launcher.jar").getAbsolutePath() + File.pathSeparator + new File(new File(bin, "lib"), "JRendezvous-1.0.0.jar").getAbsolutePath();
			command.add(java.getAbsolutePath());

			// maxMemory returns Long.MAX_VALUE when there is no limit, and 256 MB is used then;
			// otherwise the current limit is passed on, so 536870912 bytes become -Xmx512m.
			long maxMem = Runtime.getRuntime().maxMemory();
			if (maxMem == Long.MAX_VALUE) {
				command.add("-Xmx256m");
			} else {
				command.add("-Xmx" + (maxMem / (1024 * 1024)) + "m");
			}
			command.add("-Duser.language=" + Locale.getDefault().getLanguage());
			if (!StringTools.isEmpty(Locale.getDefault().getCountry())) {
				command.add("-Duser.country=" + Locale.getDefault().getCountry());
			}
			command.add("-Dcom.comgroup.vitax.launcher.mainclass=" + VxLauncher.class.getName());

			// Only these properties are copied, and only when set and non-empty.
			for (String key : new String[]{"computername", "app.dir", "user.dir", "com.minetro.vitax.ConfigurationFile", "com.minetro.vitax.ShowTrayIcon"}) {
				String value = System.getProperty(key);
				if (value != null && !"".equals(value)) {
					command.add("-D" + key + "=" + value);
				}
			}
			// the other JVM options this client was started with (--add-opens, java.io.tmpdir, jna.library.path, ...)
			for (String option : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
				// -Xmx is skipped because it was added above, and options already in the command
				// are not added twice.
				if (!option.startsWith("-Xmx") && !command.contains(option)) {
					command.add(option);
				}
			}
			command.add("-classpath");
			command.add(classPath);
			command.add("com.minetro.vitax.client.launcher.Main");
		}
		// -restart goes in front of the original arguments, which are copied without -restart and
		// -quit, so the new process waits for the lock and does not simply exit because of -quit.
		command.add("-restart");
		if (cmdLineArgs != null) {
			for (String arg : cmdLineArgs) {
				if (!"-restart".equalsIgnoreCase(arg) && !"-quit".equalsIgnoreCase(arg)) {
					command.add(arg);
				}
			}
		}
		String[] cmd = command.toArray(new String[command.size()]);

		log.info("Restarting client: {}", Arrays.toString(cmd));

		// Started with the application directory as working directory.
		Process process = Runtime.getRuntime().exec(cmd, null, getApplicationDirectory());
		if (process != null) {
			return process;
		}

		log.error("Failed to restart client");

		return null;
	}

	@Action
		public void quit () {
			exit();
		}

	/**
	 * Connects on first use to the web service of the instance holding the lock and caches the
	 * port; any failure is wrapped in an IOException.
	 */
	private VxPort getRemoteClient() throws IOException {
		if (remoteClient == null) {
			try {
				String url = readWebServiceUrl();
				remoteClient = new WebServiceApiClient(url).getWebServiceAPIPort();
			} catch (Exception exn) {
				throw new IOException("Failed to connect to vita-X client", exn);
			}
		}
		return remoteClient;
	}

	/**
	 * Only quit is supported; any other method name throws IllegalArgumentException.
	 */
	public String execute(String method, String[] args) {
		if ("quit".equals(method)) {
			quit();
			return null;
		} else {
			throw new IllegalArgumentException("Unknown method '" + method + "'");
		}
	}

	/**
	 * Loaded once and reused for every window.
	 */
	private ImageIcon getWindowIcon() {
		if (gWindowIcon == null) {
			gWindowIcon = Images.load("vitax 16x16.png");
		}

		return gWindowIcon;
	}

	/**
	 * Injects resource values into every window and sets the application icon on frames and
	 * dialogs only.
	 */
	@Override
	protected void configureWindow(Window window) {
		getContext().getResourceMap().injectComponents(window);
		if (window instanceof JFrame || window instanceof JDialog) {
			window.setIconImage(getWindowIcon().getImage());
		}
	}

	/**
	 * The directory of the installation.
	 */
	public static File getApplicationDirectory() {
		// app.dir first, then user.dir, then the current directory.
		String path = System.getProperty("app.dir");
		if (path == null) {
			path = System.getProperty("user.dir");
		}
		if (path == null) {
			path = ".";
		}
		return new File(path);
	}

	public static File getApplicationBinaryDirectory() {
		return new File(getApplicationDirectory(), "bin");
	}

	/**
	 * Returns the location of the config directory
	 */
	public static File getApplicationConfigDirectory() {
		return new File(getApplicationDirectory(), "config");
	}

	/**
	 * Returns the location of the documents directory.
	 */
	public static File getApplicationDocumentsDirectory() {
		// alternativeDocumentDirectory in [Client] replaces bin/documents.
		File directory;
		String directoryName = getClientConfigOption("Client", "alternativeDocumentDirectory");
		if (StringUtils.isNotEmpty(directoryName)) {
			directory = new File(directoryName);
		} else {
			directory = new File(getApplicationBinaryDirectory(), "documents");
		}
		return directory;
	}

	/**
	 * The system property com.minetro.vitax.client.updates, when non-empty, replaces bin/updates.
	 */
	public static File getOnlineUpdateDirectory() {
		File directory;
		String directoryName = System.getProperty("com.minetro.vitax.client.updates", null);
		if (StringUtils.isNotEmpty(directoryName)) {
			directory = new File(directoryName);
		} else {
			directory = new File(getApplicationBinaryDirectory(), "updates");
		}
		return directory;
	}

	/**
	 * The system property com.minetro.vitax.client.patches replaces bin/patches.
	 */
	public static File getPatchDirectory() {
		String patchConf = System.getProperty("com.minetro.vitax.client.patches", null);
		File patchDir;
if (patchConf != null) {
			patchDir = new File(patchConf);
} else {
			patchDir = new File(getApplicationBinaryDirectory(), "patches");
		}
		return patchDir;
	}

	/**
	 * A truststore in patches/<current version> wins over the one in bin.
	 */
	public static File getTruststore() {
		File bin = getApplicationBinaryDirectory();
		File truststore = new File(new File(getPatchDirectory(), getApplicationVersion()), "vita-X.truststore");
		if (!truststore.isFile()) {
			truststore = new File(bin, "vita-X.truststore");
		}
		return truststore;
	}

	/**
	 * Parsed configuration file and its modification time; -1 makes sure the first call reads the
	 * file.
	 */
	private static IniFile clientIniFile = null;
	private static long clientIniFileModification = -1;

	/**
	 * Returns an option from the given category of the configuration file passed to this
	 * application in the system property com.minetro.vitax.ConfigurationFile.
	 * The file is read again when it was modified.
	 */
	public static String getClientConfigOption(String category, String key) {
		// Rereads the file only when its modification time is newer than the cached one, so edits
		// apply without restart. Values are trimmed and absent keys return null; an IOException
		// becomes an IllegalStateException with a localized message, and a missing file property
		// throws as well.
		String configFile = System.getProperty("com.minetro.vitax.ConfigurationFile");
		if (configFile != null) {
			try {
				File f = new File(configFile);
				if (clientIniFile == null || f.lastModified() > clientIniFileModification) {
					clientIniFile = IniFile.read(f);
					clientIniFileModification = f.lastModified();
					// The full configuration is traced only at trace level and after each reread.
					if (clientIniFile != null && log.isTraceEnabled()) {
						Set<String> categories = clientIniFile.getCategories();
						for (String cat : categories) {
							log.trace("[{}]", cat);
							Map<String, String> map = clientIniFile.get(cat);
							for (String property : map.keySet()) {
								// don't write passwords to the log
								log.trace("{} = {}", property, StringUtils.containsIgnoreCase(property, "pass") ? "****" : map.get(property));
							}
						}
					}
				}
			} catch (IOException exn) {
				ResourceMap resMap = Application.getInstance().getContext().getResourceMap(VxClient.class);
				throw new IllegalStateException(resMap.getString("VxClient.IllegalState.Text0")
							+ System.getProperty("com.minetro.vitax.ConfigurationFile")
							+ resMap.getString("VxClient.IllegalState.Text1"));
			}
			String value = null;
			if (clientIniFile != null) {
				value = clientIniFile.get(category, key);
			}
			// A missing category or key and an unreadable file both end here with null.
			if (value == null) {
				return null;
			}
			return value.trim();
		} else {
			throw new IllegalStateException("You must define the system property com.minetro.vitax.ConfigurationFile");
		}
	}

	/**
	 * Initializes the proxy configuration according to the options in the configuration file.
	 * This call will be made automatically at start.
	 */
	public static void setupProxy() {
		// The system proxy flag defaults to false, then the useSystemProxy system property
		// applies, then useSystemProxy in [Server], which wins when present; host, port, user and
		// password come from [Server].
		boolean useSystemProxy = false;
		// The config file value of useSystemProxy overrides the system property vita-X.useSystemProxy.
		String useProxy = System.getProperty("vita-X.useSystemProxy");
		if (useProxy != null) {
			useSystemProxy = "true".equalsIgnoreCase(useProxy);
			log.debug("Setting system proxy to {} because of system property 'vita-X.useSystemProxy'", useSystemProxy);
		}
		useProxy = getClientConfigOption("Server", "useSystemProxy");
		if (useProxy != null) {
			useSystemProxy = "true".equalsIgnoreCase(useProxy);
			log.debug("Setting system proxy to {}", useSystemProxy);
		}
		
		final String proxyHost = getClientConfigOption("Server", "proxyHost");
		String proxyPort = getClientConfigOption("Server", "proxyPort");
		final String proxyUser = getClientConfigOption("Server", "proxyUser");
		final String proxyPass = getClientConfigOption("Server", "proxyPass");
		setupProxyValues(useSystemProxy, proxyHost, proxyPort, proxyUser, proxyPass);
	}

	/**
	 * Sets proxy configuration.
	 */
	public static void setupProxyValues(boolean useSystemProxy, final String proxyHost, String proxyPort, final String proxyUser, final String proxyPass) {
		// Sets the http and https variant of each given value and leaves the properties for null
		// arguments unchanged; useSystemProxies and http.proxySet both mirror the flag.
		System.setProperty("java.net.useSystemProxies", useSystemProxy ? "true" : "false");
		System.setProperty("http.proxySet", useSystemProxy ? "true" : "false");
		if (proxyHost != null) {
			System.setProperty("http.proxyHost", proxyHost);
			System.setProperty("https.proxyHost", proxyHost);
		}
		if (proxyPort != null) {
			System.setProperty("http.proxyPort", proxyPort);
			System.setProperty("https.proxyPort", proxyPort);
		}
		if (proxyUser != null) {
			System.setProperty("http.proxyUser", proxyUser);
			System.setProperty("https.proxyUser", proxyUser);
		}
		if (proxyPass != null) {
			System.setProperty("http.proxyPassword", proxyPass);
			System.setProperty("https.proxyPassword", proxyPass);
		}
		// The authenticator is installed only when host, user and password are all set.
		if (proxyHost != null && proxyUser != null && proxyPass != null) {
			Authenticator.setDefault(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					// Answers only proxy challenges from the configured host, compared without
					// case; every other request gets null, meaning no credentials.
					if (getRequestorType() == RequestorType.PROXY && getRequestingHost().equalsIgnoreCase(proxyHost)) {
						return new PasswordAuthentication(proxyUser, proxyPass.toCharArray());
					}
					return null;
				}
			});
		}
	}

	/**
	 * Clears proxy configuration.
	 */
	public static void clearProxyValues() {
		// Leaves java.net.useSystemProxies, http.proxySet and any installed Authenticator
		// unchanged.
		System.clearProperty("http.proxyHost");
		System.clearProperty("https.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyPort");
		System.clearProperty("http.proxyUser");
		System.clearProperty("https.proxyUser");
		System.clearProperty("http.proxyPassword");
		System.clearProperty("https.proxyPassword");
	}

	private static String getUsageString() {
		StringWriter w = new StringWriter();
		PrintWriter out = new PrintWriter(w);
		out.println("usage: VxClient");
		out.println("  -minimized       Start the client without separate GUI.");
		out.println("  -wsinfo < file>   Write the WebService URL to this file.");
		out.println("  -fetchMessages <type> <participant> <delay> <outDir>");
		out.close();
		return w.toString();
	}

	/**
	 * Prints to stderr and exits with status 1 when error is true; otherwise prints to stdout and
	 * returns; the message is logged in both cases.
	 */
	private static void usage(boolean error) {
		PrintStream out = error ? System.err : System.out;
		out.println(getUsageString());
		log.error("Failed to start client because of invalid command line parameters. Usage:{}{}", System.getProperty("line.separator"), getUsageString());
		// Only the error case stops the JVM, so initialize keeps parsing after a non-error call.
		if (error) {
			System.exit(1);
		}
	}

	/**
	 * Main entry of the application
	 */
	public static void main(String[] args) {
		// Logs the classpath, sets UI defaults before any Swing component exists, handles
		// -testNetwork by showing the network dialog and exiting with status 1, then launches the
		// framework. ThreadDeath is rethrown; any other startup failure shows an error and exits
		// with status 1.
		ClassLoader classLoader = VxClient.class.getClassLoader();
		log.debug("Current classpath:");
		if (classLoader instanceof URLClassLoader) {
			URLClassLoader cl = (URLClassLoader)classLoader;
			for (URL url : cl.getURLs()) {
				log.debug("  {}", url);
			}
		} else {
			log.debug("  Could not retrieve classpath because classloader is not an URLClassLoader but a {}", classLoader.getClass().getName());
		}
		try {
			// be sure all awt related stuff is performed before we launch swing stuff
			configureVxDesign();

			for (String arg : args) {
				if ("-testNetwork".equals(arg)) {

					NetworkReadyDialog dialog = new NetworkReadyDialog();
					dialog.setVisible(true);
					System.exit(1);
				}
			}

			// launch instantiates this class, so the constructor runs here, before initialize.
			SingleFrameApplication.launch(VxClient.class, args);
		} catch (ThreadDeath d) {
			throw d;
		} catch (Throwable exn) {
			ProcessTools.bringToFront();
			OptionPane.error(null, Application.getInstance().getContext().getResourceMap(VxClient.class).getString("VxClient.StartError.Text1"), exn);
			System.exit(1);
		}
	}


	/**
	 * Updates the local list of documents, checking for new documents available from the server.
	 */
	public static void updateDocuments() {
		// Downloads documents changed after the stored timestamp as one zip and unpacks them into
		// the documents directory; skipped in development runs.
		if (isDevelopmentVersion()) {
			log.debug("Running from development environment. Skipping document update.");
			return;
		}

		log.debug("Checking for document updates from the server");

		File dir = getApplicationDocumentsDirectory();

		dir.mkdirs();

		// The timestamp file holds the newest entry time seen: with 1000 stored and entries dated
		// 1500 and 1200 it becomes 1500.
		File timestampFile = new File(dir, ".timestamp");
		long timestamp = 0;
		// A missing or unreadable timestamp file leaves 0, so every document is requested.
		if (timestampFile.isFile()) {
			BufferedReader in = null;

			FileReader fileReader = null;
			try {
				fileReader = new FileReader(timestampFile);
				in = new BufferedReader(fileReader);
				String s = in.readLine();
				timestamp = Long.parseLong(s);
			} catch (Exception e) {
				// ignore
			} finally {
				if (fileReader != null) {
					try {
						fileReader.close();
					} catch (IOException e) {
						// ignore
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}

		String server = getClientConfigOption("Server", "Host");
		String auth = "Basic " + Base64.getEncoder().encodeToString("UPDATE_USER:UPDATE_PASSWORD".getBytes());
		// The request goes over https to the configured server host with the same Basic
		// Authorization header as the update check.
		String url = "https://" + server + "/ClientServices/documents?modifiedAfter=";

		url += timestamp;
		log.trace("Download document from url {}", url);

		boolean updateTimestamp = false;
		ZipInputStream data = null;
		try {
			URLConnection connection = Common.openConnection(new URL(url));
			connection.setRequestProperty("Authorization", auth);
			data = new ZipInputStream(connection.getInputStream());
			ZipEntry entry;
			while ((entry = data.getNextEntry()) != null) {
				try {
					Updater.unzip(entry, data, dir);
					// ZipEntry.getTime returns -1 when no time is stored, which max leaves without
					// effect; an entry that fails to extract does not move the timestamp.
					timestamp = Math.max(timestamp, entry.getTime());
					updateTimestamp = true;
				} catch (Exception exn) {
					log.warn("Failed to extract document {}", entry.getName(), exn);
				}
			}
		} catch (Exception exn) {
			log.warn("Failed to update documents.", exn);
		} finally {
			if (data != null) {
				try {
					data.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}

		PrintWriter w = null;
		FileWriter fileWriter = null;
		try {
			// The file is rewritten only when at least one entry was extracted, so a failed
			// download asks again from the same time.
			if (updateTimestamp) {
				fileWriter = new FileWriter(timestampFile);
				w = new PrintWriter(fileWriter);
				w.println(timestamp);
			}
		} catch (Exception e) {
			// ignore
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (w != null) {
				w.close();
			}
		}
	}

	public static boolean isShuttingDown() {
		return shuttingDown.get();
	}

	private static void setStealthMode(boolean stealthMode) {
		VxClient.stealthMode = stealthMode;
	}


	public static boolean isStealthMode() {
		return stealthMode;
	}

	public static String getDpBinaryPath() {
		return dpBinaryPath;
	}
	public static void setDpBinaryPath(String dpBinaryPath) {
		VxClient.dpBinaryPath = dpBinaryPath;
	}

	public static String getDpGlobalFixPath() {
		return dpGlobalFixPath;
	}
	public static void setDpGlobalFixPath(String dpGlobalFixPath) {
		VxClient.dpGlobalFixPath = dpGlobalFixPath;
	}

	public static String getDpGlobalVariablePath() {
		return dpGlobalVariablePath;
	}
	public static void setDpGlobalVariablePath(String dpGlobalVariablePath) {
		VxClient.dpGlobalVariablePath = dpGlobalVariablePath;
	}

	public static String getDpLocalPath() {
		return dpLocalPath;
	}
	public static void setDpLocalPath(String dpLocalPath) {
		VxClient.dpLocalPath = dpLocalPath;
	}

	public static String getWorkstationId() {
		return workstationId;
	}
	public static void setWorkstationId(String workstationId) {
		VxClient.workstationId = workstationId;
	}

	public static String getDefaultCountry() {
		return defaultCountry;
	}

	/**
	 * Sets global Swing defaults; Panel.background is put first because several of the following
	 * keys copy its value.
	 */
	private static void configureVxDesign() {

		UIManager.put("Panel.background", new Color(244, 244, 244));
		UIManager.put("OptionPane.background", UIManager.getColor("Panel.background"));
		UIManager.put("OptionPane.border", BorderFactory.createEmptyBorder(11, 12, 11, 12));
		UIManager.put("CheckBox.background", UIManager.getColor("Panel.background"));
		UIManager.put("RadioButton.background", UIManager.getColor("Panel.background"));
		UIManager.put("ProgressBar.background", UIManager.getColor("Panel.background"));
		UIManager.put("TabbedPane.background", UIManager.getColor("Panel.background"));
		UIManager.put("ToolBar.background", UIManager.getColor("Panel.background"));
		UIManager.put("TextField.inactiveBackground", UIManager.getColor("Panel.background"));
		UIManager.put("TextArea.font", UIManager.getFont("TextField.font"));

		Border border = new CompoundBorder(new EmptyBorder(1, 1, 1, 1),
				new LineBorder(new Color(243, 243, 243), 15));
		UIManager.put("SplitPaneDivider.border", border);

		configureTables();

		configureToolTip();

		other();

	}

	/**
	 * Tooltip colors, font and a bevel border with inner padding.
	 */
	private static void configureToolTip() {

		UIManager.put("ToolTip.background", new Color(244, 244, 244));
		UIManager.put("ToolTip.font", new Font("Roboto regular", Font.PLAIN, 12));
		UIManager.put("ToolTip.foreground", new Color(111, 111, 111));
		UIManager.put("ToolTip.border", new CompoundBorder(BorderFactory.createBevelBorder(0),
				BorderFactory.createEmptyBorder(11, 12, 11, 12)));
	}

	/**
	 * Table defaults: white rows, a light blue selection, 22 pixel rows and horizontal grid lines
	 * only.
	 */
	private static void configureTables() {

		final int GAP_HEIGHT = 3;
		final int STD_ROW_HEIGHT = 16;
		final int DEFAULT_ROW_HEIGHT = 22;

		UIManager.put("Table.background", Color.WHITE);
		UIManager.put("Table.foreground", Color.BLACK);
		UIManager.put("Table.oddRowColor", Color.WHITE);
		UIManager.put("Table.evenRowColor", Color.WHITE);
		UIManager.put("Table.selectedRowColor", new Color(153, 199, 228));
		UIManager.put("Table.selectionForeground", Color.BLACK);
		UIManager.put("Table.selectionLostFocusBackground", new Color(214, 233, 244));
		UIManager.put("Table.rowHeight", DEFAULT_ROW_HEIGHT);
		UIManager.put("Table.showGrid", false);
		UIManager.put("Table.verticalLines", false);
		UIManager.put("Table.horizontalLines", true);
		UIManager.put("Table.gridColor", new Color(211, 211, 211));
		UIManager.put("TableHeader.background", new Color(211, 211, 211));
		UIManager.put("TableHeader.foreground", Color.BLACK); // see Table.selectionForeground
	}

	private static void other() {
		boolean newColors = false;
		if (newColors) {

			Color backColor = new Color(0, 116, 188);
			UIManager.put("TableHeader.background", backColor);
			UIManager.put("TableHeader.foreground", Color.BLACK); // see Table.selectionForeground
			UIManager.put("TableHeader.font", new FontUIResource("Dialog", Font.BOLD, 11));
			UIManager.put("TableHeader.opaque", false);

			UIManager.put("Viewport.background", backColor);
			UIManager.put("Desktop.background", backColor);
			UIManager.put("List.background", backColor);
			UIManager.put("Frame.background", backColor);
			UIManager.put("Dialog.background", backColor);
			UIManager.put("Window.background", backColor);
			UIManager.put("Panel.background", backColor);
			UIManager.put("SplitPane.background", backColor);
			UIManager.put("ToolBar.background", backColor);

			UIManager.put("Button.background", Color.WHITE);
			if (Platform.isWindows()) {
				// systemfont
				UIManager.getDefaults().put("TextArea.font", UIManager.getFont("TextField.font"));
			}
		}
	}

	public static boolean isDevelopMode() {
		return developMode;
	}

	public static boolean isSuspendLogBlocker() {
		return suspendLogBlocker;
	}

	private void setSuspendLogBlocker(boolean suspendLogBlocker) {
		VxClient.suspendLogBlocker = suspendLogBlocker;
	}

}
