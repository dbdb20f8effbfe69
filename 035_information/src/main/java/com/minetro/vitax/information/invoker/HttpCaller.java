/*
 * Turns each proxied method call into an HTTP POST. The service name, method name and parameter
 * type signature go in the URL, the caller's session id goes in a request header, and the
 * arguments go in the body as Java-serialized objects. A 200 reply is deserialized and returned. A
 * 400 reply carries a serialized throwable on the error stream, which is rethrown to the caller.
 * Transport and class-loading failures are mapped onto ServiceException or BadStateException.
 * Subclasses supply the session id.
 */
package com.minetro.vitax.information.invoker;

import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.exceptions.runtime.ServiceException;

import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Implementation of {@link java.lang.reflect.InvocationHandler} that makes remote service calls over HTTP.
 */
public abstract class HttpCaller extends AbstractHttpClient
{
    public static final String SSO_SESSION_ID = "CGM-Identity";
    /**
     * Maps primitive type names to single-letter JVM descriptor codes for the URL signature. Both
     * "bool" and "boolean" map to Z.
     */
    private static final Map< String, String > PRIMITIVE_TYPE_CODES;

    static
    {
        Map< String, String > primitiveTypeCodes = new HashMap<> ();
        primitiveTypeCodes.put ( "void", "V" );
        primitiveTypeCodes.put ( "bool", "Z" );
        primitiveTypeCodes.put ( "boolean", "Z" );
        primitiveTypeCodes.put ( "byte", "B" );
        primitiveTypeCodes.put ( "char", "C" );
        primitiveTypeCodes.put ( "short", "S" );
        primitiveTypeCodes.put ( "int", "I" );
        primitiveTypeCodes.put ( "long", "J" );
        primitiveTypeCodes.put ( "float", "F" );
        primitiveTypeCodes.put ( "double", "D" );
        PRIMITIVE_TYPE_CODES = Collections.unmodifiableMap ( primitiveTypeCodes );
    }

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
    public HttpCaller ( String server, SSLContext sslContext, String serviceName, int connectionTimeout )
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
            // For a method find(int, String) on service "Org", the path traced through the loop
            // below is "/call/Org/find(ILjava.lang.String:)". buildUrl strips the slashes from the
            // ends of the server and the context before joining them.
            StringBuilder url = new StringBuilder ( buildUrl ( "/call/" ) ).append ( getServiceName ( ) ).append ( '/' ).append ( method.getName ( ) ).append ( '(' );
            Class< ? >[] parameterTypes = method.getParameterTypes ( );
            for ( Class< ? > parameterType : parameterTypes )
                if ( parameterType.isPrimitive ( ) )
                    url.append ( PRIMITIVE_TYPE_CODES.get ( parameterType.getName ( ) ) );
                else
                {
                    // Reference types are written as 'L', then the binary class name, then ':'.
                    // Because an array class is not primitive, int[] becomes "L[I:".
                    url.append ( 'L' ).append ( parameterType.getName ( ) ).append ( ':' );
                }
            url.append ( ')' );
            HttpURLConnection c = open ( url.toString ( ) );
            String sessionId = getSessionId ( );
            c.addRequestProperty ( SSO_SESSION_ID, sessionId );
            c.setRequestMethod ( "POST" );
            c.setDoInput ( true );
            c.setDoOutput ( true );
            // Closing the stream in this block finishes the request body before getResponseCode
            // sends it. Arguments are written one after another with no count, so the server must
            // derive their number from the signature. When args is null, only the stream header is
            // sent.
            try ( ObjectOutputStream out = new ObjectOutputStream ( c.getOutputStream ( ) ) )
            {
                if ( args != null )
                    for ( Object arg : args ) out.writeObject ( arg );
            }
            responseCode = c.getResponseCode ( );
            if ( responseCode == 200 )
            {
                try ( ObjectInputStream in = new ObjectInputStream ( c.getInputStream ( ) ) )
                {
                    responseType = "result";
                    response = in.readObject ( );
                }
            }
            else if ( responseCode == 400 )
            {
                // On a 400 status the body is read from the error stream, not the input stream.
                try ( ObjectInputStream in = new ObjectInputStream ( c.getErrorStream ( ) ) )
                {
                    responseType = "error";
                    response = in.readObject ( );
                }
            }
        }
        catch ( ServiceException exn )
        {
            // Rethrown unchanged so that the catch-all clause below does not wrap it a second
            // time.
            throw exn;
        }
        catch ( InvalidClassException | ClassNotFoundException exn )
        {
            // A serialized class that cannot be found or matched locally becomes
            // BadStateException, not a connection failure.
            throw new BadStateException ( exn );
        }
        catch ( SocketException exn )
        {
            throw new ServiceException ( exn );
        }
        catch ( Exception exn )
        {
            // Any other failure, such as an IOException, becomes the cause of a ConnectException
            // inside a ServiceException.
            ConnectException cexn = new ConnectException ( );
            cexn.initCause ( exn );
            throw new ServiceException ( cexn );
        }
        // Any status other than 200 or 400 leaves no response to read and is reported as a
        // connection failure.
        if ( responseCode != 200 && responseCode != 400 ) throw new ServiceException ( new ConnectException ( "HTTP return code: " + responseCode ) );
        // Only a 400 reply sets the "error" tag, so its object is thrown here rather than
        // returned.
        if ( "error".equals ( responseType ) ) throw ( Throwable ) response;
        return response;
    }
}
