/*
 * Holds the fields of the RestoreInstitutionKey host action. practiceId, superPin and
 * returnInstitutionKey are marked as excluded from the host action. vxInstitutionUid,
 * vxInstitutionNumber and institutionKey are marked as excluded from the objectstate, and by its
 * field note institutionKey is set only when returnInstitutionKey was true. The ObjectstateObject
 * constructor loads the fields through the inherited fromObjectstateObject when given a non-null
 * object.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Replies the RestoreInstitutionKey Hostaction object for communication<br>
 * via Doc Portal.<br>
 * <br>
 */
public class DpRestoreInstitutionKey extends DocPortalEntity {

  private static final long serialVersionUID = 3583116137009859497L;

  /**
   * Annotated as the parent id with the parent name Practice, and, like superPin and
   * returnInstitutionKey, excluded from the host action.
   */
  @DpName( isParentId = true,
           parentName = "Practice", isHostaction = false )
  private String            practiceId;

  @DpName( isHostaction = false )
  private String            superPin;

  /**
   * If set to true the Institution key will be returned in institutionKey<br>
   * <br>
   */
  @DpName( isHostaction = false )
  private boolean           returnInstitutionKey;

  /**
   * Unlike the no-argument constructors of the other entities here, this one declares
   * ClientException, so callers must handle it.
   */
  public DpRestoreInstitutionKey() throws ClientException {
    super(HostActionType.RestoreInstitutionKey);
  }

  public DpRestoreInstitutionKey(final ObjectstateObject order) throws ClientException {
    super(HostActionType.RestoreInstitutionKey);
    if (order != null) {
      fromObjectstateObject(order);
    }
  }

  @DpName( isObjectstate = false )
  private String vxInstitutionUid;

  public String getVxInstitutionUid() {
    return vxInstitutionUid;
  }

  public void setVxInstitutionUid(final String vxInstitutionUid) {
    this.vxInstitutionUid = vxInstitutionUid;
  }

  public String getSuperPin() {
    return superPin;
  }

  public void setSuperPin(final String superPin) {
    this.superPin = superPin;
  }

  public boolean isReturnInstitutionKey() {
    return returnInstitutionKey;
  }

  public void setReturnInstitutionKey(final boolean returnInstitutionKey) {
    this.returnInstitutionKey = returnInstitutionKey;
  }

  @DpName( isObjectstate = false )
  private String vxInstitutionNumber;


  public String getVxInstitutionNumber() {
    return vxInstitutionNumber;
  }

  public void setVxInstitutionNumber(final String vxInstitutionNumber) {
    this.vxInstitutionNumber = vxInstitutionNumber;
  }

  /**
   * is set if the <br>
   * <br>
   * property returnInstitutionKey is set to true in the request<br>
   * <br>
   */
  @DpName( isObjectstate = false )
  private String institutionKey;

  public String getInstitutionKey() {
    return institutionKey;
  }

  public void setInstitutionKey(final String institutionKey) {
    this.institutionKey = institutionKey;
  }

  public String getPracticeId() {
    return practiceId;
  }

  public void setPracticeId(final String practiceId) {
    this.practiceId = practiceId;
  }
}
