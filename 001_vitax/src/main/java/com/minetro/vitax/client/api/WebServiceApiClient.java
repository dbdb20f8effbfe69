/*
 * JAX-WS client for the WebServiceAPIService: it loads the service description from the given
 * endpoint URL and hands out a typed VxPort proxy for the WebServiceAPIPort.
 */
package com.minetro.vitax.client.api;

import com.minetro.vitax.client.ws.api.VxPort;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingType;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "WebServiceAPIService", targetNamespace = "com.minetro.vitax.client.ws.api")
@BindingType(value = "http://java.sun.com/xml/ns/jaxws/2003/05/soap/bindings/HTTP/")
public class WebServiceApiClient extends Service {

    public WebServiceApiClient(String url) throws MalformedURLException {
        // The WSDL is fetched from the endpoint URL plus "?wsdl", so url must be the bare endpoint
        // without a query string.
        super(new URL(url + "?wsdl"), new QName("com.minetro.vitax.client.ws.api",
                "WebServiceAPIService"));
    }

    /**
     * @return returns the port of the WebServiceAPIPort endpoint
     */
    @WebEndpoint(name = "WebServiceAPIPort")
    public VxPort getWebServiceAPIPort() {
        return super.getPort(
                new QName("com.minetro.vitax.client.ws.api", "WebServiceAPIPort"),
                VxPort.class);
    }

}
