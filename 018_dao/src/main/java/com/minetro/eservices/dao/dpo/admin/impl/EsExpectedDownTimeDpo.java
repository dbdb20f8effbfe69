/*
 * Extends EsEventDpo with one extra field, a message string, read and written through getMessage
 * and setMessage. Everything else comes from EsEventDpo.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsExpectedDownTimeDpo;
import com.minetro.eservices.dao.dpo.impl.EsEventDpo;

@Deprecated
public class EsExpectedDownTimeDpo extends EsEventDpo implements IEsExpectedDownTimeDpo {


    private static final long serialVersionUID = -5483418902888960785L;
    private String            message;


    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(final String value) {
        message = value;
    }
}
