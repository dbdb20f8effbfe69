/*
 * Sends every proxied call to one "/invoke/normalized" endpoint and describes the whole call
 * inside a serialized POST body. The body holds, in order: the session id and authorization, the
 * locale, the service name, the method name, the parameter count and type names, and then the
 * arguments. The reply body holds a tag string followed by an object. A "result" tag returns the
 * object, an "error" tag throws it, and any other tag yields null. Failures are mapped onto
 * ServiceException or BadStateException.
 */
package com.minetro.vitax.information.invoker;

import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.exceptions.runtime.ServiceException;
import com.minetro.vitax.util.StringTools;

import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.Locale;

import javax.net.ssl.SSLContext;

/**
 * Implementation of {@link java.lang.reflect.InvocationHandler} that makes remote service calls over HTTP.
 */
public abstract class HttpInvoker extends AbstractHttpClient
{
    /**
     * Constructor.
     *
     * @param server
     *            the URL of the services and applications server.
     * @param sslContext
     *            the context for SSL encrypted communication.
     * @param serviceName
     *            the name of the remote service.
     * @param connectionTimeout
     *            the connection timeout.
     */
    public HttpInvoker ( String server, SSLContext sslContext, String serviceName, int connectionTimeout )
    {
        super ( server, sslContext, serviceName, connectionTimeout );
    }

    @Override
    public Object invoke ( Object proxy, Method method, Object[] args ) throws Throwable
    {
        String responseType = null;
        Object response = null;
        int responseCode;
        try
        {
            String url = buildUrl ( "/invoke/normalized" );
            HttpURLConnection c = open ( url );
            c.setRequestMethod ( "POST" );
            c.setDoInput ( true );
            c.setDoOutput ( true );
            try ( ObjectOutputStream out = new ObjectOutputStream ( c.getOutputStream ( ) ) )
            {
                // When there is no session id, two empty strings are written, so the server always
                // reads the same number of fields before the locale.
                if ( !StringTools.isEmpty ( getSessionId ( ) ) )
                {
                    out.writeUTF ( getSessionId ( ) );
                    out.writeUTF ( getAuthorization ( ) );
                }
                else
                {
                    out.writeUTF ( "" );
                    out.writeUTF ( "" );
                }
                Locale locale = getLocale ( );
                if ( locale == null )
                    out.writeUTF ( "" );
                else
                    out.writeUTF ( locale.getLanguage ( ) + '_' + locale.getCountry ( ) );
                out.writeUTF ( getServiceName ( ) );
                out.writeUTF ( method.getName ( ) );
                Class< ? >[] parameterTypes = method.getParameterTypes ( );
                // write sends a single byte, so only the low 8 bits of the count go out. The JVM
                // allows no more than 255 parameters, so the count fits.
                out.write ( parameterTypes.length );
                for ( Class< ? > parameterType : parameterTypes )
                    if ( parameterType.isPrimitive ( ) )
                        out.writeUTF ( '.' + parameterType.getName ( ) );
                    else
                        out.writeUTF ( parameterType.getName ( ) );
                if ( args != null )
                    for ( Object arg : args ) out.writeObject ( arg );
            }
            responseCode = c.getResponseCode ( );
            if ( responseCode == 200 )
            {
                try ( ObjectInputStream in = new ObjectInputStream ( c.getInputStream ( ) ) )
                {
                    // The tag is read before the object, the same order the server must write them
                    // in.
                    responseType = in.readUTF ( );
                    response = in.readObject ( );
                }
            }
        }
        catch ( ServiceException exn )
        {
            throw exn;
        }
        catch ( InvalidClassException | ClassNotFoundException exn )
        {
            // An unknown or mismatched serialized class becomes BadStateException.
            throw new BadStateException ( exn );
        }
        catch ( SocketException exn )
        {
            // Socket-level failures are wrapped directly in ServiceException.
            throw new ServiceException ( exn );
        }
        catch ( Exception exn )
        {
            ConnectException cexn = new ConnectException ( );
            cexn.initCause ( exn );
            // Other failures become the cause of a ConnectException inside a ServiceException.
            throw new ServiceException ( cexn );
        }
        // Any status other than 200 is reported as a connection failure. An error reply is
        // signalled only through the tag in a 200 body.
        if ( responseCode != 200 ) throw new ServiceException ( new ConnectException ( "HTTP return code: " + responseCode ) );
        if ( "result".equals ( responseType ) )
            return response;
        else if ( "error".equals ( responseType ) ) throw ( Throwable ) response;
        // A tag other than "result" or "error" yields null.
        return null;
    }
}
