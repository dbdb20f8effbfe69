/*
 * Copies a native library from a URL into a temp file, loads it with System.load, and records its
 * path so that a shutdown hook can unload it and delete the file. load returns false instead of
 * throwing on any failure except ThreadDeath. The first successful load registers the hook, and
 * later loads only add entries to temporaryLibraries, which is written under its own lock. The
 * hook uses reflection on the class loader's private nativeLibraries collection to drop entries
 * whose name matches a recorded path, call their finalize, clear their handle and delete their
 * file.
 */
package com.minetro.vitax.util;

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

/**
 * Loads native DLLs from a URL. The DLL will be extracted to a temporary location and loaded there. The DLLs are
 * unloaded and deleted on shutdown.
 */
public class NativeLibraries {
    private static final Logger log = LoggerFactory.getLogger(NativeLibraries.class);

    /**
     * Keys are canonical paths, and they must equal the name the class loader stores for each
     * library, since the hook matches on that name.
     */
    private static final Map<String, File> temporaryLibraries = new HashMap<String, File>();

    public static boolean load(URL nativeLibrary) {
        final String name = nativeLibrary.getPath();
        // For a path such as "/lib/foo.dll" the suffix is ".dll", so the temp file keeps the
        // extension. With no dot, lastIndexOf gives -1, substring(-1) throws, and the catch
        // returns false.
        final int dot = name.lastIndexOf('.');

        try {
            final File nativeLibraryFile = File.createTempFile("com.jalmenex.sam.native_", name.substring(dot));
            // Asks the JVM to remove the file at exit, in addition to the hook's own delete.
            nativeLibraryFile.deleteOnExit();

            // The same canonical string is passed to System.load and used as the map key, which
            // keeps the two equal for the hook's lookup.
            final String nativeLibraryPath = nativeLibraryFile.getCanonicalPath();
            log.debug("Extracting native library to {}", nativeLibraryPath);
            final InputStream libData = nativeLibrary.openStream();
            try {

                final byte[] buffer = new byte[8192];
                final OutputStream out = new FileOutputStream(nativeLibraryFile);
                try {
                    int bytesRead;
                    // read returns -1 only at end of stream, and a return of 0 simply loops again.
                    while((bytesRead = libData.read(buffer)) >= 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                } finally {
                    out.close();
                }
            } finally {
                libData.close();
            }

            // Loaded only after both streams are closed, so the file is fully written first.
            System.load(nativeLibraryPath);
            log.debug("Successfully loaded native library");

            synchronized(temporaryLibraries) {
                // The map is empty only until the first successful load, and entries are never
                // removed from it, so the hook is registered once.
                if(temporaryLibraries.isEmpty()) {
                    registerShutdownHook();
                }
                temporaryLibraries.put(nativeLibraryPath, nativeLibraryFile);
            }
            return true;
        } catch(ThreadDeath d) {
            throw d;
        } catch(Throwable exn) {
            // Don't cascade error from loading native library all through the code.
            log.debug("Failed to load native library: {}", exn.getMessage(), exn);
            return false;
        }
    }

    /**
     * Registers a shutdown hook that removes the temporary native libraries from the list of native libraries
     * managed by the class loader, finalizes them and deletes their temporary files.
     */
    private static void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                try {
                    final ClassLoader classLoader = NativeLibraries.class.getClassLoader();
                    // If this private field is absent or is not a Collection, the exception is
                    // caught below and logged at debug, and nothing is unloaded or deleted by the
                    // hook.
                    final Field nativeLibsField = ClassLoader.class.getDeclaredField("nativeLibraries");
                    nativeLibsField.setAccessible(true);
                    final Collection<?> nativeLibs = (Collection<?>) nativeLibsField.get(classLoader);
                    for(Iterator<?> it = nativeLibs.iterator(); it.hasNext();) {
                        final Object nativeLib = it.next();
                        final Field nameField = nativeLib.getClass().getDeclaredField("name");
                        nameField.setAccessible(true);
                        final String name = (String) nameField.get(nativeLib);
                        if(temporaryLibraries.containsKey(name)) {
                            log.debug("Unloading {}", name);
                            // Removed through the iterator so that the loop can go on over the
                            // same collection.
                            it.remove();
                            final Method finalize = nativeLib.getClass().getDeclaredMethod("finalize");
                            finalize.setAccessible(true);
                            finalize.invoke(nativeLib);
                            try {
                                final Field handle = nativeLib.getClass().getDeclaredField("handle");
                                handle.setAccessible(true);
                                final long nativeHandle = handle.getLong(nativeLib);
                                // A failure to read or clear the handle is logged, but the file
                                // deletion below still runs.
                                if(nativeHandle != 0) {
                                    handle.setLong(nativeLib, 0);
                                }
                            } catch(Exception exn) {
                                log.error(exn.getMessage(), exn);
                            }

                            // A false from delete is only logged. Later libraries are still
                            // processed.
                            final boolean deleted = temporaryLibraries.get(name).delete();
                            if(!deleted) {
                                log.error("Failed to delete temporary native library file.");
                            }
                        }
                    }
                } catch(Exception exn) {
                    log.debug("Error while unloading native library: {}", exn.getMessage(), exn);
                }
            }
        }));
    }
}
