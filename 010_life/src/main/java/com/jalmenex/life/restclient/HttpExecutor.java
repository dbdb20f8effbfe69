package com.jalmenex.life.restclient;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Performs the plain HTTP exchanges of the SDK. {@link UrlConnectionExecutor} is the default.
 */
public interface HttpExecutor {

    @Nonnull
    HttpResult get(@Nonnull String url, @Nullable Map<String, String> headers) throws IOException;

    @Nonnull
    HttpResult post(@Nonnull String url, @Nonnull byte[] content, @Nonnull String contentType, @Nullable Map<String, String> headers) throws IOException;

    /** Connect and read timeout in milliseconds. */
    void setConnectionTimeout(int timeout);

    /** Trusts exactly the given DER certificates for TLS connections to the given server. */
    void pinCertificate(@Nonnull String server, @Nonnull Collection<byte[]> certificates);
}
