/*
 * Records a name and value pair together with participant, machine and date; value is a String, so
 * numbers are kept as text.
 */
package com.minetro.eservices.dao.entity.api;

import java.util.Date;

public interface IEsClientStats extends IEServicesEntity {

    public String getParticipant();

    public void setParticipant(String participant);

    public String getMachine();

    public void setMachine(String machine);

    public Date getDate();

    public void setDate(Date date);

    public String getName();

    public void setName(String name);

    public String getValue();

    public void setValue(String value);

}
