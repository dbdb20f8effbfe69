package com.jalmenex.life.restclient;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.jsonmapping.TolerantJsonMapping;

import java.io.IOException;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * JSON over HTTP to the platform server of one shell. It holds the server address, the client
 * session and the headers every request carries (application id, version, platform and locale),
 * and leaves the exchange itself to an {@link HttpExecutor}.
 */
public class RestClient {

    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";
    public static final String REQUEST_FLAGS_HEADER = "X-Request-Flags";

    private static final ThreadLocal<EnumSet<RequestFlag>> REQUEST_FLAGS = ThreadLocal.withInitial(() -> EnumSet.noneOf(RequestFlag.class));

    private final HttpExecutor httpClient;
    private final JsonMapping mapping = new TolerantJsonMapping();
    private final Map<String, String> defaultHeaders = new ConcurrentHashMap<>();
    private volatile String server;
    private volatile ClientSession clientSession;

    public RestClient(@Nonnull HttpExecutor httpClient) {
        this.httpClient = httpClient;
        mapping.setDefaultTyping(new PlatformTypes().init(JsonTypeInfo.Id.CLASS, null).inclusion(JsonTypeInfo.As.PROPERTY));
    }

    /**
     * The platform's data classes are open to subclasses (a catalog entry may be a Gender, an MDO
     * value any medical record), so values of non-final platform types and of declared type Object
     * carry their class in an "@class" property. JDK types stay plain JSON.
     */
    private static final class PlatformTypes extends ObjectMapper.DefaultTypeResolverBuilder {
        private static final long serialVersionUID = 1L;

        PlatformTypes() {
            super(ObjectMapper.DefaultTyping.NON_FINAL, BasicPolymorphicTypeValidator.builder()
                    .allowIfSubType("com.jalmenex.")
                    .allowIfSubType("java.util.")
                    .allowIfSubType("java.lang.")
                    .allowIfSubType("java.math.")
                    .allowIfSubType("java.time.")
                    .allowIfSubTypeIsArray()
                    .build());
        }

        private PlatformTypes(PlatformTypes base, Class<?> defaultImpl) {
            super(base, defaultImpl);
        }

        /** Jackson asks for a copy with a default subtype for some declared types; it stays a PlatformTypes. */
        @Override
        public PlatformTypes withDefaultImpl(Class<?> defaultImpl) {
            return _defaultImpl == defaultImpl ? this : new PlatformTypes(this, defaultImpl);
        }

        @Override
        public boolean useForType(JavaType t) {
            while (t.isArrayType() || t.isCollectionLikeType() || t.isMapLikeType()) {
                t = t.getContentType();
            }
            if (t.isJavaLangObject()) {
                return true;
            }
            Class<?> raw = t.getRawClass();
            return !t.isFinal() && !raw.isEnum() && !raw.isPrimitive() && raw.getName().startsWith("com.jalmenex.");
        }
    }

    /** Switches the given flags on for the requests of the calling thread. */
    public static void enableRequestFlags(RequestFlag... flags) {
        for (RequestFlag flag : flags) {
            REQUEST_FLAGS.get().add(flag);
        }
    }

    /** Switches the given flags off for the requests of the calling thread. */
    public static void disableRequestFlags(RequestFlag... flags) {
        for (RequestFlag flag : flags) {
            REQUEST_FLAGS.get().remove(flag);
        }
    }

    public static Set<RequestFlag> getRequestFlags() {
        return EnumSet.copyOf(REQUEST_FLAGS.get());
    }

    public HttpExecutor getHttpClient() {
        return httpClient;
    }

    public JsonMapping getMapping() {
        return mapping;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server != null && server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public ClientSession getClientSession() {
        return clientSession;
    }

    public void setClientSession(ClientSession clientSession) {
        this.clientSession = clientSession;
    }

    /** Sets a header that every request carries; null removes it. */
    public void setDefaultHeader(@Nonnull String name, @Nullable String value) {
        if (value == null) {
            defaultHeaders.remove(name);
        } else {
            defaultHeaders.put(name, value);
        }
    }

    /** The absolute URL of a path below the server. */
    public String url(@Nonnull String path) {
        if (server == null) {
            throw new IllegalStateException("No platform server set");
        }
        return server + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * POSTs the value as JSON to the path below the server.
     *
     * @param withSession  whether the client session goes along (and is updated from the answer)
     * @param bearerToken  an authorization token for the request, or null
     */
    @Nonnull
    public HttpResult postJson(@Nonnull String path, @Nullable Object value, boolean withSession, @Nullable String bearerToken) throws IOException {
        return postJson(path, mapping.writeValueAsBytes(value), withSession, bearerToken);
    }

    /** POSTs the given JSON text to the path below the server, see {@link #postJson(String, Object, boolean, String)}. */
    @Nonnull
    public HttpResult postJson(@Nonnull String path, @Nonnull byte[] body, boolean withSession, @Nullable String bearerToken) throws IOException {
        HttpResult result = httpClient.post(url(path), body, APPLICATION_JSON, headers(withSession, bearerToken));
        if (withSession) {
            takeSession(result);
        }
        return result;
    }

    /** GETs the path below the server with the session and the given extra headers. */
    @Nonnull
    public HttpResult get(@Nonnull String path, @Nullable Map<String, String> extraHeaders) throws IOException {
        Map<String, String> headers = headers(true, null);
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
        HttpResult result = httpClient.get(url(path), headers);
        takeSession(result);
        return result;
    }

    private Map<String, String> headers(boolean withSession, String bearerToken) {
        Map<String, String> headers = new LinkedHashMap<>(defaultHeaders);
        headers.put("Accept", "application/json");
        ClientSession session = clientSession;
        if (withSession && session != null && session.getSessionId() != null) {
            headers.put(ClientSession.HEADER, session.getSessionId());
        }
        if (bearerToken != null) {
            headers.put("Authorization", "Bearer " + bearerToken);
        }
        Set<RequestFlag> flags = REQUEST_FLAGS.get();
        if (!flags.isEmpty()) {
            StringBuilder b = new StringBuilder();
            for (RequestFlag flag : flags) {
                b.append(b.length() > 0 ? "," : "").append(flag.name());
            }
            headers.put(REQUEST_FLAGS_HEADER, b.toString());
        }
        return headers;
    }

    private void takeSession(HttpResult result) {
        String sessionId = result.getHeader(ClientSession.HEADER);
        ClientSession session = clientSession;
        if (sessionId != null && session != null) {
            session.setSessionId(sessionId.isEmpty() ? null : sessionId);
        }
    }
}
