/*
 * Periodically installs updates that OnlineUpdate has downloaded. start schedules a daemon Timer
 * that runs this task at once and then every two minutes. Each run scans the product's update
 * directory for completed version directories newer than the installed version. install then
 * verifies their signatures, unpacks each Patch.zip into a per-version patch folder and hands the
 * newest Setup.exe to the SetupInstaller. A restart is requested when a patch was installed now or
 * earlier, and system properties can override the default updates and patches folders under the
 * application directory.
 */
package com.minetro.vitax.client.update;

import com.minetro.vitax.resources.Localizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Updater extends TimerTask
{

    private static final Logger log = LoggerFactory.getLogger(Updater.class);

    private final static int updateIntervalInMinutes = 2;

    private final File applicationDirectory;
    private final String product;
    private final String currentlyInstalledVersion;
    private final SetupInstaller installer;

    public static void start(File applicationDirectory, String product, String currentlyInstalledVersion, SetupInstaller installer)
    {
    	TimerTask task = new Updater(applicationDirectory, product, currentlyInstalledVersion, installer);
    	Timer timer = new Timer("vita-X Updater", true);
    	// 2 * 60 * 1000 = 120,000 ms between runs, with the first run immediately; the daemon
    	// timer thread does not keep the JVM alive.
    	timer.scheduleAtFixedRate(task, 0L, updateIntervalInMinutes * 60 * 1000);
    }
    
    /**
     * installer may be null, in which case patches are still unpacked but no setup is run and no
     * restart happens.
     */
    public Updater(File applicationDirectory, String product, String currentlyInstalledVersion, SetupInstaller installer)
    {
        this.applicationDirectory = applicationDirectory;
        this.product = product;
        this.currentlyInstalledVersion = currentlyInstalledVersion;
        this.installer = installer;
    }

    @Override
    public void run()
    {
        String newestVersion = currentlyInstalledVersion;
        try
        {
            List<File> updates = new ArrayList<File>();
            File directory = new File(getOnlineUpdateDirectory(), product);
            log.info("Scanning for downloaded updates in {}", directory.getAbsolutePath());
            // listFiles returns null when the directory does not exist; nothing is found then.
            File[] subDirectories = directory.listFiles();
            if (subDirectories != null)
            {
                for (File d : subDirectories)
                {
                    // Only directories carrying OnlineUpdate's completion marker count, and only
                    // if their name compares newer than the installed version; with 2.1 installed,
                    // 2.3 is taken and 2.0 skipped.
                    if (d.isDirectory() && new File(d, "completion.txt").isFile())
                    {
                        if (OnlineUpdate.compareVersions(currentlyInstalledVersion, d.getName()) < 0)
                        {
                            updates.add(d);
                            if (OnlineUpdate.compareVersions(newestVersion, d.getName()) < 0)
                            {
                                newestVersion = d.getName();
                            }
                        }
                    }
                }
            }
            if (!updates.isEmpty())
            {
                // A restart is requested only when install reports a patch and an installer is
                // present.
                if (install(updates) && installer != null)
                {
                    installer.restart();
                }
            } else {
                log.debug("No installable updates found.");
            }
        }
        catch(ThreadDeath d)
        {
            // Rethrown so the Throwable handler below does not swallow a thread stop.
            throw d;
        }
        catch(Throwable exn)
        {
            // Any other failure ends this run only; the timer calls run again at the next
            // interval.
            log.warn("Error during update check.", exn);
        }
    }


    /**
     * Returns true if any Patch.zip was unpacked now or found already installed. A failure in one
     * directory is logged, and the loop moves on to the next directory.
     */
    private boolean install(List<File> updates) throws IOException
    {
        boolean patchInstalled = false;
        // Sorted oldest to newest, so patches unpack in version order and the last Setup.exe seen
        // is the newest.
        Collections.sort(updates, new Comparator<File>()
        {

            @Override
            public int compare(File o1, File o2)
            {
                return OnlineUpdate.compareVersions(o1.getName(), o2.getName());
            }
        });
        File newestSetup = null;
        for (File directory : updates)
        {
            List<File> files = new ArrayList<File>(Arrays.asList(directory.listFiles()));
            if (files != null)
            {
                if (!files.isEmpty())
                {
                    try
                    {
                    	// Signatures are checked unless this system property is false, ignoring
                    	// case. On any failure verifyFiles deletes the directory and throws, which
                    	// skips the rest of this directory's files.
                    	String verify = System.getProperty("com.minetro.vitax.updater.verify", "true");
                    	if(!verify.equalsIgnoreCase("false"))
                    	{
	                        verifyFiles(directory);
                    	}
                        for (File f : files)
                        {
                            if (f.getName().equals("Setup.exe"))
                            {
                                newestSetup = f;
                            }
                            else if (f.getName().equals("Patch.zip"))
                            {
                                // Each patch unpacks into its own folder named after the version;
                                // complete.txt in that folder marks a finished unpack.
                                File patchDir = new File(this.getPatchDirectory(), directory.getName());
                                // Unpacks when the folder or its marker is missing, so an unpack
                                // interrupted before the marker was written is redone over the
                                // partial files.
                                if (!patchDir.exists() || !(new File(patchDir, "complete.txt").exists()))
                                {
                                    log.info("Installing patch {} {}", product, directory.getName());
                                    if (patchDir.exists() && !(new File(patchDir, "complete.txt").exists()))
                                    {
                                        log.info("because complete.txt does not exists! A reason could be an aborted unpack of Patch.zip.");
                                    }
                                    unpack(f, patchDir);

                                    // The marker is written only after unpack returned without
                                    // error.
                                    PrintWriter out = new PrintWriter(new FileWriter(new File(patchDir, "complete.txt")));
                                    try
                                    {
                                        out.println("This is patch " + directory.getName());
                                        Date downloadDate = new Date(f.lastModified());
                                        out.println("Patch downloaded on " + downloadDate);
                                        Date now = new Date();
                                        out.println("Installed on " + now);
                                    }
                                    finally
                                    {
                                        out.close();
                                    }
                                    patchInstalled = true;
                                }
                                else if (new File(patchDir, "complete.txt").exists())
                                {
                                    log.info("Patch {} {} was already installed", product, directory.getName());
                                    patchInstalled = true;
                                }
                            }
                        }
                    }
                    catch (Exception exn)
                    {
                        log.error("Failed to install update {}", directory.getName(), exn);
                    }
                }
            }
        }
        // Only the newest setup is passed on, once, after all directories are processed.
        if (newestSetup != null && installer != null)
        {
            installer.install(newestSetup);
        }
        return patchInstalled;
    }

    /**
     * Checks every file except .sig files and completion.txt against the hex signature on the
     * first line of its name.sig file. A missing, empty or failing signature deletes the whole
     * directory and throws. Because completion.txt is deleted too, OnlineUpdate can create the
     * directory again and download the update anew.
     */
    private void verifyFiles(File directory) throws IOException
    {
        List<File> files = new ArrayList<File>(Arrays.asList(directory.listFiles()));
        if(files.isEmpty())
        {
            return;
        }
        Collections.sort(files);
        for(Iterator<File> it = files.iterator(); it.hasNext(); )
        {
            File f = it.next();
            if(f.getName().endsWith(".sig") || f.getName().equals("completion.txt"))
            {
                it.remove();
                continue;
            }
            File signatureFile = new File(directory, f.getName() + ".sig");
            if(!signatureFile.isFile())
            {
                deleteDir(directory);
                throw new FileNotFoundException("Missing signature file " + signatureFile.getPath() + ". Directory deleted to retry update");
            }
            BufferedReader in = new BufferedReader(new FileReader(signatureFile));
            String encodedSignature;
            try
            {
                encodedSignature = in.readLine();
            }
            finally
            {
                in.close();
            }
            if(encodedSignature == null)
            {
                deleteDir(directory);
                throw new IOException("Empty signature file " + signatureFile.getPath() + ". Directory deleted to retry update");
            }
            // Two hex digits form one byte, so 0aff gives 0x0a and 0xff; with an odd length, the
            // integer division drops the last digit.
            byte[] signature = new byte[encodedSignature.length() / 2];
            for(int i=0; i < signature.length; i++)
            {
                signature[i] = (byte) Integer.parseInt(encodedSignature.substring(i*2, i*2+2), 16);
            }
            boolean verified = verify(f, signature);
            if(!verified)
            {
                deleteDir(directory);
                throw new IOException("Could not verify update file. Directory deleted to retry update");
            }
        }
    }

    /**
     * A null target unpacks into a new randomly named folder under the system temp directory; the
     * folder used is returned.
     */
    private static File unpack(File file, File target) throws IOException
    {
        if (target == null)
        {
            target = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID().toString());
        }
        if (!target.exists())
        {
            if (!target.mkdirs())
            {
                throw new IOException(Localizer.format(ErrorMessage.ERROR_CREATE_DIR_UNPACK));
            }
        }
        unzip(file, target);
        return target;
    }

    /**
     * Each entry stream and the zip file itself are closed even when writing an entry fails.
     */
    private static void unzip(File file, File targetDirectory) throws IOException
    {
        log.info("Unpacking {} to {}", file.getName(), targetDirectory.getAbsolutePath());
        ZipFile zipFile = new ZipFile(file);
        try
        {
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while(e.hasMoreElements())
            {
                ZipEntry entry = e.nextElement();
                InputStream content = zipFile.getInputStream(entry);
                try
                {
                    unzip(entry, content, targetDirectory);
                }
                finally
                {
                    content.close();
                }
            }
        }
        finally
        {
            zipFile.close();
        }
        log.debug("Unpacking complete");
    }

    /**
     * Writes one entry under targetDirectory. The canonical-path check rejects entries that
     * resolve outside it, such as ../x, before anything is written, while the target directory
     * itself is allowed.
     */
    public static void unzip(ZipEntry entry, InputStream content, File targetDirectory) throws IOException
    {
        File f = entryToFile(targetDirectory, entry.getName());
        String basePath = targetDirectory.getCanonicalPath();
        String entryPath = f.getCanonicalPath();
        // The trailing separator keeps a sibling such as target2 from passing as inside target.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if(!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix))
        {
            throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
        }
        log.debug("Unpacking {}", entry.getName());
        if(entry.isDirectory())
        {
            if(!f.exists() && !f.mkdirs())
            {
                log.warn("Could not create directory {}", f);
            }
            // A directory entry must exist as a directory afterwards, otherwise the localized
            // message plus the path is thrown.
            if(!f.isDirectory())
            {
                throw new IOException(Localizer.format(ErrorMessage.ERROR_CREATE_DIR)+ f.getPath());
            }
        }
        else
        {
            File parent = f.getParentFile();
            // A failure to create the parent is only logged; opening the output file then fails
            // with its own exception.
            if(parent != null && !parent.exists() && !parent.mkdirs())
            {
                log.warn("Could not create directory {}", parent);
            }
            OutputStream out = new FileOutputStream(f);
            try
            {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while((bytesRead = content.read(buffer)) >= 0)
                {
                    out.write(buffer, 0, bytesRead);
                }
            }
            finally
            {
                out.close();
            }
            // -1 means the entry stores no time; otherwise the zip timestamp is copied to the
            // file.
            if(entry.getTime() != -1)
            {
                if(!f.setLastModified(entry.getTime()))
                {
                    log.warn("Could not set last modified to {} on {}", entry.getTime(), f);
                }
            }
        }
    }

    /**
     * Builds the path element by element and drops empty parts, so /a//b maps to parent/a/b rather
     * than to an absolute path.
     */
    private static File entryToFile(File parent, String name)
    {
        String[] path = name.split("/");
        File f = parent;
        for(String pathElement: path)
        {
            if(pathElement.length() > 0)
            {
                f = new File(f, pathElement);
            }
        }
        return f;
    }

    /**
     * Any error, including read or key errors, is logged and reported as false.
     */
    private static boolean verify(File file, byte[] signature)
    {
        try
        {
            FileInputStream in = new FileInputStream(file);
            try
            {
                return new Verifier().verify(signature, in);
            }
            finally
            {
                in.close();
            }
        }
        catch(Exception exn)
        {
            log.error("Could not verify file.", exn);
            return false;
        }
    }

    /**
     * Deletes the children depth-first, then dir itself; only the result of the last delete is
     * returned.
     */
    public boolean deleteDir(File dir)
    {
        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            for (File aktFile : files)
            {
                deleteDir(aktFile);
            }
        }
        return dir.delete();
    }

    public File getPatchDirectory()
    {
        File patchDir = null;
        String patchConf = System.getProperty("com.minetro.vitax.client.patches", null);
        if (patchConf != null)
        {
            patchDir = new File(patchConf);
        } else
        {
            patchDir = new File(applicationDirectory, "patches");
        }
        return patchDir;
    }

    public File getOnlineUpdateDirectory()
    {
        File directory = null;
        String directoryName = System.getProperty("com.minetro.vitax.client.updates", null);
        // An empty property value falls back to the default here, whereas the patch property is
        // checked only for null.
        if (StringUtils.isNotEmpty(directoryName))
        {
            directory = new File(directoryName);
        } else
        {
            directory = new File(applicationDirectory, "updates");
        }
        return directory;
    }

}
