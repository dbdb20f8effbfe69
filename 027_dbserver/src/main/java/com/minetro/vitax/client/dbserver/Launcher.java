package com.minetro.vitax.client.dbserver;

import java.awt.SystemTray;
import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;

/**
 * Launcher that configures the environment and starts the {@link com.minetro.vitax.client.dbserver.DbServer}.
 */
public class Launcher {

    public static void main(String... args) {
        System.out.println( "Application directory is: " + getApplicationDirectory( ) );
        System.out.println( "Current working directory is: " + System.getProperty( "user.dir" ) );

        System.setProperty( "com.sun.management.jmxremote.port", String.valueOf( DbServer.JMX_PORT ) );

        File logProperties = new File( new File( getApplicationDirectory( ), "config" ), "server-log2.properties" );
        System.setProperty( "log4j2.configurationFile", logProperties.getPath( ) );
        System.setProperty( "derby.stream.error.file", new File( new File( getApplicationDirectory( ), "log" ), "derby-server.log" ).getAbsolutePath( ) );
        System.setProperty( "slf4j.detectLoggerNameMismatch", "true" );

        // install slf4j bridge
        SLF4JBridgeHandler.install( );

        Logger log = LoggerFactory.getLogger( Launcher.class );
        log.info( "Starting database server with working directory: {}", System.getProperty( "user.dir" ) );
        log.info( "Application directory: {}", Launcher.getApplicationDirectory( ) );

        String path = System.getProperty( "derby.system.home", null );
        if( path == null || path.isEmpty( ) ) {
            path = Launcher.getApplicationDirectory( ).getAbsolutePath( );
            if( !path.endsWith( "/" ) && !path.endsWith( File.separator ) ) {
                path += File.separator;
            }
            path += "database";
            System.setProperty( "derby.system.home", path );
        }
        log.info( "Using database data directory: {}", System.getProperty( "derby.system.home" ) );

        //-SILENT → if defined, the dialogue is not shown at startup, no UI interaction at all!
        //-PRINTENV → to print the environment vars at start
        if( args != null ) {
            for( String arg : args ) {
                if( "-silent".equals( arg ) ) {
                    System.setProperty( "java.awt.headless", "true" );
                } else if( "-printenv".equals( arg ) ) {
                    String lineFeed = System.getProperty( "line.separator" );

                    StringBuilder b = new StringBuilder( );
                    b.append( "System properties:" ).append( lineFeed );
                    Properties properties = System.getProperties( );
                    for( Object key : properties.keySet( ) ) {
                        b.append( "  " ).append( key ).append( " = " ).append( properties.get( key ) ).append( lineFeed );
                    }

                    b.append( "Environment:" ).append( lineFeed );
                    Map<String, String> env = System.getenv( );
                    for( Map.Entry<String, String> entry : env.entrySet( ) ) {
                        b.append( entry.getKey( ) ).append( " = " ).append( entry.getValue( ) ).append( lineFeed );
                    }

                    log.info( "Printing environment: {}", b );
                }
            }
        }

        try {
            // initialize the singleton (constructor is private)
            DbServer server = DbServer.getInstance( );

            // start up database
            server.start( );

            // without a tray icon nothing else keeps the process alive: serve until it is shut down
            if( !SystemTray.isSupported( ) ) {
                Thread.currentThread( ).join( );
            }
        } catch( ThreadDeath d ) {
            // re-throw
            throw d;
        } catch( Exception exn )  {
            // log the failure and exit
            log.error( "Failed to start database", exn );
            System.exit( 1 );
        }
    }

    public static File getApplicationDirectory() {
        String path = System.getProperty( "app.dir" );
        if( path == null ) {
            path = System.getProperty( "user.dir" );
        }
        if( path == null ) {
            path = ".";
        }
        return new File( path );
    }

    /**
     * Get the application version (from build information)
     */
    public static String getApplicationVersion() {
        ResourceBundle systemInfo = ResourceBundle.getBundle( "com.minetro.vitax.client.dbserver.maven", Locale.getDefault( ), Launcher.class.getClassLoader( ) );
        return systemInfo.getString( "version" );
    }

    /**
     * Stop the DB server and exit
     */
    public static void shutdown() throws Exception {
        //try to stop the server
        //if we can't, log a warning but exit anyway
        if( !DbServer.getInstance( ).stop( false ) ) {
            LoggerFactory.getLogger( Launcher.class ).warn( "Failed to stop database server. Shutting down anyway." );
        }

        System.exit( 0 );
    }
}
