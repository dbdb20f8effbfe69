/*
 * Carries the answer to a remote command: the institution id, a note and the response body. Unlike
 * the command, it uses HostActionType.EsRemoteCommandResponse. Like the command, it offers only
 * the no-argument constructor and plain setters for its three annotated fields.
 */
package com.minetro.vitax.client.data.docportal;

public class DpEsRemoteCommandResponse extends DocPortalEntity {

    private static final long serialVersionUID = -6106252287919608980L;

    @DpName
    private String vxInstitutionUid;

    @DpName
    private String note;

    @DpName
    private String responseBody;

    public DpEsRemoteCommandResponse() {
        super(HostActionType.EsRemoteCommandResponse);
    }

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

}
