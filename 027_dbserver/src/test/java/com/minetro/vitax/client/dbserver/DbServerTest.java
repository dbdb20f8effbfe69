/*
 * Starts the DbServer singleton on a free port with a fresh Derby home and checks that a JDBC
 * client can create and query a database. It also checks that the server lists that database,
 * announces itself through ServiceRegistry, and ends its connection watcher thread when stopped. A
 * second test runs the database listing in a child JVM whose class path lacks the Derby jars, and
 * expects it to fail.
 */
package com.minetro.vitax.client.dbserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.vitax.client.jmdns.ServiceRegistry;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.jmdns.ServiceInfo;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

class DbServerTest {

    @Test
    void startsAnswersJdbcAndIsAnnounced() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 yields a port that was free a moment ago.
        try( ServerSocket socket = new ServerSocket( 0 ) ) {
            port = socket.getLocalPort();
        }
        System.setProperty( "dbserver.port", String.valueOf( port ) );
        // derby.system.home is where Derby keeps its databases, and a new temporary folder keeps
        // this run apart from others.
        System.setProperty( "derby.system.home", Files.createTempDirectory( "dbserver" ).toString() );
        System.setProperty( "java.awt.headless", "true" );

        DbServer server = DbServer.getInstance();
        server.start();
        try {
            // Through Derby's network client, create=true creates testdb on first use.
            // SYSIBM.SYSDUMMY1 is Derby's one-row system table, so the query yields exactly one
            // row holding 1.
            try( Connection connection = DriverManager.getConnection( "jdbc:derby://localhost:" + port + "/testdb;create=true" );
                 ResultSet rs = connection.createStatement().executeQuery( "SELECT 1 FROM SYSIBM.SYSDUMMY1" ) ) {
                assertTrue( rs.next() );
                assertEquals( 1, rs.getInt( 1 ) );
            }
            assertTrue( server.getDatabases().contains( "testdb" ) );

            // a client finds the server the way Database.findService does
            ServiceRegistry.initialize();
            ListModel<ServiceInfo> services = ServiceRegistry.getAllServices();
            // Discovery runs in the background, so the loop waits up to ten seconds, one second at
            // a time, for the first service to show up.
            for( int i = 0; services.getSize() == 0 && i < 10; i++ ) {
                Thread.sleep( 1000 );
            }
            assertEquals( 1, services.getSize() );
            assertEquals( port, services.getElementAt( 0 ).getPort() );
        } finally {
            // This sits in finally, so the server is stopped even when an assertion above fails.
            assertTrue( server.stop( false ) );
        }
        // stop ends the connection watcher that start began
        for( int i = 0; watcherAlive() && i < 50; i++ ) {
            Thread.sleep( 100 );
        }
        assertFalse( watcherAlive() );
    }

    @Test
    void listingFailsWithoutTheEmbeddedDriver() throws Exception {
        // the Derby engine's jar left off the class path: nothing can list the databases
        StringBuilder classPath = new StringBuilder();
        for( String entry : System.getProperty( "java.class.path" ).split( File.pathSeparator ) ) {
            if( !new File( entry ).getName().startsWith( "derby-" ) ) {
                classPath.append( entry ).append( File.pathSeparator );
            }
        }
        Process process = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), "-cp",
                classPath.toString(), "-Djava.awt.headless=true", ListDatabases.class.getName() ).inheritIO().start();
        // backup, freeze and the property reads must not take an empty list for success
        assertEquals( 3, process.waitFor() );
    }

    static class ListDatabases {
        public static void main(String[] args) {
            DbServer server = DbServer.getInstance();
            try {
                // Exit code 3 comes only from this catch. If getDatabases returns normally, the
                // JVM exits with 0 and the parent's expectation of 3 fails.
                server.getDatabases();
            } catch( Exception exn ) {
                System.exit( 3 );
            }
        }
    }

    /**
     * Looks for any live thread named "Connection watcher" among all threads of this JVM.
     */
    private static boolean watcherAlive() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch( t -> "Connection watcher".equals( t.getName() ) );
    }
}
