/*
 * Holds a native key-pair handle and frees it through the subclass's dispose when the object is
 * finalized. Finalization first calls NativeLock.dispose, so a thread still holding the handle's
 * lock finishes before the handle is freed. Afterwards the handle is zero, and getHandle throws
 * IllegalStateException. Subclasses supply dispose and the public and private key views.
 */
package com.minetro.vitax.crypto.openssl;

import java.security.PrivateKey;
import java.security.PublicKey;

abstract class OpenSSLKeyPair<PUBLICKEY extends PublicKey, PRIVATEKEY extends PrivateKey> {
    private transient volatile long handle;

    OpenSSLKeyPair(long handle) {
        this.handle = handle;
    }

    /**
     * With no registered lock, a nonzero handle is still disposed without locking. If dispose
     * throws, that error propagates, and an unlock failure is attached to it as suppressed.
     */
    protected void finalize() throws Throwable {
        NativeLock lock = NativeLock.dispose(handle);

        Throwable e = null;
        try {
            if (lock != null) {
                dispose(lock.handle);
                handle = 0;
            } else if (handle != 0) {
                dispose(handle);
                handle = 0;
            }
        } catch (Throwable e1) {
            e = e1;
            throw e1;
        } finally {
            if (lock != null) {
                if (e != null) {
                    try {
                        lock.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                } else {
                    lock.close();
                }
            }
        }

        super.finalize();
    }

    long getHandle() {
        if (handle == 0) {
            throw new IllegalStateException(getClass().getSimpleName() + " was already disposed");
        }
        return handle;
    }

    abstract void dispose(long nativeHandle);

    abstract PUBLICKEY getPublicKey();

    abstract PRIVATEKEY getPrivateKey();
}
