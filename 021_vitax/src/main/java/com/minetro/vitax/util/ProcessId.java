/*
 * Binds Java to a native helper library that gives process ids, session details, bringing a
 * process to the foreground, and string registry values. getInstance lazily creates one shared
 * instance on Windows and throws UnsatisfiedLinkError elsewhere, or when the library fails to
 * load. The protected no-argument constructor skips loading, so subclasses can supply Java
 * implementations instead.
 */
package com.minetro.vitax.util;

import java.io.IOException;

public class ProcessId {
    /**
     * Root-key selectors passed to the registry natives. ProcessTools uses the first for
     * user-specific writes and the second otherwise.
     */
    public static final int HKEY_CURRENT_USER = 0;
    public static final int HKEY_LOCAL_MACHINE = 1;

    private static ProcessId singleton;

    public static ProcessId getInstance() {
        if(singleton == null) {
            if(Platform.isWindows()) {
                singleton = new ProcessId(true);
            } else {
                // Thrown instead of returning null, so callers such as ProcessTools.hasProcessDLL
                // treat a non-Windows platform the same as a missing library.
                throw new UnsatisfiedLinkError();
            }
        }
        return singleton;
    }

    protected ProcessId() {
        this(false);
    }

    private ProcessId(boolean initNativeLibrary) {
        if(initNativeLibrary) {
            initializeNativeLibrary();
        }
    }

    void initializeNativeLibrary() {
        // System.loadLibrary maps the base name to the platform's file name and throws if it is
        // not found. The singleton then stays null, and the next call tries again.
        if (Platform.getBitSize() == 64) {
            System.loadLibrary("vxProcessId64");
        } else {
            System.loadLibrary("vxProcessId");
        }
    }

    public void bringToForeground() {
        bringToForeground(getCurrentProcessId());
    }

    public native int getCurrentProcessId();

    public native String getProcessName(int processId);

    public native int getSessionId();

    public native boolean isRemoteSession();

    public native boolean bringToForeground(int processId);

    public native String getRegistryStringValue(int rootKey, String subKey, String valueName);

    public native void setRegistryStringValue(int rootKey, String subKey, String valueName, String value) throws IOException;

    public native boolean deleteRegistryValue(int rootKey, String subKey, String valueName);
}
