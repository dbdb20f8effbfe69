/*
 * Base for keys that expose a native key handle through getEvpKey.
 */
package com.minetro.vitax.crypto.openssl;

abstract class OpenSSLKey {

    abstract long getEvpKey();

}
