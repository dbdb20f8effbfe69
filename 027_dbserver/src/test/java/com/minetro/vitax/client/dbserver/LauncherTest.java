/*
 * Launches the Launcher with -silent in a child JVM, giving it its own app folder and port with
 * jmDNS off, and waits until a Derby client can connect. It then checks that the process is still
 * running, that it accepts a table creation, and that it ends within 30 seconds of being
 * destroyed.
 */
package com.minetro.vitax.client.dbserver;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class LauncherTest {

    @Test
    void silentServerServesUntilItIsStopped() throws Exception {
        int port;
        try( ServerSocket socket = new ServerSocket( 0 ) ) {
            port = socket.getLocalPort();
        }
        File appDir = Files.createTempDirectory( "dbserver" ).toFile();
        Process server = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
                "-cp", System.getProperty( "java.class.path" ), "-Dapp.dir=" + appDir, "-Ddbserver.port=" + port,
                "-DdisableJmDNS=true", Launcher.class.getName(), "-silent" ).inheritIO().start();
        try {
            String url = "jdbc:derby://localhost:" + port + "/vitax.localdb;create=true";
            // Up to 60 tries half a second apart, about 30 seconds in all, for the server to
            // accept connections.
            for( int i = 0; !answers( url ) && i < 60; i++ ) {
                Thread.sleep( 500 );
            }
            // The extra three seconds catch a server that accepts connections and then exits soon
            // after.
            Thread.sleep( 3000 );
            assertTrue( server.isAlive() );
            try( Connection connection = DriverManager.getConnection( url ) ) {
                connection.createStatement().execute( "CREATE TABLE kept (id INT)" );
            }
        } finally {
            server.destroy();
        }
        assertTrue( server.waitFor( 30, TimeUnit.SECONDS ) );
    }

    private static boolean answers(String url) {
        try( Connection connection = DriverManager.getConnection( url ) ) {
            return true;
        } catch( SQLException exn ) {
            return false;
        }
    }
}
