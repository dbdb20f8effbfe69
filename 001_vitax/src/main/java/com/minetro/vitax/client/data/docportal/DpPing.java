package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * This class belongs to ping element inside the DocPortal and VitaX communication.
 */
public class DpPing extends DocPortalEntity {
  private static final long serialVersionUID = 662590929385003480L;

  /**
   * Constructor.
   */
  public DpPing() {
    super(HostActionType.Ping);
  }

  /**
   * Constructor.
   *
   * @param object is an object with ping data.
   * @throws ClientException is thrown if the input value could not set to this class.
   */
  public DpPing(ObjectstateObject object) throws ClientException {
    super(HostActionType.Ping);

    // A null object is accepted and leaves context, vxInstitutionUid and connected at their
    // defaults.
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  /** The context information for the ping. This attribute is optional. */
  @DpName(isHostaction = false)
  private String context;

  /** Contains the vitax institution uid. */
  @DpName(isHostaction = false)
  String vxInstitutionUid;

  /** Describes if the master institution is connected. */
  @DpName(isObjectstate = false)
  private boolean connected;

  /**
   * Getter for the context.
   * @return the context.
   */
  public String getContext() {
    return context;
  }

  /**
   * Setter for the context.
   * @param context is the data aim to be set
   */
  public void setContext(String context) {
    this.context = context;
  }

  /**
   * Getter for the vitaxInstitutionUid.
   *
   * @return vitaxInstitutionUid
   */
  public String getVxInstitutionUid() {
    return vxInstitutionUid;
  }

  /**
   * Setter for the vitaxInstitutionUid.
   *
   * @param vxInstitutionUid is the data aim to be set
   */
  public void setVxInstitutionUid(String vxInstitutionUid){ this.vxInstitutionUid = vxInstitutionUid; }

  /**
   * connected is a primitive, so it reads false until set and is never null, unlike the Boolean
   * flags of other entities.
   */
  public boolean isConnected() {
    return connected;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }
}
