/*
 * Downloads update packages listed in a remote INI table of contents into one local directory per
 * product and version. checkForUpdates fetches the table and keeps entries for this product and
 * platform whose version is newer. It then either downloads each of them or only the newest one.
 * downloadUpdate fetches the package plus its .sig file through downloadFile and writes
 * completion.txt as a marker. Updater later reads these version-named directories and their
 * marker, and uses compareVersions to order versions.
 */
package com.minetro.vitax.client.update;

import com.minetro.vitax.business.Common;
import com.minetro.vitax.io.FileTools;
import com.minetro.vitax.io.IniFile;
import com.minetro.vitax.util.Platform;
import com.minetro.vitax.util.StringTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlineUpdate
{
    private static final Logger log = LoggerFactory.getLogger(OnlineUpdate.class);

    /**
     * Written only after both the package and its signature are downloaded; Updater ignores
     * directories without it.
     */
    private static final String COMPLETION_FILENAME = "completion.txt";

    private static final String KEY_PRODUCT = "Product";
    private static final String KEY_VERSION = "Version";
    private static final String KEY_PLATFORM = "Platform";
    private static final String KEY_SOURCE = "Source";
    private static final String KEY_URL = "URL";
    private static final String KEY_AUTH = "Auth";
    
    /**
     * Returns the version of the last update downloaded successfully, or null when none was
     * downloaded, no URL is configured or the check failed; errors are logged, not thrown. When a
     * server is given, updateURL becomes an https URL on that server with exactly one slash
     * between server and path, whether or not the path starts with one.
     */
    public static String checkForUpdates(String server, String updateURL, String auth, String thisProduct, String currentVersion, boolean downloadOnlyNewest, File localUpdatesDirectory)
    {
        if(StringTools.isEmpty(updateURL))
        {
            log.warn("No UpdateURL configured. Skipping check for online updates.");
            return null;
        }
        if (!StringTools.isEmpty(server))
        {
            if (!updateURL.startsWith("/"))
            {
                updateURL = "https://" + server + "/" +updateURL;
            }
            else
            {
                updateURL = "https://" + server + updateURL;
            }
        }
        log.info("Checking for online updates at {}", updateURL);
        String updateDownloaded = null;
        try
        {
            URLConnection connection = Common.openConnection(new URL(updateURL));
            if(auth != null)
            {
                connection.setRequestProperty("Authorization", auth);
            }
            IniFile iniFile = loadIniFile(connection);
            StringWriter w = new StringWriter();
            iniFile.write(w, false, true);
            String updateTOC = w.toString();
            // Replaces everything after Auth on each line, so the logged copy of the table does
            // not contain the authorization values.
            updateTOC = updateTOC.replaceAll("Auth(.+)", "Auth = ***");
            log.debug("Found the following updates:\n{}", updateTOC);
    
            String selectedUpdate = null;
            // Starts at the installed version. In newest-only mode it is raised to each selected
            // candidate, so a later entry must beat the best found so far: with 1.2 installed and
            // entries 1.5 then 1.3, 1.5 is selected and 1.3 is rejected. In the other mode it
            // stays at currentVersion, and every newer entry is downloaded.
            String selectedVersion = currentVersion;
            log.debug("Currently installed version: {}", currentVersion);
            for(String category: iniFile.getCategories())
            {
                String product = iniFile.get(category, KEY_PRODUCT);
                String platform = iniFile.get(category, KEY_PLATFORM);
                String source = iniFile.get(category, KEY_SOURCE);
                if(StringTools.isEmpty(source))
                {
                    source = "unknown source";
                }
                log.debug("Checking update \"{}\" from {}.", category, source);

                // Product must match exactly; platform is compared case-insensitively with the
                // running platform's enum name.
                if(product != null && product.equals(thisProduct) && platform != null && platform.equalsIgnoreCase(Platform.getPlatform().name()))
                {
                    String version = iniFile.get(category, KEY_VERSION);
                    if(version != null)
                    {
                        log.debug("{} has version {}", category, version);
                        boolean needsDownload = false;
                        try
                        {
                            // If the comparison throws, needsDownload stays false and the entry is
                            // skipped.
                            needsDownload = compareVersions(version, selectedVersion) > 0;
                        }
                        catch(Exception exn)
                        {
                            log.warn("Skipping update \"{}\". Failed to compare versions {} and {}", category, version, currentVersion);
                        }
                        if(needsDownload)
                        {
                            log.debug("Marking \"{}\" as update candidate", category);
                            String path = iniFile.get(category, KEY_URL);
                            if (path != null)
                            {
                                // In newest-only mode the download waits until all entries are
                                // seen. Otherwise each candidate downloads at once into
                                // localUpdatesDirectory/product/version, and updateDownloaded ends
                                // as the last one that succeeded.
                                if (downloadOnlyNewest)
                                {
                                    selectedUpdate = category;
                                    selectedVersion = version;
                                }
                                else if (downloadUpdate(category, version, new File(localUpdatesDirectory, product), server, path, iniFile.get(category, KEY_AUTH)))
                                {
                                    updateDownloaded = version;
                                }
                            }
                            else
                            {
                                log.debug("Ignoring update \"{}\" because no URL was specified.", category);
                            }
                        }
                        else
                        {
                            log.debug("Ignoring update \"{}\" because the current version is already up-to-date or an even newer version is available for download.", category);
                        }
                    }
                    else
                    {
                        log.debug("Ignoring update \"{}\". No Version specified.", category);
                    }
                }
                else
                {
                    log.debug("Ignoring update \"{}\". Wrong product or platform: {}, {}", category, product, platform);
                }
            }
            if (downloadOnlyNewest)
            {
                if (selectedUpdate != null)
                {
                    log.debug("Selected update \"{}\" for download.", selectedUpdate);
                    // Only the category name was kept, so the selected entry's values are read
                    // again from the table.
                    if (downloadUpdate(selectedUpdate, iniFile.get(selectedUpdate, KEY_VERSION), new File(localUpdatesDirectory, iniFile.get(selectedUpdate, KEY_PRODUCT)), server,
                            iniFile.get(selectedUpdate, KEY_URL), iniFile.get(selectedUpdate, KEY_AUTH)))
                    {
                        updateDownloaded = iniFile.get(selectedUpdate, KEY_VERSION);
                    }
                }
            }
        }
        catch(ThreadDeath d)
        {
            // Rethrown so the broad Throwable handler below does not swallow a thread stop.
            throw d;
        }
        catch(ConnectException exn)
        {
            // A refused connection is logged as a short warning without a stack trace.
            log.warn("Failed to check for online updates: {}", exn);
        }
        catch(Throwable exn)
        {
            log.warn("Failed to check for online updates.", exn);
        }
        return updateDownloaded;
    }
    
    /**
     * Parses the whole table from the connection and closes its stream even when parsing fails.
     */
    private static IniFile loadIniFile(URLConnection connection) throws IOException
    {
        InputStream data = connection.getInputStream();
        IniFile iniFile;
        try
        {
            iniFile = IniFile.read(data);
        }
        finally
        {
            data.close();
        }
        return iniFile;
    }

    /**
     * Returns true when the package is completely present afterwards, whether downloaded now or
     * earlier, and false when it was skipped or failed.
     */
    private static boolean downloadUpdate(String update, String version, File productUpdatesDirectory, String defaultServer, String url, String auth)
    {
        // The version becomes a directory name, so values containing path separators, or equal to
        // . or .., are rejected. This keeps the download directory a direct child of
        // productUpdatesDirectory.
        if(!new File(version).getName().equals(version) || version.equals(".") || version.equals(".."))
        {
            log.warn("Skipping update \"{}\" because of invalid version {}", update, version);
            return false;
        }
        File downloadDir = new File(productUpdatesDirectory, version);
        // mkdirs returns false both when the directory already exists and when it cannot be made;
        // the checks below tell these apart.
        if(!downloadDir.mkdirs())
        {
            if(!downloadDir.isDirectory())
            {
                log.warn("Skipping update \"{}\" because directory {} could not be created.", update, downloadDir.getPath());
                return false;
            }
            if(new File(downloadDir, COMPLETION_FILENAME).exists())
            {
                log.debug("Update \"{}\" was already downloaded completely.", update);
                return true;
            }
            // Takes the newest modification time of the directory and its direct entries. After
            // more than 24 hours without change (24*60*60*1000 = 86,400,000 ms) the earlier
            // download counts as aborted and is redone over the existing files. For example, a
            // last change 30 hours ago resumes, while one 2 hours ago is left to the other
            // process.
            long lastModified = downloadDir.lastModified();
            for(File f: downloadDir.listFiles())
            {
            	lastModified = Math.max(lastModified, f.lastModified());
            }
            if(System.currentTimeMillis() - lastModified > 24L * 60 * 60 * 1000)
            {
                log.debug("Download of update \"{}\" seems to have been aborted. Resuming download...", update);
            }
            else
            {
                log.debug("Skipping update \"{}\" because the update is already being downloaded by another process.", update);
                return false;
            }
        }
        try
        {
            // A URL starting with a slash is relative to defaultServer; any other URL is used as
            // given.
            if(url.startsWith("/") && !StringTools.isEmpty(defaultServer))
            {
                url = "https://" + defaultServer + url;
            }
            downloadFile(downloadDir, url, auth);
            // The signature comes from the same URL with .sig appended; Updater.verifyFiles
            // expects it next to the package under that name.
            downloadFile(downloadDir, url+".sig", auth);
            // The marker is written last, so an interruption before this point leaves the
            // directory unmarked and eligible for the resume check.
            FileWriter w = new FileWriter(new File(downloadDir, COMPLETION_FILENAME));
            try
            {
                w.write(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()));
            }
            finally
            {
                w.close();
            }
            log.debug("Download of update {} complete.", update);
            return true;
        }
        catch(Exception exn)
        {
            log.error("Failed to download update \"{}\"", update, exn);
            // Removes the partial directory so the next check downloads afresh instead of waiting
            // out the 24 hour window.
            FileTools.deleteRecursive(downloadDir);
            return false;
        }
    }
    
    /**
     * Streams the URL's body into targetDirectory, names the file after the URL's last path
     * segment, and returns that file. The name keeps its leading slash, which File treats as a
     * child path relative to targetDirectory.
     */
    private static File downloadFile(File targetDirectory, String url, String auth) throws IOException
    {
        int lastSlash = url.lastIndexOf('/');
        String fileName = url.substring(lastSlash);
        URLConnection connection = Common.openConnection((new URL(url)));
        // The Authorization header is sent only when auth is non-empty.
        if(!StringTools.isEmpty(auth))
        {
            connection.setRequestProperty("Authorization", auth);
        }
        InputStream in = connection.getInputStream();
        OutputStream out = null;
        try
        {
            byte[] buffer = new byte[8192];
            int bytesRead;
            File outFile = new File(targetDirectory, fileName);
            out = new BufferedOutputStream(new FileOutputStream(outFile));
	        log.info("Downloading file to {}",outFile.getPath());
            // read returns -1 at end of stream; every chunk before that is copied.
            while((bytesRead = in.read(buffer)) >= 0)
            {
                out.write(buffer, 0, bytesRead);
            }
            return outFile;
        }
        finally
        {
            // out is still null if opening the target file failed; the input stream is closed in
            // either case.
            if(out != null)
            {
                out.close();
            }
            in.close();
        }
    }
    
    /**
     * Returns positive, zero or negative in the manner of a comparator. Dot-separated parts are
     * compared numerically, falling back to string order when a part is not an integer. Examples:
     * 1.10 against 1.9 gives 1, since 10 > 9; 1.2 against 1.2.1 gives -1, because v1 runs out of
     * parts first; 1.a against 1.b gives the String compareTo result.
     */
    public static int compareVersions(String v1, String v2)
    {
        if(v1.equals(v2))
        {
            return 0;
        }
        String[] v1parts = v1.split("\\.");
        String[] v2parts = v2.split("\\.");
        for(int i=0; i < v1parts.length; i++)
        {
            if(i >= v2parts.length)
            {
                return 1;   // v2 is prefix of v1 and thus cannot be "newer"
            }
            try
            {
                // If either part fails to parse, both parts are compared as strings in the handler
                // below.
                int part1 = Integer.parseInt(v1parts[i]);
                int part2 = Integer.parseInt(v2parts[i]);
                if(part1 > part2)
                {
                    return 1;
                }
                else if(part1 < part2)
                {
                    return -1;
                }
            }
            catch(NumberFormatException exn)
            {
                int result = v1parts[i].compareTo(v2parts[i]);
                if(result != 0)
                {
                    return result;
                }
            }
        }
        return -1;  // v1 < v2;
    }
}
