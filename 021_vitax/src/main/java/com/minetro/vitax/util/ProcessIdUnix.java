/*
 * Gives the current process id without the native library by parsing the part of the runtime
 * MXBean name before '@'; for example, "1234@host" gives 1234.
 */
package com.minetro.vitax.util;

import java.lang.management.ManagementFactory;

/**
 * Only implemented for ProcessId.getCurrentProcessId.
 */
class ProcessIdUnix extends ProcessId {
    @Override
    public int getCurrentProcessId() {
        try {
            String processIdString = ManagementFactory.getRuntimeMXBean().getName();
            final int pos = processIdString.indexOf('@');
            if (pos >= 0) {
                processIdString = processIdString.substring(0, pos);
            }
            return Integer.parseInt(processIdString);
        } catch(Exception exn) {
            // Any parse failure, such as a name that does not start with a number, surfaces as
            // UnsupportedOperationException.
            throw new UnsupportedOperationException(exn);
        }
    }
}
