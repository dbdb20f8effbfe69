package com.jalmenex.life.restclient;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.core.LifeService;
import com.minetro.vitax.exceptions.runtime.ServiceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.naming.CommunicationException;

/**
 * Creates client proxies of the platform's remote service interfaces. Each call of a proxy method
 * is one plain JSON exchange with the platform server:
 * <pre>
 * POST &lt;server&gt;/&lt;module&gt;/&lt;interface simple name&gt;/&lt;method name&gt;
 * body: the call's arguments as a JSON array
 * 2xx:  the JSON of the result (empty for void or null)
 * else: {"exception": "&lt;class name&gt;", "message": "&lt;text&gt;"}
 * </pre>
 * Values of the platform's own non-final classes (and of declared type Object) carry their class in
 * an "@class" property (see RestClient); overloads are told apart by their number of arguments.
 * Each request carries the client session, application and locale headers of the RestClient. An
 * error names an exception class; when that class is unchecked or declared by the method, it is
 * thrown with the message, otherwise a {@link BadStateException} is. A server that can't be reached
 * gives a {@link ServiceException} caused by a {@link CommunicationException}, which the client
 * takes as a lost connection.
 */
public class BackendProxyFactory {

    public static final String EXCEPTION_FIELD = "exception";
    public static final String MESSAGE_FIELD = "message";

    private final RestClient restClient;

    public BackendProxyFactory(@Nonnull RestClient restClient) {
        this.restClient = restClient;
    }

    public RestClient getRestClient() {
        return restClient;
    }

    /** A proxy whose calls run in the shell's client session. */
    @Nonnull
    public <T> T createProxy(@Nonnull String module, @Nonnull Class<T> serviceInterface) {
        return create(module, serviceInterface, true, null);
    }

    /**
     * A proxy for the data analysis backend, which authorizes each call by a token instead of (or
     * besides) the client session.
     *
     * @param withSession whether the client session goes along as well
     * @param authToken   the token, sent as bearer authorization
     */
    @Nonnull
    public <T> T createProxyForDataAnalysis(@Nonnull String module, @Nonnull Class<T> serviceInterface, boolean withSession, @Nullable String authToken) {
        return create(module, serviceInterface, withSession, authToken);
    }

    private <T> T create(String module, Class<T> serviceInterface, boolean withSession, String authToken) {
        InvocationHandler handler = new RemoteCall(module, serviceInterface, withSession, authToken);
        return serviceInterface.cast(Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[]{serviceInterface}, handler));
    }

    private final class RemoteCall implements InvocationHandler {
        private final String module;
        private final Class<?> serviceInterface;
        private final boolean withSession;
        private final String authToken;

        RemoteCall(String module, Class<?> serviceInterface, boolean withSession, String authToken) {
            this.module = module;
            this.serviceInterface = serviceInterface;
            this.withSession = withSession;
            this.authToken = authToken;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return module + "/" + serviceInterface.getSimpleName();
                }
            }
            if (method.getDeclaringClass() == LifeService.class) {
                return serviceName(serviceInterface);
            }
            String path = "/" + module + "/" + serviceInterface.getSimpleName() + "/" + method.getName();
            byte[] body = writeArguments(method, args);
            HttpResult result;
            try {
                result = restClient.postJson(path, body, withSession, authToken);
            } catch (IOException e) {
                CommunicationException lost = new CommunicationException("Platform call " + path + " failed: " + e.getMessage());
                lost.setRootCause(e);
                throw new ServiceException(lost.getMessage(), lost);
            }
            if (!result.isSuccess()) {
                throw toException(method, path, result);
            }
            return readResult(method, result);
        }

        /** The arguments as a JSON array, each written as its declared parameter type. */
        private byte[] writeArguments(Method method, Object[] args) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write('[');
            Type[] types = method.getGenericParameterTypes();
            for (int i = 0; args != null && i < args.length; i++) {
                if (i > 0) {
                    body.write(',');
                }
                JavaType type = restClient.getMapping().getTypeFactory().constructType(types[i]);
                body.write(restClient.getMapping().writerFor(type).writeValueAsBytes(args[i]));
            }
            body.write(']');
            return body.toByteArray();
        }

        private Object readResult(Method method, HttpResult result) throws IOException {
            Class<?> returnType = method.getReturnType();
            if (returnType == void.class) {
                return null;
            }
            byte[] content = result.getContent();
            Object value = null;
            if (content.length > 0) {
                JavaType type = restClient.getMapping().getTypeFactory().constructType(method.getGenericReturnType());
                value = restClient.getMapping().readValue(content, type);
            }
            if (value == null && returnType.isPrimitive()) {
                return primitiveDefault(returnType);
            }
            return value;
        }

        private Throwable toException(Method method, String path, HttpResult result) {
            String exceptionName = null;
            String message = "Platform call " + path + " answered " + result.getStatus();
            try {
                JsonNode error = restClient.getMapping().readTree(result.getContent());
                if (error != null && error.isObject()) {
                    exceptionName = error.path(EXCEPTION_FIELD).asText(null);
                    message = error.path(MESSAGE_FIELD).asText(message);
                }
            } catch (IOException e) {
                // not a JSON error object; the status text stands
            }
            if (exceptionName != null) {
                try {
                    Class<?> type = Class.forName(exceptionName, true, serviceInterface.getClassLoader());
                    if (Throwable.class.isAssignableFrom(type) && isThrowable(method, type)) {
                        return instantiate(type, message);
                    }
                } catch (ReflectiveOperationException | LinkageError e) {
                    // unknown exception class: reported as BadStateException below
                }
            }
            return new BadStateException(exceptionName != null ? exceptionName + ": " + message : message);
        }
    }

    /** A client facade answered by the platform names itself by its SERVICE_NAME constant. */
    private static String serviceName(Class<?> serviceInterface) {
        try {
            return String.valueOf(serviceInterface.getField("SERVICE_NAME").get(null));
        } catch (ReflectiveOperationException e) {
            return serviceInterface.getSimpleName();
        }
    }

    private static boolean isThrowable(Method method, Class<?> type) {
        if (RuntimeException.class.isAssignableFrom(type) || Error.class.isAssignableFrom(type)) {
            return true;
        }
        for (Class<?> declared : method.getExceptionTypes()) {
            if (declared.isAssignableFrom(type)) {
                return true;
            }
        }
        return false;
    }

    private static Throwable instantiate(Class<?> type, String message) throws ReflectiveOperationException {
        try {
            Constructor<?> withMessage = type.getConstructor(String.class);
            return (Throwable) withMessage.newInstance(message);
        } catch (NoSuchMethodException e) {
            return (Throwable) type.getConstructor().newInstance();
        }
    }

    private static Object primitiveDefault(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        } else if (type == char.class) {
            return '\0';
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        }
        return 0d;
    }
}
