package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Speed test result information object.
 */
public class DpSpeedTest extends DocPortalEntity {

  private static final long serialVersionUID = 3454043915521982571L;

  /**
   * Integer rather than int, so both values stay null until a result is set. Both carry
   * isObjectstate = false, like token in DpSendNotification.
   */
  @DpName(isObjectstate = false)
  private Integer kbps;

  @DpName(isObjectstate = false)
  private Integer duration;

  /**
   * Instantiates a new dp speed test object.
   */
  public DpSpeedTest() {
    super(HostActionType.SpeedTest);
  }

  /**
   * Instantiates a new dp speed test object.
   * 
   * @param param the web service object
   * @throws ClientException the client exception
   */
  public DpSpeedTest(ObjectstateObject param) throws ClientException {
    super(HostActionType.SpeedTest);
    // A null param leaves kbps and duration null.
    if (param != null) {
      fromObjectstateObject(param);
    }
  }

  /**
   * Gets the kbps.
   * 
   * @return the kbps
   */
  public Integer getKbps() {
    return kbps;
  }

  /**
   * Sets the kbps.
   * 
   * @param kbps the new kbps
   */
  public void setKbps(Integer kbps) {
    this.kbps = kbps;
  }

  /**
   * Gets the duration.
   * 
   * @return the duration
   */
  public Integer getDuration() {
    return duration;
  }

  /**
   * Sets the duration.
   * 
   * @param duration the new duration
   */
  public void setDuration(Integer duration) {
    this.duration = duration;
  }
}
