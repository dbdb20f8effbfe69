/*
 * Outgoing entity that carries a command string and the id of the institution it targets. It uses
 * OnlyOutgoingActionType.EsRemoteCommand and has no constructor that reads an ObjectstateObject,
 * so it is built empty and filled through setters.
 */
package com.minetro.vitax.client.data.docportal;

public class DpEsRemoteCommand extends DocPortalEntity {

    private static final long serialVersionUID = -1322963416198304997L;

    @DpName
    private String vxInstitutionUid;

    @DpName
    private String command;

    public DpEsRemoteCommand() {
        super(OnlyOutgoingActionType.EsRemoteCommand);
    }

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

}
