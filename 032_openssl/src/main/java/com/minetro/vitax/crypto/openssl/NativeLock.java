/*
 * Keeps one reentrant lock per native handle in a shared map, so code using a native key and code
 * freeing it serialize on the same object. lock gets or creates the handle's lock, and dispose
 * removes it from the map. Both acquire the lock only when CryptoEngine_OpenSSL.LOCK_NATIVE_KEYS
 * is set, and close releases it under the same flag.
 */
package com.minetro.vitax.crypto.openssl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

class NativeLock extends ReentrantLock implements AutoCloseable {
    final long handle;

    static NativeLock lock(long handle) {
        NativeLock lock;
        // Without computeIfAbsent, the get-then-put runs under the map's monitor, so two threads
        // never create two locks for one handle.
        if (supportsComputeIfAbsent) {
            lock = LOCKS.computeIfAbsent(handle, NativeLock::new);
        } else {
            synchronized (LOCKS) {
                lock = LOCKS.get(handle);
                if (lock == null) {
                    lock = new NativeLock(handle);
                    LOCKS.put(handle, lock);
                }
            }
        }

        if (CryptoEngine_OpenSSL.LOCK_NATIVE_KEYS) {
            lock.lock();
        }
        return lock;
    }

    /**
     * A zero handle gives null. Removing the lock before acquiring it makes the caller wait for
     * any current holder of the old lock.
     */
    static NativeLock dispose(long handle) {
        if (handle == 0) {
            return null;
        } else {
            NativeLock lock = LOCKS.remove(handle);
            if (lock != null && CryptoEngine_OpenSSL.LOCK_NATIVE_KEYS) {
                lock.lock();
            }
            return lock;
        }
    }

    private static final Map<Long, NativeLock> LOCKS = new ConcurrentHashMap<>();
    private static boolean supportsComputeIfAbsent;

    static {
        try {
            Class<?> functionClass = Class.forName("java.util.function.Function");
            LOCKS.getClass().getMethod("computeIfAbsent", Object.class, functionClass);
            supportsComputeIfAbsent = true;
        } catch (Exception ignore) {
            supportsComputeIfAbsent = false;
        }
    }

    private NativeLock(long handle) {
        this.handle = handle;
    }

    /**
     * Must run on the thread that acquired the lock, as ReentrantLock.unlock requires.
     */
    public void close() {
        if (CryptoEngine_OpenSSL.LOCK_NATIVE_KEYS) {
            unlock();
        }
    }

}
