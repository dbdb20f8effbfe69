/*
 * Proxy settings as bindable properties: a use-proxy switch and the host, port, user and password
 * strings. Two flags control whether the fields are enabled and whether a progress indicator is
 * shown.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;

public interface IProxyPreferencesModel {

	BooleanProperty getUseProxy();

	void setUseProxy(BooleanProperty useProxy);

	StringProperty getHost();

	void setHost(StringProperty host);

	StringProperty getPort();

	void setPort(StringProperty port);

	StringProperty getUser();

	void setUser(StringProperty user);

	StringProperty getPasswort();

	void setPasswort(StringProperty passwort);

	BooleanProperty getEnableFields();

	void setEnableFields(BooleanProperty enableFields);

	BooleanProperty getShowProgressIndicator();

	void setShowProgressIndicator(BooleanProperty showProgressIndicator);
}
