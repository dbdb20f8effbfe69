/*
 * Starts the desktop client: it sets the look-and-feel and Derby's error log path, moves
 * configuration files into the config directory, prepares log4j2 system properties and migrates
 * jars into the database server's lib directory before handing control to VxClient.main. Messages
 * are gathered in the shared errors, warnings and infos lists and written to SLF4J only near the
 * end, so that the logger is created after the log4j2 system properties are set and any relaunch
 * has been decided. prepareJava17 edits the .lap launcher file for the running Java version and
 * can trigger a relaunch through VxClient.relaunch. The file helpers copy recursively, report
 * progress per file and turn exceptions into messages instead of stopping startup.
 */
package com.minetro.vitax.client;

import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.gui.ProgressDialog;
import com.minetro.vitax.util.AbstractLongAction;
import com.minetro.vitax.util.ProcessId;
import com.minetro.vitax.util.ProcessTools;
import com.minetro.vitax.util.StringTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.UIManager;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;

public class VxLauncher
{
  /**
   * File name of the log4j2 core jar; its presence in the server lib directory marks the server
   * migration as done, so the same name is both copied and checked.
   */
  private static final String LOG4J_CORE = "log4j-core-2.17.1.jar";

  public static void main( String[] args )
  {
    // Use system look-and-feel:
    try {
      UIManager.setLookAndFeel(
        UIManager.getSystemLookAndFeelClassName()
      );
    } catch (Exception exn) {
      // just use default look-and-feel
    }


    // Derby's error stream goes to log/derby-embedded.log under the application directory; the
    // property has to be set before the embedded database starts to take effect.
    System.setProperty( "derby.stream.error.file",
      new File( new File( getApplicationDirectory(), "log" ),
        "derby-embedded.log" ).getPath() );

    // Messages are buffered here rather than logged at once, because no logger may be created
    // until the log4j2 properties below are set.
    final Collection< String > errors= new ArrayList<String>();
    final Collection< String > warnings= new ArrayList<String>();
    final Collection< String > infos= new ArrayList<String>();

    File home= getApplicationDirectory();
    File conf = new File(home, "config");
    File dbServer = new File(home, "server");
    File dbServerLib= new File( dbServer, "lib" );
    File bin = new File( home, "bin" );
    File core = new File(bin, "core");
    File lib = new File(home, "lib");
    // Only the config directory is created here; moveConfigFiles does nothing unless its
    // destination is a directory, and the check near the end exits if it is still missing.
    conf.mkdirs();


    // migration of configuration files to the proper path
    moveConfigFiles(errors, warnings, home, conf);
    // Sources are tried in the order application directory, bin, then the patch directory of the
    // running version; copyConfigFile never overwrites, so a file already moved from an earlier
    // source wins.
    moveConfigFiles(errors, warnings, bin, conf);
    File currentPatch = new File(new File(bin, "patches"), getApplicationVersion());
    moveConfigFiles(errors, warnings, currentPatch, conf);


    // log4j2 properties from the config directory (client-log2.properties)
    File logProperties = new File( conf, "client-log2.properties" );
    // This must happen before the first LoggerFactory call below, since log4j2 reads the property
    // when it initialises.
    System.setProperty( "log4j2.configurationFile", logProperties.getPath() );

    Properties properties = readLogProperties( logProperties );
    // Sets the system property logfileName and, for placeholder or relative names, logBasePath,
    // both before logging starts.
    determineLogFilename( home, properties );

    System.setProperty("slf4j.detectLoggerNameMismatch", "true");

    // Routes java.util.logging records to SLF4J.
    SLF4JBridgeHandler.install();

    try
    {
      // if log4j-1.2.14.jar exists, we move from log4j to log4j2
      // before initializing the logger

      File log4j1File= new File( dbServerLib, "log4j-1.2.14.jar" );
      // The old log4j 1.2 jar in the server lib directory marks the older server layout; it and
      // the old logging and Derby 10.4 jars are deleted so the copy step below can install
      // replacements.
      if( log4j1File.exists() )
      {
        //cleanup
        String[] files= new String[]{
            "log4j-1.2.14.jar", "slf4j-log4j12-1.7.2.jar", 
            "derby-10.4.2.0.jar", "derbyclient-10.4.2.0.jar", "derbynet-10.4.2.0.jar"
        };

        for (String file : files) {
          deleteFile(new File(dbServerLib, file), errors);
        }
        
      }
    
      // Any message in errors, including failures from the config moves above, skips the copy step
      // for this start; those messages are then downgraded to infos in the else branch.
      if( CollectionUtils.isEmpty( errors ) )
      {
        File srcCore= core;
        File srcLib= lib;
        // When a patch directory exists for the running version, both jar groups are taken from it
        // instead of bin/core and lib.
        if( currentPatch.exists() )
        {
          srcCore= currentPatch;
          srcLib= currentPatch;
        }

        final File srcCoreDir= srcCore;
        final File srcLog4jLibDir= srcLib;

        File log4jSrcFile= new File( srcLog4jLibDir, LOG4J_CORE );
        File log4jDstFile= new File( dbServerLib, LOG4J_CORE );
        // All four conditions must hold; after a failed copy deletes the marker jar, they can hold
        // again on the next start, so the migration is retried.
        final boolean needsLog4jServerMigration= ! VxClient.isDevelopmentVersion()
          && ! log4jDstFile.exists()
          && log4jSrcFile.exists()
          && dbServerLib.isDirectory();
        
        if( needsLog4jServerMigration )
        {
          infos.add( "Start migration of log4j2 from core path "
            + srcCoreDir + " and lib path "+srcLog4jLibDir + " to " + dbServerLib );

          try
          {
            // The copy runs inside a ProgressDialog, and migrateLog4jServerMigration reports each
            // file through the listener l while adding its failures to the shared errors list.
            new ProgressDialog( null ).run( new AbstractLongAction()
            {
              @Override
              protected void run( ProgressListener l ) {
                migrateLog4jServerMigration( srcCoreDir, srcLog4jLibDir, dbServerLib, errors, l );
              }
              @Override
              public String getDescription()
              {
                return "Client Update";
              }
            });
          }
          catch( Exception exn )
          {
            errors.add( "Failed to migrate client: " + exn );
          }

          if( ! errors.isEmpty() )
          {
            // Errors are shown to the user here but stay in the list, so they are also written to
            // the log once the logger exists.
            OptionPane.error( null, errors.toArray( new String[ errors.size() ] ) );
          }
        }
        
      }
      else
      {
        // cleanup errors are only logged as infos
        infos.addAll( errors );
        errors.clear();
      }
    }
    catch( Exception exn )
    {
      errors.add( "Failed to migrate log4j2: " + exn );
    }
    
    // Returns true only when an --add-opens line was added to the .lap file; JVM options apply at
    // start, so this JVM has to be relaunched to use them.
    final boolean restartNeeded= prepareJava17( home, errors );
    if( restartNeeded )
    {
      try
      {
        // The process exits only when relaunch returns a non-null result; otherwise startup
        // continues in this JVM with the old options.
        if( VxClient.relaunch( args )!=null )
        {
          System.exit( 0 );
        }
      }
      catch( Exception exn )
      {
        errors.add( "Failed to restart after migration: " + exn );
      }
    }
    // The logger is created only now, after the log4j2 properties and any relaunch, so the
    // buffered messages reach the configured log file.
    final Logger LOG= LoggerFactory.getLogger( "VxLauncher" );
    for( String info : infos )
    {
      LOG.info( info );
    }
    for( String warning : warnings )
    {
      LOG.warn( warning );
    }
    for( String error : errors )
    {
      LOG.error( error );
    }

    
    // mkdirs above may have failed; in that case the path is logged and the process stops with
    // status 1.
    if( !conf.isDirectory() )
    {
      LOG.error( "Directory {} does not exist. The client cannot continue. Exiting now.",
        conf.getAbsolutePath() );
      System.exit( 1 );
    }

    if( !VxClient.isDevelopmentVersion() )
    {
      // apple.awt.UIElement set to true keeps the application out of the macOS Dock and menu bar;
      // development builds skip it.
      System.setProperty( "apple.awt.UIElement", "true" );
    }

    VxClient.main( args );
  }


  /**
   * Copies each of the four known config files and then deletes the source, but only while errors
   * is still empty; once any copy has failed, no later source file is deleted, whatever its name.
   * A missing source is skipped and deleting it does nothing.
   */
  private static void moveConfigFiles(Collection<String> errors, Collection<String> warnings, File srcDir, File dstDir) {
    if( dstDir.isDirectory() ) {
      for (String name : new String[]{"Client.ini", "client-log2.properties", "server-log2.properties", "ctapi.ini"}) {
        copyConfigFile(errors, warnings, srcDir, dstDir, name);
        if (CollectionUtils.isEmpty(errors)) {
          try {
            new File(srcDir, name).delete();
          } catch (Exception exn) {
            // ignore
          }
        }
      }
    }
  }

  /**
   * Copies only when the source is a regular file and the destination does not exist yet, so an
   * existing config file is never overwritten.
   */
  private static void copyConfigFile(Collection<String> errors, Collection<String> warnings, File home, File conf, String name)
  {
    final File src = new File( home, name );
    final File dst = new File( conf, name );
    if( src.isFile() && ! dst.isFile() ) {
      copyFile(src, dst, errors, null);
    }
  }
  
  /**
   * Returns an empty Properties object when the file is missing or unreadable, after printing the
   * reason to standard error, since no logger exists at this point.
   */
  private static Properties readLogProperties( File logProperties )
  {
    Properties log4jProperties = new Properties();
    try
    {

      // read log4j2 properties from the given file
      try( FileInputStream in = new FileInputStream( logProperties ) )
      {
        log4jProperties.load( in );
      }
    }
    catch( Exception exn )
    {
      System.err.println( "Could not read configuration file [" + logProperties.getPath() + "]." );
      exn.printStackTrace( System.err );
      System.err.println( "Ignoring configuration file [" + logProperties.getPath() + "]." );
    }

    return log4jProperties;
  }

  /**
   * Sets nothing when appender.rolling.fileName is absent. A name starting with ${ or with log
   * plus the separator is replaced by a per-computer, per-user, timestamped path; any other name
   * is passed through unchanged as logfileName.
   */
  private static void determineLogFilename( File home, Properties log4jProperties )
  {
    String outputFilename = log4jProperties.getProperty( "appender.rolling.fileName" );
    if( outputFilename != null )
    {
      if( outputFilename.startsWith( "${" ) ||
          outputFilename.startsWith( "log" + File.separator ) )
        
      {
        String path = log4jProperties.getProperty( "appender.file.fileName" );

        File logFilePath;
        // The base folder comes from appender.file.fileName when it is set and the application
        // directory otherwise; log is appended in both cases.
        if( StringUtils.isNotEmpty( path ) )
        {
          logFilePath= new File( path );
        }
        else
        {
          logFilePath= home;
        }

        String logBasePath= logFilePath + File.separator + "log";
        System.setProperty( "logBasePath", logBasePath );

        // For example, home /opt/app, computer pc-1 and user build_user give
        // /opt/app/log/pc-1/build__user/<timestamp>.log, the timestamp being local time down to
        // milliseconds.
        outputFilename= logBasePath + File.separator + safeFileName( getComputerName() )
          + File.separator + safeFileName( getUserName() )
          + File.separator + new SimpleDateFormat( "yyyy-MM-dd-HH-mm-ss-SSS" ).format( new Date() )
          + ".log";

        System.out.println( "Logging to " + outputFilename );
      }
      
      System.setProperty( "logfileName", outputFilename );
    }
  }

  /**
   * Copies four client jars from srcCore and eight library jars from srclib into the server lib
   * directory, trying every file even after an earlier one fails. Failures go to a local list
   * first, so the marker deletion below depends only on this run's copies, and are then added to
   * errs.
   */
  private static void migrateLog4jServerMigration( File srcCore, File srclib, File dbServerLib, 
    Collection<String> errs, ProgressListener progress )
  {
    final Collection<String> errors= new ArrayList<String>();

    for ( String file : new String[]{
            "VxClient.DbServer.jar", "VxClient.JmDNS.jar", "VxClient.Launcher.jar", "VxUtilities.jar"
    }) {
      copyFile( new File( srcCore, file ),  new File( dbServerLib, file ), errors, progress );
    }
    for ( String file : new String[]{
            LOG4J_CORE, "log4j-api-2.17.1.jar",
            "log4j-over-slf4j-1.7.2.jar", "log4j-slf4j-impl-2.17.1.jar",
            "derby-10.6.1.0.jar", "derbyclient-10.6.1.0.jar", "derbynet-10.6.1.0.jar",
            "ehcache-core-2.6.11.jar"
    }) {
      copyFile(new File(srclib, file), new File(dbServerLib, file), errors, progress );
    }

    if( ! errors.isEmpty() )
    {
      // Without the marker jar the migration runs again on the next start.
      new File( dbServerLib, LOG4J_CORE ).delete();
    }

    errs.addAll( errors );
  }

  /**
   * A file that does not exist counts as deleted and adds nothing; a false return from delete and
   * any thrown exception each add one message.
   */
  private static void deleteFile(File file, Collection<String> errors) {
    try {
      if( file.exists() ) {
        if (!file.delete()) {
          errors.add("Couldn't delete " + file.getPath());
        }
      }
    }
    catch( Exception exn ) {
      errors.add( "Failed to delete " + file.getPath() + ": " + exn );
    }
  }

  /**
   * Copies launcher jars from home/patches/<version> and old library jars from home/lib into the
   * server lib directory, then, only if every copy succeeded, rewrites the [java] section of the
   * DBServer ini file.
   */
  private static void migrateDbServer( File home, File dbServer, File dbServerLib, Collection<String> errs,
          ProgressListener progress )
  {
    final Collection<String> errors= new ArrayList<String>();

    dbServerLib.mkdirs();

    File currentPatch = new File( new File( home, "patches" ), getApplicationVersion() );

    for (String file : new String[]{"VxClient.DbServer.jar", "VxClient.JmDNS.jar", 
    "VxClient.Launcher.jar", "VxUtilities.jar"}) {
      copyFile( new File( currentPatch, file ),  new File( dbServerLib, file ), errors, progress );
    }

    File lib= new File( home, "lib" );
    for (String file : new String[]{"derby-10.4.2.0.jar", "derbyclient-10.4.2.0.jar", "derbynet-10.4.2.0.jar", 
    "ehcache-1.6.2.jar", "JRendezvous-1.0.0.jar", "jul-to-slf4j-1.5.6.jar",
            "log4j-1.2.14.jar", "slf4j-api-1.5.6.jar", "slf4j-log4j12-1.5.6.jar"}) {
      copyFile(new File(lib, file), new File(dbServerLib, file), errors, progress);
    }

    if( errors.isEmpty() )
    {
      FileReader fileReader=null;
      FileWriter newIni=null;
      try
      {
        File ini=new File( dbServer, "vita-X DBServer.ini" );
        StringBuilder content=new StringBuilder();
        fileReader=new FileReader( ini );
        BufferedReader oldIni=new BufferedReader( fileReader );
        String line;
        boolean inJavaSection=false;
        // Sections are tracked by header lines: [java] turns the flag on and any other line
        // starting with [ turns it off, so only params and paramNN lines inside [java] are
        // rewritten.
        while( ( line = oldIni.readLine() ) != null )
        {
          if( line.startsWith( "[java]" ) )
          {
            inJavaSection = true;
          }
          else if( line.startsWith( "[" ) )
          {
            inJavaSection = false;
          }

          // This test has to come before the param test, since params also starts with param; the
          // count grows by one for the new param00, e.g. params = 3 becomes params = 4.
          if( inJavaSection && line.startsWith( "params" ) )
          {
            String n=line.substring( line.indexOf( '=' ) + 1 );
            final int numParams= Integer.parseInt( n.trim() );
            content.append( "params = " ).append( numParams+1 );
          }
          else if( inJavaSection && line.startsWith( "param" ) )
          {
            // The number is the text between the five letters of param and the equals sign, parsed
            // as decimal, so a leading zero as in 07 is accepted.
            int num=Integer.parseInt( line.substring( 5, line.indexOf( '=' ) ).trim(), 10 );
            // A new param00 pointing at the server lib is written before the old first entry, and
            // every existing entry moves up by one, so param00 to param02 become param01 to
            // param03.
            if( num == 0 )
            {
              content.append( "param00 = -Dcom.comgroup.vitax.launcher.lib=server\\lib" );
              content.append( System.getProperty( "line.separator" ) );
            }
            num++;

            line=line.substring( line.indexOf( '=' ) + 1 );
            // The bin\core replacement must run before the core one, because
            // core\VxClient.Launcher.jar is part of it; in the other order the result would be
            // bin\server\lib\VxClient.Launcher.jar.
            line=line.replace(
              "bin\\core\\VxClient.Launcher.jar", "server\\lib\\VxClient.Launcher.jar" );
            line=line.replace(
              "core\\VxClient.Launcher.jar", "server\\lib\\VxClient.Launcher.jar" );
            line=line.replace(
              ";lib\\JRendezvous-1.0.0.jar", ";server\\lib\\JRendezvous-1.0.0.jar" );
            // The new number is written as tens and units digits, e.g. old param09 gives num 10
            // and becomes param10, old param03 becomes param04.
            content.append( "param" ).append( num / 10 ).append( num % 10 ).append( " = " ).append( line.trim() );
          }
          else
          {
            content.append( line );
          }
          content.append( System.getProperty( "line.separator" ) );
        }
        oldIni.close();
        // The ini file is overwritten only after it has been read in full and closed, so an
        // IOException during reading leaves the original file unchanged.
        newIni=new FileWriter( ini );
        newIni.write( content.toString() );
      }
      catch( IOException exn )
      {
        errors.add( "Failed to update vita-X DBServer.ini: " + exn );
      }
      finally
      {
        try
        {
          if( fileReader != null )
          {
            fileReader.close();
          }
          if( newIni != null )
          {
            newIni.close();
          }
        }
        catch( Exception exn )
        {
          // just close
        }
      }
    }
    
    errs.addAll( errors );
  }

  public static int secondaryMain( String[] args )
  {
    return 0;
  }

  public static void shutdown()
  {
    Application.getInstance().exit();
  }

  /** Retrieve name of local host.
   */
  public static String getComputerName()
  {
    // The computername system property wins; otherwise the local host name, then its address, with
    // resolution errors swallowed and leading to unknown. The result is lower-cased with the
    // default locale.
    String name = System.getProperty( "computername" );
    if( name == null || name.isEmpty() )
    {
      try
      {
        InetAddress localHost = InetAddress.getLocalHost();
        name = localHost.getHostName();
        if( name == null || name.isEmpty() )
        {
          name = localHost.getHostAddress();
        }
      }
      catch( Exception exn )
      {
      }
    }
    if( name == null || name.isEmpty() )
    {
      name = "unknown";
    }
    name = name.toLowerCase();
    return name;
  }

  public static String getUserName()
  {
    String username = System.getProperty( "user.name" );
    // Falls back to anonymous when user.name is null or empty.
    if( StringUtils.isEmpty( username ) )
    {
      username = "anonymous";
    }
    return username;
  }

  public static String getSessionId()
  {
    // Stays 0 when the process helper is unavailable; otherwise remote sessions use their real
    // session id and local ones the fixed value 1.
    int sessionId = 0;
    if( ProcessTools.hasProcessDLL() )
    {
      // Starts as true, so if the remote-session check throws, the session id is still queried.
      boolean isTerminalServer = true;
      try
      {
        isTerminalServer = ProcessId.getInstance().isRemoteSession();
      }
      catch( Exception exn )
      {
      }
      if( isTerminalServer )
      {
        sessionId = ProcessId.getInstance().getSessionId();
      }
      else
      {
        sessionId = 1;
      }
    }
    return String.valueOf( sessionId );
  }

  public static File getApplicationDirectory()
  {
    // Precedence is app.dir, then user.dir, then "."; the result may be a relative path.
    String path = System.getProperty( "app.dir" );
    if( path == null )
    {
      path = System.getProperty( "user.dir" );
    }
    if( path == null )
    {
      path = ".";
    }
    return new File( path );
  }
  
  public static String getClientId()
  {
    // For example pc-1, build_user and a local session give pc-1_build_user_1; the parts are
    // joined as they are, without safeFileName.
    return getComputerName() +"_" +getUserName() + "_" + getSessionId();
  }

  /** Make a string safe to use in file names.
   * Keeps ASCII letters, digits, "." and "-", doubles "_" and
   * converts any other character to "_" followed by four hex digits.
   *
   * @param fileName Input string
   * @return Input string safe to use inside file names
   */
  public static String safeFileName( String fileName )
  {
    if( fileName == null )
    {
      return null;
    }
    StringBuilder b = new StringBuilder( fileName.length() );
    for( int i = 0; i < fileName.length(); i++ )
    {
      char c = fileName.charAt( i );
      // For example a_b becomes a__b and a space becomes _ followed by the four-digit hex form of
      // 32; doubling _ keeps the escape prefix distinct from a real underscore.
      if( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-' )
      {
        b.append( c );
      }
      else if( c == '_' )
      {
        b.append( "__" );
      }
      else
      {
        b.append( "_" ).append( StringTools.toHexString( c, 4 ) );
      }
    }
    return b.toString();
  }


  /**
   * Wraps the throwing copy so callers can go on copying after one failure; each failure adds one
   * message naming source and target.
   */
  private static void copyFile( File src, File dst, Collection< String > errors, final ProgressListener progress )
  {
    try
    {
      copyFile( src, dst, progress );
    }
    catch( Exception exn )
    {
      errors.add( "Failed to copy \"" + src.getPath() + "\" to \"" + dst + "\": " + exn );
    }
  }
  
  /**
   * Directories are copied recursively, creating targets as needed; each file raises one progress
   * event before its bytes are copied, unless progress is null. A directory that cannot be listed
   * is skipped without error.
   */
  private static void copyFile( File src, File dst, ProgressListener progress )
    throws IOException
  {
    if( src.isDirectory() )
    {
      if( ! dst.isDirectory() )
      {
        dst.mkdirs();
        if( ! dst.isDirectory() )
        {
          throw new IOException( "Could not create target directory \"" + dst.getPath() + "\"" );
        }
      }
      File[] children= src.listFiles();
      if( children!=null )
      {
        for( File child : children )
        {
          copyFile( child, new File( dst, child.getName() ), progress );
        }
      }
    }
    else
    {
      if( progress != null )
      {
        progress.progressChanged( new ProgressEvent( src, src.getName() ) );
      }
      try(FileInputStream source=new FileInputStream( src);) {
        FileChannel sourceFileChannel = source.getChannel();
        long size =sourceFileChannel.size();
        try(FileOutputStream destination=new FileOutputStream( dst)) {
          FileChannel destinationFileChannel=destination.getChannel();
          // Copies the whole file in one transferTo call between the two channels, using the size
          // read from the source.
          sourceFileChannel.transferTo( 0, size, destinationFileChannel);
        }

        // Runs after the destination stream has closed, so no later write changes the copied
        // timestamp.
        dst.setLastModified( src.lastModified() );
      }
    }
  }
  
  public static String getApplicationVersion()
  {
    // Reads version from the resource bundle on every call; a missing bundle or key throws
    // MissingResourceException.
    ResourceBundle systemInfo = ResourceBundle.getBundle( "com.minetro.vitax.client.maven", 
      Locale.getDefault(), VxLauncher.class.getClassLoader() );
    return systemInfo.getString( "version" );
  }
  
  /**
   * Installs the running version's patch directory as bin/core, copies the truststore from the
   * patch directory or else the application directory into bin, rewrites launcher paths in the
   * .lap file, copies the documents folder and creates help. A copy failure adds a message and the
   * later steps still run.
   */
  private static void migrateClient( File home, File bin, Collection< String > errors, ProgressListener progress )
  {
    bin.mkdirs();
    File currentPatch= new File( VxClient.getPatchDirectory(), getApplicationVersion() );
    
    File truststore= new File(currentPatch, "vita-X.truststore" );
    if( ! truststore.isFile() )
    {
      truststore= new File(home, "vita-X.truststore" );
    }
    if( truststore.isFile() )
    {
      copyFile( truststore, new File( bin, "vita-X.truststore" ), errors, progress );
    }
    
    copyFile( currentPatch, new File( bin, "core" ), errors, progress );

    FileReader fileReader=null;
    FileWriter newLap=null;
    try
    {
      File lap=new File( home, "vita-X.lap" );
      StringBuilder content=new StringBuilder();
      fileReader=new FileReader( lap );
      BufferedReader oldLap=new BufferedReader( fileReader );
      String line;
      while( ( line = oldLap.readLine() ) != null )
      {
        // Both replacements are anchored on the closing brace of a placeholder, so only paths
        // written relative to such a variable move to bin\core and config.
        line=line.replace( "}\\core\\VxClient.Launcher.jar", "}\\bin\\core\\VxClient.Launcher.jar" );
        line=line.replace( "}\\Client.ini", "}\\config\\Client.ini" );
        content.append( line );
        content.append( System.getProperty( "line.separator" ) );
      }
      oldLap.close();
      newLap=new FileWriter( lap );
      newLap.write( content.toString() );
    }
    catch( IOException exn )
    {
      errors.add( "Failed to update vita-X.lap: " + exn );
    }
    finally
    {
      try
      {
        if( fileReader != null )
        {
          fileReader.close();
        }
        if( newLap != null )
        {
          newLap.close();
        }
      }
      catch( Exception exn )
      {
        // just close
      }
    }

    copyFile(
      new File( home, "documents" ), VxClient.getApplicationDocumentsDirectory(), errors, progress);
    
    new File( home, "help" ).mkdirs();
  }

  /**
   * Rewrites the .lap file once per Java version: the first line becomes a marker holding the
   * version, and a later run that finds that marker returns false without writing. Old markers and
   * -XX:MaxPermSize lines are dropped, a minimum Java version of 1.6 is raised to 1.8, and JVM
   * options are kept, dropped or appended depending on the running version.
   */
  private static boolean prepareJava17( File home, Collection< String > errors )
  {
    boolean restartNeeded= false;
    String javaVersion=System.getProperty( "java.version" );
    if( StringUtils.isNotEmpty( javaVersion ) )
    {
      FileReader fileReader=null;
      FileWriter newLap= null;
      try
      {
        File lap=new File( home, "vita-X.lap" );
        if( lap.exists() ) {
          StringBuilder content=new StringBuilder();
          fileReader=new FileReader( lap );
          BufferedReader oldLap=new BufferedReader( fileReader );
          String line;
          String subDoneString= "## Prepared with Java";
          // Every marker starts with subDoneString, so after a Java update the old marker is
          // skipped in the loop and a new one with the new version is written.
          String fullDoneString= StringTools.formatMessage("{0} {1} ##", new Object[]{ subDoneString, javaVersion });
          boolean xssExists = false;
          boolean addOpensLangExists = false;
          boolean addOpensReflectExists = false;
          while( ( line = oldLap.readLine() ) != null )
          {
            if( line.startsWith( fullDoneString ))
            {
              // vita-X.lap was prepared already
              return restartNeeded;
            }
            else if( line.startsWith( subDoneString ) 
              || line.startsWith( "-XX:MaxPermSize" ) )
            {
              continue;
            }

            line=line.replace("janel.min.java.version=1.6","janel.min.java.version=1.8");

            if( line.startsWith( "-Xss1M"))
            {
              xssExists= true;
              // The version is compared as text on its first two characters: 17.0.2 gives 17 and
              // keeps -Xss1M, while 11.0.x gives 11 and 1.8.0 gives "1.", both sorting below 17,
              // so the line is dropped.
              if( "17".compareTo( javaVersion.substring( 0, 2 ) ) > 0 )
              {
                continue;
              }
            }
            if( line.startsWith( "--add-opens=java.base/java.lang=ALL-UNNAMED"))
            {
              addOpensLangExists= true;
              // In the same way the --add-opens lines stay for versions whose first two characters
              // sort at or above 11, such as 11 and 17, and are dropped for 1.8.
              if( "11".compareTo( javaVersion.substring( 0, 2 ) ) > 0 )
              {
                continue;
              }
            }
            if( line.startsWith( "--add-opens=java.base/java.lang.reflect=ALL-UNNAMED" ))
            {
              addOpensReflectExists= true;
              if( "11".compareTo( javaVersion.substring( 0, 2 ) ) > 0 )
              {
                continue;
              }
            }
            
            content.append( line );
            content.append( System.getProperty( "line.separator" ) );
          }
          oldLap.close();
          // Missing options are appended at the end; only the --add-opens additions set
          // restartNeeded, so adding -Xss1M alone rewrites the file without a relaunch.
          if( ! xssExists && "17".compareTo( javaVersion.substring( 0, 2 ) ) <= 0 )
          {
            content.append( "-Xss1M" ).append( System.getProperty( "line.separator" ) );
          }
          if( "11".compareTo( javaVersion.substring( 0, 2 ) ) <= 0 )
          {
            if( ! addOpensLangExists )
            {
              content.append( "--add-opens=java.base/java.lang=ALL-UNNAMED" )
                .append( System.getProperty( "line.separator" ) );
              restartNeeded= true;
            }
            if( ! addOpensReflectExists )
            {
              content.append( "--add-opens=java.base/java.lang.reflect=ALL-UNNAMED" )
                .append( System.getProperty( "line.separator" ) );
              restartNeeded= true;
            }
          }
          // add done string to content start
          content.insert( 0, fullDoneString + System.getProperty( "line.separator" ) );
          // The file is written only after reading has finished; the early return above skips
          // this, and the finally block still closes the reader in that case.
          newLap=new FileWriter( lap );
          newLap.write( content.toString() );
        }
      }
      catch( IOException exn )
      {
        errors.add( "Failed to prepare vita-X.lap for Java 17: " + exn );
      }
      finally
      {
        try
        {
          if( fileReader != null )
          {
            fileReader.close();
          }
          if( newLap != null )
          {
            newLap.close();
          }
        }
        catch( Exception exn )
        {
          // just close
        }
      }
    }
    return restartNeeded;
  }
  
}
