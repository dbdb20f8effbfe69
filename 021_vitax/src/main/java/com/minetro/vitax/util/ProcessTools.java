/*
 * Wraps ProcessId for callers that must keep working without the native library. Each public
 * method first probes it through hasProcessDLL and, when the library is unavailable, logs and does
 * nothing. Registry values are written per user for the PID and machine-wide for the path,
 * filename and argument.
 */
package com.minetro.vitax.util;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessTools {
    private static final Logger log = LoggerFactory.getLogger(ProcessTools.class);

    /**
     * Each probe calls getInstance, so after a failure the load is retried and a warning is logged
     * again on every call. A success is cached in ProcessId's singleton.
     */
    public static boolean hasProcessDLL() {
        try {
            ProcessId.getInstance();
            return true;
        } catch (final Throwable t) {
            log.warn("Failed to load vxProcessId library: {}", t.toString());
            return false;
        }
    }
    public static void bringToFront() {
        if(hasProcessDLL()) {
            ProcessId.getInstance().bringToForeground();
        }
    }

    /**
     * Without the library, this reads the process.id system property, which is null unless
     * something has set it.
     */
    private static String getPID() {
        if(hasProcessDLL()) {
            return String.valueOf(ProcessId.getInstance().getCurrentProcessId());
        } else {
            // fall back to pure Java
            return System.getProperty("process.id");
        }
    }

    public static void initRegistryPID(String regPath) throws IOException {
        writeRegistry(true, regPath, "PID", getPID());
    }

    public static void initRegistry(String regPath, String path, String filename, String argument) throws IOException {
        writeRegistry(false, regPath, "Path", path);
        writeRegistry(false, regPath, "Filename", filename);
        writeRegistry(false, regPath, "Argument", argument);
    }

    static public void writeRegistry(boolean userSpecific, String regPath, String key, String value) throws IOException {
        if(hasProcessDLL()) {
            // A true userSpecific selects HKEY_CURRENT_USER (0), and false selects
            // HKEY_LOCAL_MACHINE (1).
            ProcessId.getInstance().setRegistryStringValue(userSpecific ? ProcessId.HKEY_CURRENT_USER : ProcessId.HKEY_LOCAL_MACHINE, regPath, key, value);
        } else {
            log.warn("Can't write the registry on {}", Platform.getPlatform());
        }
    }
}
