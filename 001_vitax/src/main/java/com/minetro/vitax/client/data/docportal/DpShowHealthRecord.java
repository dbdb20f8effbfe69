package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Custom information transfer object for a 'ShowHealthRecord' objectstate entity.
 */
public class DpShowHealthRecord extends DocPortalEntity {

  private static final long serialVersionUID = -6780311047859619232L;

  /**
   * These four fields use the DpName defaults, unlike the entities here that set isHostaction or
   * isObjectstate to false.
   */
  @DpName
  private String vxInstitutionUid;

  @DpName
  private String vxHcpUid;

  @DpName
  private String vxPatientUid;
  
  @DpName
  private String netId;

  /**
   * Instantiates a new dp show health record object.
   */
  public DpShowHealthRecord() {
    // Only the host action type is set; the uids stay null until assigned.
    super(HostActionType.ShowHealthRecord);
  }

  /**
   * Instantiates a new dp show health record
   * 
   * @param order the objectstate order
   * @throws ClientException the client exception
   */
  public DpShowHealthRecord(ObjectstateObject order) throws ClientException {
    super(HostActionType.ShowHealthRecord);
    // A null order leaves all four uids null.
    if (order != null) {
      fromObjectstateObject(order);
    }
  }

  /**
   * Gets the uid of the vitaxx institution.
   * 
   * @return the vx institution uid
   */
  public String getVxInstitutionUid() {
    return vxInstitutionUid;
  }

  /**
   * Sets the vx institution uid.
   * 
   * @param vxInstitutionUid the vx institution uid
   */
  public void setVxInstitutionUid(String vxInstitutionUid) {
    this.vxInstitutionUid = vxInstitutionUid;
  }

  /**
   * getter for the vxHcpUid.
   * 
   * @return vxHcpUid
   */
  public String getVxHcpUid() {
    return vxHcpUid;
  }

  /**
   * setter for vxHcpUid.
   * 
   * @param vxHcpUid the vx hcp uid
   */
  public void setVxHcpUid(String vxHcpUid) {
    this.vxHcpUid = vxHcpUid;
  }

  /**
   * getter for the vxPatientUid.
   * 
   * @return vxPatientUid
   */
  public String getVxPatientUid() {
    return vxPatientUid;
  }

  /**
   * setter for vxPatientUid.
   * 
   * @param vxPatientUid the vx patient uid
   */
  public void setVxPatientUid(String vxPatientUid) {
    this.vxPatientUid = vxPatientUid;
  }

  /**
   * getter method for net id
   * @return net id.
   */
  public String getNetId() {
    return netId;
  }

  /**
   * setter method for net id
   * @param netId net id
   */
  public void setNetId(String netId) {
    this.netId = netId;
  }

}
