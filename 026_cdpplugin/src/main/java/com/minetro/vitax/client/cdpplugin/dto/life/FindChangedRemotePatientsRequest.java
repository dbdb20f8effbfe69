/*
 * Adds a last-sync Date to the institution uid that LifeBaseRequest holds. The uid is passed up
 * through super.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;

import java.util.Date;

@SuppressWarnings({ "unused" })
public class FindChangedRemotePatientsRequest extends LifeBaseRequest {

    @LifeDateFormat(format = LifeDateFormat.DateFormat.ISO_8601_DATE_FORMAT)
    private final Date lastSyncDate;


    @SuppressWarnings("unused")
    private FindChangedRemotePatientsRequest() {
        this(null, null);
    }


    public FindChangedRemotePatientsRequest(String vxInstitutionUid, Date lastSyncDate) {
        super(vxInstitutionUid);
        this.lastSyncDate = lastSyncDate;
    }


    public Date getLastSyncDate() {
        return lastSyncDate;
    }


    // The toString output nests the base classes. For example, new
    // FindChangedRemotePatientsRequest("u1", null) prints "FindChangedRemotePatientsRequest
    // [lastSyncDate=null, super.toString()=LifeBaseRequest [vxInstitutionUid=u1,
    // super.toString()=LifeObject []]]".
    @Override
    public String toString() {
        return "FindChangedRemotePatientsRequest [lastSyncDate=" + lastSyncDate + ", super.toString()=" + super.toString() + "]";
    }
}
