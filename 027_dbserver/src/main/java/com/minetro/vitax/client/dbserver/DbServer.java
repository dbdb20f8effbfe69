/*
 * Runs an Apache Derby network server inside this process, with an optional system-tray menu to
 * start, stop, back up, freeze and quit. The singleton constructor reads the port and headless
 * flag, installs the tray icon and resolves a JDBC driver. start() then launches the server,
 * publishes it over JmDNS with a watcher thread, and locates the server MBean used for connection
 * counts. stop() reverses these steps, and may first ask the user to confirm when connections are
 * open. Every state change ends in updateStatus, so the tray label, enabled flags and icon follow
 * whether server is set.
 */
package com.minetro.vitax.client.dbserver;

import com.minetro.vitax.client.jmdns.ServiceRegistry;
import com.minetro.vitax.resources.Localizer;

import java.awt.GraphicsEnvironment;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.jmdns.ServiceInfo;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.derby.jdbc.ClientDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbServer {

    /**
     * The launcher copies this value into the com.sun.management.jmxremote.port system property.
     */
    public static final int JMX_PORT = 9983;

    private static final Logger log = LoggerFactory.getLogger(DbServer.class);

    // SINGLETON
    private static DbServer instance;

    // GETTER
    public static DbServer getInstance() {
        // The object is created on the first call and reused afterwards, so the tray icon and
        // driver lookup in the constructor happen once.
        if( instance == null ) {
            instance = new DbServer();
        }
        return instance;
    }

    public static String getVersion() {
        // Reads the version key from the maven bundle through this class's loader; a missing
        // bundle or key throws MissingResourceException.
        ResourceBundle systemInfo = ResourceBundle.getBundle( "com.minetro.vitax.client.dbserver.maven", Locale.getDefault( ), DbServer.class.getClassLoader() );
        return systemInfo.getString( "version" );
    }

    /**
     * The default is 1527. The constructor may override it from dbserver.port, and every local
     * JDBC URL and the fallback shutdown use it.
     */
    int port = 1527;
    private MBeanServer beanServer;
    /**
     * Found at the end of start() and cleared by stop(); while it is null,
     * getActiveConnectionCount throws.
     */
    private ObjectName jmxServerObjectName = null;
    /**
     * Null means stopped; updateStatus and the tray start/stop and quit actions all branch on
     * this.
     */
    private NetworkServerControl server;
    private Driver clientDriver;
    /**
     * Registered by start() when JmDNS is enabled; removed and cleared by stop().
     */
    private ServiceInfo myService;
    /**
     * Only created when JmDNS is in use; stop() interrupts it.
     */
    private Thread watcher;

    /**
     * These stay null when no tray icon could be installed, and updateStatus then does nothing.
     */
    private MenuItem startStopItem = null;
    private MenuItem quitItem = null;
    private TrayIcon trayIcon = null;
    /**
     * Loaded in createTrayIcon and swapped by updateStatus for the running and stopped states.
     */
    private ImageIcon imageStarted;
    private ImageIcon imageStopped;

    private boolean headless;

    // CONSTRUCTOR
    private DbServer() {
        log.info( "################################" );
        log.info( "## Initializing the DB server ##" );
        log.info( "################################" );
        log.info( "Running on Java {}, installed at {}", System.getProperty( "java.version" ), System.getProperty( "java.home" ) );
        log.info( "Operating system: {} {} ({})", System.getProperty( "os.name" ), System.getProperty( "os.version" ), System.getProperty( "os.arch" ) );

        //retrieving port to use
        if( System.getProperty( "dbserver.port" ) != null ) {
            try {
                // A non-numeric value such as "abc" throws NumberFormatException, which is caught,
                // so port keeps 1527.
                port = Integer.parseInt( System.getProperty( "dbserver.port" ) );
            } catch( Exception exn ) {
                log.warn( "Failed to configure dbserver port. Using port {}", port, exn );
            }
        }

        // The launcher's -silent argument sets this property to true before the singleton is
        // built.
        headless = "true".equalsIgnoreCase( System.getProperty( "java.awt.headless" ) );
        log.info( "Running {} UI interaction", headless ? "without" : "with" );

        //initialize
        log.info( "Starting up DB server {}", Launcher.getApplicationVersion() );

        log.debug( "Current classpath:" );
        ClassLoader classLoader = DbServer.class.getClassLoader();
        // Only a URLClassLoader exposes its URLs. On Java 9 and later the application loader is
        // not one, so the else branch logs the loader's class instead.
        if( classLoader instanceof URLClassLoader ) {
            URLClassLoader cl = (URLClassLoader) classLoader;
            for( URL url : cl.getURLs() ) {
                log.debug( "  {}", url );
            }
        } else {
            log.debug( "  Could not retrieve classpath because classloader is not an URLClassLoader but a {}", classLoader.getClass().getName() );
        }

        // create tray icon
        installSystemTrayIcon();
        // Runs right after the tray is built, while server is still null, so the menu shows the
        // start label and the stopped icon.
        updateStatus( true, null );
        beanServer = ManagementFactory.getPlatformMBeanServer();

        try {
            //invoke a driver class to register derby-client driver in DriverManager
            try {
                // Loading the class registers the client driver with DriverManager. A failure is
                // ignored here because getDriver below then throws if no driver accepts the URL.
                Class.forName( "org.apache.derby.jdbc.ClientDriver" );
            } catch( Exception ignored ) {}
            // DriverManager returns the first registered driver that accepts this prefix. If none
            // does, the SQLException is logged, clientDriver stays null, and getDatabases later
            // fails with SQLException.
            clientDriver = DriverManager.getDriver( "jdbc:derby:" );
        } catch( SQLException exn ) {
            log.warn( "Could not load derby client driver", exn );
        }
    }

    /**
     * Start up the DB server
     *
     * @throws Exception
     */
    public synchronized void start() throws Exception {
        log.info( "Database server starting up on port {}", port );
        // Disables the menu items and shows the starting label while start-up runs.
        updateStatus( false, DbServerMessage.DB_STARTING );

        try {
            server = new NetworkServerControl( InetAddress.getByName( "0.0.0.0" ), port );
            server.start( null );
            dumpInfo();

            Properties serverProperties = server.getCurrentProperties();
            log.debug( "Server properties:" );
            for( Object key : serverProperties.keySet() ) {
                log.debug( "    {} = {}", key, serverProperties.get( key ) );
            }

            // JmDNS is used unless disableJmDNS equals "true" in any letter case; an unset
            // property defaults to "false".
            boolean useZeroconf = true;
            if( "true".equalsIgnoreCase( System.getProperty( "disableJmDNS", "false" ) ) ) {
                useZeroconf = false;
            }

            if( useZeroconf ) {

                // register as JmDNS service
                registerService( port );

                watcher = new Thread( new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends on interruption, seen either by this test or as
                        // InterruptedException during the 5000 ms sleep; stop() interrupts the
                        // thread.
                        while( !Thread.currentThread().isInterrupted() ) {
                            list();
                            try {
                                Thread.sleep( 5000 );
                            } catch( InterruptedException e ) {
                                return;
                            }
                        }
                    }
                }, "Connection watcher" );
                watcher.start();
            }

            log.info( "Database server started" );
        } finally {
            // Runs on success or failure, so the menu is re-enabled and the label and icon follow
            // whether server is set.
            updateStatus( true, null );
        }

        // look up the network server MBean and print some JMX info
        for( ObjectInstance object : beanServer.queryMBeans( null, null ) ) {
            ObjectName objectName = object.getObjectName();
            log.trace( "Checking {}", object );
            if( !"org.apache.derby".equals( objectName.getDomain() ) ) {
                continue;
            }
            if( !"NetworkServer".equals( objectName.getKeyProperty( "type" ) ) ) {
                continue;
            }
            if( objectName.getKeyProperty( "system" ) == null ) {
                continue;
            }

            jmxServerObjectName = objectName;
            log.info( "Found Server MBean: {}", object );

            MBeanInfo beanInfo = beanServer.getMBeanInfo( jmxServerObjectName );
            for( MBeanAttributeInfo attribute : beanInfo.getAttributes() ) {
                log.trace( attribute.toString() );
            }
            for( MBeanOperationInfo operation : beanInfo.getOperations() ) {
                log.trace( operation.toString() );
            }
            for( MBeanNotificationInfo notification : beanInfo.getNotifications() ) {
                log.trace( notification.toString() );
            }

            // Only the first match is kept; its attributes, operations and notifications have been
            // logged at trace level.
            break;
        }

        try {
            // Each call opens a connection to every listed database and logs the value. The first
            // failure skips the remaining keys and is only logged at debug level, so start() still
            // succeeds.
            getAll( "derby.locks.deadlockTimeout" );
            getAll( "derby.connection.requireAuthentication" );
            getAll( "derby.database.defaultConnectionMode" );
            getAll( "derby.database.fullAccessUsers" );
            getAll( "derby.database.readOnlyAccessUsers" );
        } catch( Exception exn ) {
            log.debug( "Error while fetch properties", exn );
        }
    }

    private void dumpInfo() {
        // Errors are logged, not thrown, so callers such as the freeze action need no handler.
        if( server != null ) {
            try {
                log.debug( "DB Runtime info:\n{}", server.getRuntimeInfo() );
            } catch( Exception exn ) {
                log.warn( "Could not dump database info", exn );
            }
        }
    }

    /**
     * Returns true when the server is down or was never started. Returns false when the user
     * cancels or both shutdown attempts fail. With guiFeedback false, no dialog or tray message
     * appears; the launcher's shutdown calls it that way.
     */
    public synchronized boolean stop(boolean guiFeedback) {
        log.info( "Database server shutting down" );
        updateStatus( false, DbServerMessage.DB_STOPPING );

        try {
            //shutdown server
            if( server != null ) {
                if( guiFeedback ) {
                    //try to get connection count and display warning dialog iff x > 0
                    try {
                        // Needs the MBean found by start(). If it was not found, the
                        // InstanceNotFoundException is only logged and the shutdown goes ahead
                        // without asking.
                        int activeConnectionCount = getActiveConnectionCount();
                        if( activeConnectionCount > 0 ) {
                            // The count is put in front of the localized warning, e.g. three
                            // connections give "3 " followed by the text. Any answer but OK,
                            // including closing the dialog, cancels the stop.
                            int result = JOptionPane.showConfirmDialog( null, (activeConnectionCount + " " + Localizer.format( DbServerMessage.DB_CONNECT_EXISTS )),
                                    Localizer.format( DbServerMessage.DB_CONNECT_EXISTS_TITLE ), JOptionPane.OK_CANCEL_OPTION );

                            if( result != JOptionPane.OK_OPTION ) {
                                // The finally block still runs, so the menu is re-enabled with the
                                // server left running.
                                return false;
                            }
                        }
                    } catch( Exception exn ) {
                        log.warn( "Could not retrieve connection count", exn );
                    }
                }

                try {
                    log.debug( "Shutting down database server" );
                    server.shutdown();
                    // Clearing server marks the stopped state for updateStatus and the tray
                    // actions.
                    server = null;

                } catch( Exception exn ) {

                    //the server instance could not be reached, retry the shutdown through a local address
                    try {
                        log.debug( exn.toString() );
                        log.debug( "Connection to database server lost. Retrying local connection." );
                        // The second attempt builds a new control object aimed at localhost on the
                        // same port.
                        NetworkServerControl localServer = new NetworkServerControl( InetAddress.getByName( "localhost" ), port );
                        localServer.shutdown();
                        server = null;
                    } catch( Exception exn2 ) {
                        log.debug( "Database shutdown failed: {}", exn.toString() );
                        if( guiFeedback && trayIcon != null ) {
                            log.error( "Database error", exn );
                            trayIcon.displayMessage( Localizer.format( DbServerMessage.DB_ERROR ), exn.toString(), TrayIcon.MessageType.ERROR );
                        }
                        // Returning here leaves server, the watcher, the MBean name and the JmDNS
                        // service as they were.
                        return false;
                    }
                }

                log.debug( "Database shutdown succeeded" );
            }
            // Cleared so that getActiveConnectionCount fails until the next start() finds the
            // MBean again.
            jmxServerObjectName = null;
            if( watcher != null ) {
                watcher.interrupt();
                watcher = null;
            }


            try {
                //unregister service (if it was set)
                if( myService != null ) {
                    // If removal throws, the failure is only logged, myService stays set, and the
                    // stop still returns true.
                    ServiceRegistry.removeService( myService );
                    myService = null;
                }
            } catch( Exception exn ) {
                log.warn( "Failed to unregister JmDNS service", exn );
            }

            log.info( "Database server shutdown complete" );
            return true;
        } finally {
            updateStatus( true, null );
        }
    }

    /**
     * Reads the ActiveConnectionCount attribute of the MBean located by start(). Before that
     * lookup, or after stop(), it throws InstanceNotFoundException with a localized message.
     */
    public int getActiveConnectionCount() throws JMException {
        if( jmxServerObjectName == null ) {
            throw new InstanceNotFoundException( Localizer.format( DbServerMessage.NETWORK_SERVER_NOT_FOUND ) );
        }

        return (Integer) beanServer.getAttribute( jmxServerObjectName, "ActiveConnectionCount" );
    }

    /**
     * Publish on jmDNS so that clients can find us
     */
    private void registerService(int port) throws Exception {
        // type=database is the only property published, alongside the service name vxDatabase and
        // the server port.
        HashMap<String, String> props = new HashMap<String, String>();
        props.put( "type", "database" );

        myService = ServiceRegistry.createService( "vxDatabase", port, props );
        ServiceRegistry.addService( myService );
    }

    /**
     * Update the states, titles and tooltips of the tray icon
     *
     * @param state whether the menu items are enabled
     * @param key a translation key to fill in the menu text
     */
    private void updateStatus(boolean state, DbServerMessage key) {
        // startStopItem is only set inside createTrayIcon; null means there is no tray menu to
        // update.
        if( startStopItem != null ) {

            // A given key overrides the label, e.g. DB_STARTING during start(). With no key, the
            // label is chosen below from whether server is set.
            if( key != null ) {
                startStopItem.setLabel( Localizer.format( key ) );
            }

            startStopItem.setEnabled( state );
            quitItem.setEnabled( state );

            if( server == null ) { //not yet started
                if( key == null ) {
                    startStopItem.setLabel( Localizer.format( DbServerMessage.DB_START ) );
                }
                trayIcon.setImage( imageStopped.getImage() );
            } else { //already started
                if( key == null ) {
                    startStopItem.setLabel( Localizer.format( DbServerMessage.DB_STOP ) );
                }
                trayIcon.setImage( imageStarted.getImage() );
            }
        }
    }

    /**
     * Create a tray icon an add it to the system tray
     */
    private void installSystemTrayIcon() {
        try {
            //shortcut if headless mode detected, otherwise we'd get a headless exception here later (!)
            if( GraphicsEnvironment.isHeadless() ) {
                return;
            }
            // Without tray support, trayIcon stays null and the menu fields are never created.
            if( !SystemTray.isSupported() ) {
                return;
            }
            trayIcon = createTrayIcon();
            SystemTray.getSystemTray( ).add( trayIcon );
        } catch( Exception exn ) {
            log.warn( "Failed to install tray icon", exn );
        }
    }

    /**
     * Create the tray icon, standard menu items, and action listeners
     */
    private TrayIcon createTrayIcon() {
        // Both images are resolved relative to this class's package.
        imageStarted = new ImageIcon( getClass( ).getResource( "TrayIcon.png" ) );
        imageStopped = new ImageIcon( getClass( ).getResource( "TrayIcon_stopped.png" ) );
        final TrayIcon icon = new TrayIcon( imageStopped.getImage() );

        final PopupMenu popup = new PopupMenu();
        startStopItem = new MenuItem( Localizer.format( DbServerMessage.DB_MENU_ITEM ) );

        // A null server starts the server; otherwise stop(true) asks about open connections first.
        // ThreadDeath is rethrown so the generic catch does not swallow thread termination. Any
        // other failure is logged and shown as an error balloon.
        startStopItem.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if( server == null ) { //not yet started
                        start();
                    } else { //already started
                        stop( true );
                    }
                } catch( java.lang.ThreadDeath d ) {
                    throw d;
                } catch( Exception exn ) {
                    log.error( "Database error", exn );
                    icon.displayMessage( Localizer.format( DbServerMessage.DB_ERROR ), exn.toString(), TrayIcon.MessageType.ERROR );
                }
            }
        } );

        popup.add( startStopItem );
        MenuItem backup = new MenuItem( "Backup..." );
        backup.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Writes into a dated subfolder of this fixed directory. An SQLException shows
                    // its class name and message in a balloon.
                    backupAll( new File( "C:\\derbyBackup" ) );
                } catch( SQLException exn ) {
                    icon.displayMessage( exn.getClass().getName(), exn.getLocalizedMessage(), TrayIcon.MessageType.ERROR );
                }
            }
        } );

        final MenuItem freeze = new MenuItem( "Freeze" );
        freeze.addActionListener( new ActionListener() {
            // Holds the names frozen by the last click, so the next click unfreezes exactly that
            // set even if the database list has changed; null means nothing is frozen.
            private Collection<String> frozen = null;

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if( frozen == null ) {
                        frozen = freezeAll( true );
                    } else {
                        freeze( frozen, false );
                        frozen = null;
                    }
                    // Only reached when the call succeeds; an SQLException skips the label change
                    // and the info dump.
                    freeze.setLabel( frozen != null ? "Unfreeze" : "Freeze" );
                    dumpInfo();
                } catch( SQLException exn ) {
                    icon.displayMessage( exn.getClass().getName(), exn.getLocalizedMessage(), TrayIcon.MessageType.ERROR );
                }
            }
        } );

        //add (close) item
        quitItem = new MenuItem( Localizer.format( DbServerMessage.DB_MENU_ITEM_EXIT ) );
        quitItem.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // With a running server, the process exits only if stop(true) succeeds. On cancel
                // or failure it keeps running and a balloon says the database must be stopped
                // first.
                if( server != null ) {
                    //try to stop the server
                    //if we cant, then cancel exit at all -> we need to gracefully shutdown the database
                    if( stop( true ) ) {
                        System.exit( 0 );
                    }
                    icon.displayMessage( Localizer.format( DbServerMessage.DB_ACTIVE ), Localizer.format( DbServerMessage.DB_MUST_STOP ),
                            TrayIcon.MessageType.ERROR );
                } else {
                    System.exit( 0 );
                }
            }
        } );

        popup.add( quitItem );

        icon.setPopupMenu( popup );
        // Appends " v" and the bundle version. A missing bundle throws here, which aborts tray
        // creation; installSystemTrayIcon logs the exception.
        icon.setToolTip( Localizer.format( DbServerMessage.DB_TOOL_TIP ) + " v" + getVersion() );
        return icon;
    }

    private String getLocalServerUrl() {
        return "jdbc:derby://localhost:" + port + "/";
    }

    /**
     * Collects the choices of the databaseName property that clientDriver reports. The result is
     * empty when that property is absent or has no choices. Any exception, including a null
     * clientDriver, is wrapped in SQLException.
     */
    public Collection<String> getDatabases() throws SQLException {
        Collection<String> result = new ArrayList<String>();
        try {
            // the embedded driver lists the databases booted in this server; the client driver lists none
            DriverPropertyInfo[] propertyInfo = clientDriver.getPropertyInfo( "jdbc:derby:", new Properties() );
            for( DriverPropertyInfo info : propertyInfo ) {
                // The name match ignores case, and the loop stops at the first matching property.
                if( info.name.equalsIgnoreCase( "databaseName" ) ) {
                    if( info.choices != null ) {
                        for( String db : info.choices ) {
                            result.add( db );
                        }
                    }
                    break;
                }
            }
        } catch( Exception exn ) {
            throw new SQLException( exn );
        }
        return result;
    }

    /**
     * Called by the watcher thread. Failures are only logged at debug level, so they never end the
     * loop.
     */
    private void list() {
        try {
            Collection<String> databases = getDatabases();
            log.debug( "Databases: {}", databases );
        } catch( SQLException exn ) {
            log.debug( "Could not list databases", exn );
        }
    }

    /**
     * Opens a separate client connection per database over the local URL with empty properties,
     * reads one value, and closes the connection in finally even if the read fails.
     */
    private void getAll(String key) throws SQLException {
        ClientDriver driver = new ClientDriver();
        for( String db : getDatabases() ) {
            Connection connection = driver.connect( getLocalServerUrl() + db, new Properties() );
            try {
                String value = getProperty( connection, key );
                log.debug( "{}: {} = {}", db, key, value );
            } finally {
                connection.close();
            }
        }
    }

    private String getProperty(Connection conn, String key) throws SQLException {
        // Parameter 1 receives the VARCHAR result of the system function and parameter 2 carries
        // the key.
        CallableStatement s = conn.prepareCall( "? = CALL SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY(?)" );
        try {
            s.registerOutParameter( 1, Types.VARCHAR );
            s.setString( 2, key );
            s.execute();
            return s.getString( 1 );
        } finally {
            // Close errors are ignored so they cannot replace the result or the original
            // exception.
            try { s.close(); } catch( Exception exn ) {}
        }

    }

    /**
     * Returns the names it froze so the tray action can later unfreeze the same set.
     */
    private Collection<String> freezeAll(boolean freeze) throws SQLException {
        Collection<String> databases = getDatabases();
        freeze( databases, freeze );
        return databases;
    }

    private void freeze(Collection<String> databases, boolean freeze) throws SQLException {
        ClientDriver driver = new ClientDriver();
        // Each database gets its own connection, closed in finally. The first failure stops the
        // loop and leaves the earlier databases in their new state.
        for( String db : databases ) {
            Connection connection = driver.connect( getLocalServerUrl() + db, new Properties() );
            try {
                freeze( connection, freeze );
            } finally {
                connection.close();
            }
        }
    }
    private void freeze(Connection conn, boolean freeze) throws SQLException {
        Statement s = conn.createStatement();
        try {
            if( freeze ) {
                // SYSCS_FREEZE_DATABASE suspends writes to the database files so they can be
                // copied; the unfreeze call resumes them.
                s.executeUpdate( "CALL SYSCS_UTIL.SYSCS_FREEZE_DATABASE()" );
            } else {
                s.executeUpdate( "CALL SYSCS_UTIL.SYSCS_UNFREEZE_DATABASE()" );
            }
        } finally {
            try { s.close(); } catch( Exception exn ) {}
        }
    }

    /**
     * Backs up every listed database into one dated directory, using one connection each. The
     * elapsed time uses integer division, so 2500 ms is logged as 2s.
     */
    private void backupAll(File backupDirectory) throws SQLException {
        log.info( "Starting backup to directory {}", backupDirectory );
        long t = System.currentTimeMillis();

        //create backup directory "<backupDirectory>/yyyy-MM-dd"
        SimpleDateFormat todaysDate = new SimpleDateFormat( "yyyy-MM-dd" );
        // The folder name is today's date in yyyy-MM-dd form, using the default time zone.
        File d = new File( backupDirectory, todaysDate.format( Calendar.getInstance( ).getTime( ) ) );

        ClientDriver driver = new ClientDriver();
        for( String db : getDatabases() ) {
            log.info( "  Backing up database: {}", db );
            Connection connection = driver.connect( getLocalServerUrl() + db, new Properties() );
            try {
                backup( connection, d );
            } finally {
                connection.close();
            }
        }
        t = System.currentTimeMillis() - t;
        log.info( "  Backup completed in {}s", t / 1000 );
    }

    private void backup(Connection conn, File backupDirectory) throws SQLException {
        // mkdirs creates the dated folder on first use and does nothing when it already exists;
        // Derby's backup procedure then writes under its absolute path.
        backupDirectory.mkdirs();
        CallableStatement cs = conn.prepareCall( "CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)" );
        cs.setString( 1, backupDirectory.getAbsolutePath() );
        cs.execute();
        cs.close();
    }
}
