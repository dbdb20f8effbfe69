/*
 * Checked security exception with a message, for OpenSSL failures.
 */
package com.minetro.vitax.crypto.openssl;

import java.security.GeneralSecurityException;

class OpenSSLException extends GeneralSecurityException {
    OpenSSLException(String msg) {
        super(msg);
    }
}
