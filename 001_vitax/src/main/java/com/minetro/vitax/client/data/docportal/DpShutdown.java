package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Custom data transfer object for 'Shutdown' objectstate entity.
 */
public class DpShutdown extends DocPortalEntity {

  private static final long serialVersionUID = 5983923881185671454L;

  /**
   * Primitive boolean, so it defaults to false, and a shutdown is not forced unless the order or
   * setForced sets it.
   */
  @DpName(isHostaction = false)
  private boolean forced;

  /**
   * Instantiates a new dp shutdown object.
   */
  public DpShutdown() {
    super(HostActionType.HostShutdown);
  }

  /**
   * Instantiates a new dp shutdown object.
   * 
   * @param order the web service order
   * @throws ClientException the client exception
   */
  public DpShutdown(ObjectstateObject order) throws ClientException {
    super(HostActionType.HostShutdown);
    // With a null order the object keeps forced = false.
    if (order != null) {
      fromObjectstateObject(order);
    }
  }

  /**
   * Sets the forced shutdown mode.
   * 
   * @param forced the forced mode to set
   */
  public void setForced(boolean forced) {
    this.forced = forced;
  }

  /**
   * Gets the forced shutdown mode.
   * 
   * @return the forcedShutdown
   */
  public boolean isForced() {
    return forced;
  }

}
