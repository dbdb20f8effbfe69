/*
 * Resolves which custom function to call: a non-empty CallCustomfunctionFake option in the client
 * config's Debug section replaces the requested name, otherwise the name is returned unchanged.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.minetro.vitax.client.VxClient;

import org.apache.commons.lang3.StringUtils;

public class DpHostCustomfunction {

    protected static String determineHostCustomfunctionName(String customfunctionName) {
        String cfFake = VxClient.getClientConfigOption("Debug", "CallCustomfunctionFake");
        if (StringUtils.isNotEmpty(cfFake)) {
            customfunctionName = cfFake;

        }
        return customfunctionName;
    }
}
