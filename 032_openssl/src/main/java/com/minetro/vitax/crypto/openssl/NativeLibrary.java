/*
 * Copies a native library from a URL into a temporary file, loads it with System.load, and records
 * the file so it can be removed at shutdown. The first successful load registers a shutdown hook.
 * The hook reads the class loader's list of loaded native libraries through reflection. For each
 * entry whose name matches a recorded path, it removes the entry, calls its finalize, zeroes its
 * handle and deletes the file. The shared map temporaryLibraries is written under its own monitor
 * and read by the hook.
 */
package com.minetro.vitax.crypto.openssl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeLibrary {

    private static final Logger log = LoggerFactory.getLogger(NativeLibrary.class);

    /**
     * Maps the name of each temporary file to the file itself.
     */
    private static final Map<String, File> temporaryLibraries = new HashMap<>();

    /**
     * Attempts to load a native code library.
     *
     * @param nativeLibrary The native library url.
     *
     * @return Whether successful.
     */
    public static boolean load(URL nativeLibrary) {
        String name = nativeLibrary.getPath();
        // The temp file keeps the library's extension. For example, a path ending in libx.so gives
        // the suffix ".so". A path with no dot makes substring(-1) throw, and the Throwable
        // handler turns that into a false return.
        int dot = name.lastIndexOf('.');

        try {
            // createTempFile picks a unique name, so loading the same URL twice makes two files
            // and two map entries.
            File nativeLibraryFile = File.createTempFile("com.jalmenex.life.native_", name.substring(dot));
            // Marks the file for deletion at JVM exit, in addition to the explicit delete in the
            // shutdown hook.
            nativeLibraryFile.deleteOnExit();
            // The canonical path is both the argument to System.load and the key the hook later
            // compares with the loader's library names.
            String nativeLibraryPath = nativeLibraryFile.getCanonicalPath();

            log.debug("Extracting native library to {}", nativeLibraryPath);

            InputStream libData = nativeLibrary.openStream();
            try {
                byte[] buffer = new byte[8192];
                OutputStream out = new FileOutputStream(nativeLibraryFile);
                try {
                    int bytesRead;
                    // read returns -1 only at end of stream, so a zero-byte read writes nothing
                    // and the loop continues.
                    while ((bytesRead = libData.read(buffer)) >= 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                } finally {
                    out.close();
                }
            } finally {
                libData.close();
            }

            // Both streams are closed by this point, so the file is complete when loaded. A load
            // error such as UnsatisfiedLinkError is caught below.
            System.load(nativeLibraryPath);

            log.debug("Successfully loaded native library");

            // The emptiness check and the put share one lock, so concurrent first loads register
            // the hook once.
            synchronized (temporaryLibraries) {
                if (temporaryLibraries.isEmpty()) {
                    registerShutdownHook();
                }
                temporaryLibraries.put(nativeLibraryPath, nativeLibraryFile);
            }

            return true;
        } catch (ThreadDeath death) {
            // Never swallow thread death
            throw death;
        } catch (Throwable exn) {
            // Any other failure, including errors, is logged at debug level and reported to the
            // caller only through the false return.
            log.debug("Failed to load native library: {}", exn.getMessage(), exn);
        }

        return false;
    }

    /**
     * Adds a JVM shutdown hook that unloads the libraries recorded in temporaryLibraries and
     * deletes their files.
     */
    private static void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClassLoader classLoader = NativeLibrary.class.getClassLoader();
                    // Reads the private nativeLibraries field of ClassLoader. If it is absent or
                    // not accessible, the outer catch logs it and nothing is unloaded.
                    Field nativeLibsField = ClassLoader.class.getDeclaredField("nativeLibraries");
                    nativeLibsField.setAccessible(true);

                    Collection<?> nativeLibs = (Collection<?>) nativeLibsField.get(classLoader);
                    Iterator<?> it = nativeLibs.iterator();
                    while (it.hasNext()) {
                        Object nativeLib = it.next();

                        Field nameField = nativeLib.getClass().getDeclaredField("name");
                        nameField.setAccessible(true);
                        String name = (String) nameField.get(nativeLib);

                        // Only libraries extracted by load are touched; the loader's other
                        // libraries stay in the list.
                        if (temporaryLibraries.containsKey(name)) {
                            log.debug("Unloading {}", name);
                            // The entry is removed through the iterator, since that is the way to
                            // drop it while iterating.
                            it.remove();

                            Method finalize = nativeLib.getClass().getDeclaredMethod("finalize");
                            finalize.setAccessible(true);
                            // The entry's finalize runs before its handle is cleared and its file
                            // deleted.
                            finalize.invoke(nativeLib);

                            try {
                                Field handle = nativeLib.getClass().getDeclaredField("handle");
                                handle.setAccessible(true);

                                long nativeHandle = handle.getLong(nativeLib);
                                // A failure while zeroing the handle is logged, and the file
                                // delete below still runs.
                                if (nativeHandle != 0) {
                                    handle.setLong(nativeLib, 0);
                                }
                            } catch (Exception exn) {
                                log.error(exn.getMessage(), exn);
                            }

                            // A failed delete is logged but does not stop the loop over the
                            // remaining entries.
                            boolean deleted = temporaryLibraries.get(name).delete();
                            if (!deleted) {
                                log.error("Failed to delete temporary native library file.");
                            }

                        }
                    }
                } catch (Exception exn) {
                    log.debug("Error while unloading native library: {}", exn.getMessage(), exn);
                }
            }
        }));
    }
}
