package com.jalmenex.life.mdm.core.medication;

import com.jalmenex.life.mdm.core.Medical;

/**
 * Result of a drug therapy safety check (AMTS) in the format named by format ("ifox_json",
 * "ifox_xml", "abda").
 */
public class AMTS extends Medical {
    private static final long serialVersionUID = 1L;

    private String format;
    private String resultData;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
