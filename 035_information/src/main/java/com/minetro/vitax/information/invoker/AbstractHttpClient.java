package com.minetro.vitax.information.invoker;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Base HTTP client for making requests to the backing information service over HTTP. This class handles the
 * generation of the service URL and provides a framework for dynamically constructing the request's
 * connection.
 */
public abstract class AbstractHttpClient implements InvocationHandler
{
    private final String server;
    private final SSLContext sslContext;
    private final String serviceName;
    private final int connectionTimeout;

    /**
     * Constructor.
     *
     * @param server
     *            the URL of the services and applications server.
     * @param sslContext
     *            the context for SSL encrypted communication.
     * @param serviceName
     *            the name of the service.
     * @param connectionTimeout
     *            the timeout used for making connections (in milliseconds).
     */
    public AbstractHttpClient ( String server, SSLContext sslContext, String serviceName, int connectionTimeout )
    {
        this.server = server;
        this.sslContext = sslContext;
        this.serviceName = serviceName;
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Gets the URL of the services and applications server.
     *
     * @return the services and applications server URL.
     */
    protected String getServer ()
    {
        return server;
    }

    /**
     * Gets the base context path of the target application.
     *
     * @return the base context URL of the target application.
     */
    protected String getContext ()
    {
        return "VxDeploy.Information";
    }

    /**
     * Strips leading and trailing slashes ("/") from a string.
     *
     * @param s
     *            the string to remove the leading/trailing slashes from.
     * @return the string, minus the slashes.
     */
    private String stripSlashes ( String s )
    {
        int start = s.startsWith ( "/" ) ? 1 : 0;
        int end = s.endsWith ( "/" ) ? s.length ( ) - 1 : s.length ( );
        return s.substring ( start, end );
    }

    /**
     * Builds the base URL for the service by combining the provided server, context, and path.
     *
     * @param path
     *            the path within the context of the application.
     * @return the URL.
     */
    protected final String buildUrl ( String path )
    {
        return stripSlashes ( getServer ( ) ) + '/' + stripSlashes ( getContext ( ) ) + path;
    }

    /**
     * Gets the service name that this proxy instance is built for.
     *
     * @return the name of the service that this proxy is built for.
     */
    protected String getServiceName ()
    {
        return serviceName;
    }

    /**
     * Gets the session identifier of the caller.
     *
     * @return the caller's session identifier.
     */
    protected abstract String getSessionId ();

    /**
     * Gets the authorization token of the caller.
     *
     * @return the caller's authorization token.
     */
    protected abstract String getAuthorization ();

    /**
     * Gets the current locale of the caller.
     *
     * @return the locale of the caller, <code>null</code> if the locale is to be selected by the information
     *         service.
     */
    protected abstract Locale getLocale ();

    /**
     * Constructs the connection for the request and configures it.
     *
     * @param url
     *            the URL for the web-service request.
     * @return the basic HTTP connection.
     * @throws MalformedURLException
     *             if the URL is malformed.
     * @throws IOException
     *             if the connection fails for whatever reason.
     */
    protected HttpURLConnection open ( String url ) throws MalformedURLException, IOException
    {
        HttpURLConnection c = ( HttpURLConnection ) new URL ( url ).openConnection ( );
        if ( c instanceof HttpsURLConnection && sslContext != null )
            ( ( HttpsURLConnection ) c ).setSSLSocketFactory ( sslContext.getSocketFactory ( ) );
        if ( connectionTimeout > 0 )
        {
            c.setConnectTimeout ( connectionTimeout );
            c.setReadTimeout ( connectionTimeout );
        }
        return c;
    }
}
