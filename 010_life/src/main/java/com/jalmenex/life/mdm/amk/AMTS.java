package com.jalmenex.life.mdm.amk;

import com.jalmenex.life.mdm.core.Medical;

/**
 * Drug therapy safety check result of the AMK network, kept as XML.
 */
public class AMTS extends Medical {
    private static final long serialVersionUID = 1L;

    private String format;
    private String xmlData;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getXmlData() {
        return xmlData;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }
}
