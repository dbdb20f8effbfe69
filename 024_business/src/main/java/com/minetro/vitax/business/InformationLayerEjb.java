/*
 * Supplies each information-layer service as a two-layer dynamic proxy. The inner HttpCaller sends
 * calls to the configured HTTP server with the current session id and locale. It is wrapped by an
 * authentication delegate that retries once after a lost session. Every getter reads the
 * configuration and builds a new proxy chain on each call, and nothing is cached. Failures from
 * the remote side are unwrapped into the underlying exception or a DeveloperException before they
 * reach the caller.
 */
package com.minetro.vitax.business;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.exceptions.AccessDeniedException;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.eservices.information.api.EsAdminRemote;
import com.minetro.eservices.information.api.EsHomeAnonymousRemote;
import com.minetro.eservices.information.api.EsProRemote;
import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.business.session.BusinessSessionInformation;
import com.minetro.vitax.exceptions.runtime.BadConditionException;
import com.minetro.vitax.exceptions.runtime.DeveloperException;
import com.minetro.vitax.exceptions.runtime.ServiceException;
import com.minetro.vitax.information.api.Anonymous;
import com.minetro.vitax.information.api.Authentication;
import com.minetro.vitax.information.api.Base;
import com.minetro.vitax.information.api.Localization;
import com.minetro.vitax.information.api.Org;
import com.minetro.vitax.information.api.Personal;
import com.minetro.vitax.information.api.Trusted;
import com.minetro.vitax.information.contract.InvalidSessionException;
import com.minetro.vitax.information.ejb.interfaces.AnonymousRemote;
import com.minetro.vitax.information.ejb.interfaces.AuthenticationRemote;
import com.minetro.vitax.information.ejb.interfaces.BaseRemote;
import com.minetro.vitax.information.ejb.interfaces.LocalizationRemote;
import com.minetro.vitax.information.ejb.interfaces.OrgRemote;
import com.minetro.vitax.information.ejb.interfaces.PersonalRemote;
import com.minetro.vitax.information.ejb.interfaces.TrustedRemote;
import com.minetro.vitax.information.invoker.HttpCaller;
import com.minetro.vitax.util.StringTools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.util.Locale;

import javax.ejb.EJBAccessException;
import javax.ejb.EJBException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InformationLayerEjb implements InformationLayer {
	private static final Logger LOG = LoggerFactory.getLogger(InformationLayerEjb.class);
	/**
	 * Read once when the class loads, so changing the option later has no effect in the running
	 * process.
	 */
	private static final boolean fakeConnectionLost = BusinessConfig.getInstance().is(BusinessConfigOptions.FAKE_LOST_CONNECTION_EXCEPTION);
	/**
	 * Captured at class load, before the constructor may install another default verifier, so that
	 * the installed verifier can delegate to it.
	 */
	private static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	private final Common common;

	/**
	 * @param common
	 */
	public InformationLayerEjb(Common common) {
		this.common = common;
		boolean verifyHostName = BusinessConfig.getInstance().is(BusinessConfigOptions.VERIFY_HOSTNAME);
		// When disabled, the JVM-wide default verifier of HttpsURLConnection is replaced, which
		// affects every later HTTPS connection in the process.
		if (!verifyHostName) {
			ignoreHostName();
			LOG.debug("Verifying hostname is disabled");
		} else {
			LOG.debug("Verifying hostname is enabled");
		}
	}

	private <T> T authProxy(Class<T> proxyClass, T target)
			throws IllegalArgumentException, SecurityException {
		// Proxy.newProxyInstance accepts only interfaces; this check fails earlier with a
		// localized message naming the class.
		if (!proxyClass.isInterface()) {
			throw new IllegalArgumentException(I18nMessages.getString("InformationLayerEjb.NoInterface")
					+ proxyClass.getName());
		}
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { proxyClass },
				new AuthenticationDelegate(target, proxyClass.getSimpleName()));
	}

	private <T> T httpCallProxy(Class<T> proxyClass, String server, String baseContext, String serviceName) {
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { proxyClass },
				new HttpCaller(server, Common.getSSLContext(), serviceName,
					BusinessConfig.getInstance().getInt(BusinessConfigOptions.PLATFORM_CONNECTION_TIMEOUT)) {
			@Override
			protected String getSessionId() {
				// Session id and locale are read from Common on every call, so each request
				// carries the current session values.
				BusinessSessionInformation session = common.getSession();
				return session.getSessionId();
			}
			
			@Override
			protected String getAuthorization() {
				return null;
			}
			
			@Override
			protected Locale getLocale() {
				BusinessSessionInformation session = common.getSession();
				return session.getLocale();
			}
			
			@Override
			protected String getContext() {
				// The configured base context replaces HttpCaller's default only when it is set.
				return baseContext != null ? baseContext : super.getContext();
			}

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// With the fake-connection option on, every method except one named Ping, in any
				// letter case, fails with a ServiceException wrapping ConnectException before any
				// request is sent.
				if (fakeConnectionLost && !"Ping".equalsIgnoreCase(method.getName())) {
					ConnectException cexn = new ConnectException("FAKE_LOST_CONNECTION_EXCEPTION=true (see BusinessConfigOptions)");
					throw new ServiceException(cexn);
				}
				return super.invoke(proxy, method, args);
			}
		});
	}

	@Override
	public Anonymous getAnonymous() {
		return getInformationLayerBean(AnonymousRemote.class, "Anonymous");
	}

	@Override
	public Authentication getAuthentication() {
		return getInformationLayerBean(AuthenticationRemote.class, "Authentication");
	}

	@Override
	public Base getBase() {
		return getInformationLayerBean(BaseRemote.class, "Base");
	}

	@Override
	public Personal getPersonal() {
		return getInformationLayerBean(PersonalRemote.class, "Personal");
	}

	@Override
	public Org getOrg() {
		return getInformationLayerBean(OrgRemote.class, "Org");
	}

	@Override
	public Trusted getTrusted() {
		return getInformationLayerBean(TrustedRemote.class, "Trusted");
	}

	@Override
	public Localization getLocalization() {
		return getInformationLayerBean(LocalizationRemote.class, "Localization");
	}

	private <T> T getInformationLayerBean(Class<T> beanInterface, String serviceName) {
		String ilProvider = BusinessConfig.getInstance().get(BusinessConfigOptions.IL_PROVIDER);
		String baseContext = BusinessConfig.getInstance().get(BusinessConfigOptions.IL_BASE_CONTEXT);
		return getInformationLayerBean(ilProvider, baseContext, beanInterface, serviceName);
	}
	
	private <T> T getInformationLayerBean(String ilProvider, String baseContext, Class<T> beanInterface, String serviceName) {
		try {
			// Only providers starting with "http", after trimming and ignoring case, are accepted;
			// anything else raises IllegalStateException.
			if (ilProvider.trim().toLowerCase().startsWith("http")) {
				String server = ilProvider;
				int pos = ilProvider.indexOf("://");
				// cut off any path after the host part
				pos = server.indexOf('/', pos + 3);
				if (pos >= 0) {
					server = server.substring(0, pos);
				}
				// The HTTP proxy is created first and then wrapped, so the authentication retries
				// sit outside the transport.
				return authProxy(beanInterface, httpCallProxy(beanInterface, server, baseContext, serviceName));
			} else {
				throw new IllegalStateException("IL Provider must be configured using HTTP(s)");
			}
		} catch (RuntimeException exn) {
			throw exn;
		} catch (Exception exn) {
			throw new BadConditionException(exn.getMessage());
		}
	}
	
	private static void ignoreHostName() {
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return platformHostnameVerifier.verify(hostname, session);
			}
		});
	}

	/**
	 * Forwards each proxy call to the wrapped target by reflection. When the target reports an
	 * invalid session or not being logged in, it tries to restore the session and repeats the call
	 * once.
	 */
	private class AuthenticationDelegate implements InvocationHandler {
		private final Object target;
		private final String proxyName;

		AuthenticationDelegate(Object target, String proxyName) throws SecurityException {
			this.target = target;
			this.proxyName = proxyName;
		}

		private Object invokeMethod(Method method, Object[] args)
				throws InvocationTargetException, IllegalArgumentException, IllegalAccessException {
			return method.invoke(target, args);
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			try {
				return invokeMethod(method, args);
			} catch (InvocationTargetException exn) {
				Throwable cause = exn.getTargetException();
				// Other target exceptions skip recovery and go straight to getVxException.
				if (cause instanceof InvalidSessionException || cause instanceof NotLoggedInException) {
					try {
						Shell shell = common.getPlatformShell();
						if (shell.isLoggedIn()) {
							// relogin is not public on Shell, so it is looked up and made
							// accessible by reflection; an exception it throws is rethrown as
							// itself.
							Method relogin = Shell.class.getDeclaredMethod("relogin");
							relogin.setAccessible(true);
							try {
								relogin.invoke(shell);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							// The retry happens once. If it fails again, its
							// InvocationTargetException is translated by getVxException below
							// rather than retried.
							return invokeMethod(method, args);
						} else if (cause instanceof InvalidSessionException) {
							// When the shell is not logged in and the session is invalid, a
							// version call on the authentication service is made before the retry.
							// For NotLoggedInException in this state, the original error is
							// thrown.
							shell.getAuthenticationService().getVersion();
							return invokeMethod(method, args);
						}
					} catch (InvocationTargetException e) {
						throw getVxException(e, proxyName, method);
					} catch (AuthenticationException e) {
						// A failed relogin surfaces as AccessDeniedException, with the cause text
						// in its message.
						throw new AccessDeniedException("Relogin failed: " + e);
					} catch (IllegalArgumentException | IllegalAccessException e) {
						throw new DeveloperException(e);
					}
				}
				throw getVxException(exn, proxyName, method);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				throw new DeveloperException(e);
			}
		}
	}

	private Throwable getVxException(InvocationTargetException exn, String beanName, Method method) {
		Throwable t = exn.getTargetException();
		// An EJBAccessException without a cause becomes a DeveloperException naming the bean and
		// method. An EJBException with a cause is replaced by that cause, and any other exception
		// is returned as it is.
		if (t instanceof EJBAccessException && t.getCause() == null) {
			return new DeveloperException(
					StringTools.formatMessage(I18nMessages.getString("InformationLayerEjb.DeveloperExeption"),
							beanName, method.getName()));
		}

		if (t instanceof EJBException && t.getCause() != null) {
			return t.getCause();
		}

		return t;
	}

	@Override
	public EsAdminRemote getEsAdmin() {
		return getInformationLayerBean(EsAdminRemote.class, "EsAdmin");
	}

	@Override
	public EsHomeAnonymousRemote getEsHomeAnonymous() {
		return getInformationLayerBean(EsHomeAnonymousRemote.class, "EsHomeAnonymous");
	}

	@Override
	public EsProRemote getEsPro() {
		return getInformationLayerBean(EsProRemote.class, "EsPro");
	}
}
