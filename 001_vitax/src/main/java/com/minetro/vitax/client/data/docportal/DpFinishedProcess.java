/*
 * Carries the finished-process host action, which reports a finished process along with the
 * methods it invoked and whether it succeeded. Network, feature and process ids start with
 * defaults taken from enums, so a new instance already describes onboarding unless a setter or a
 * received record overrides them. The ObjectstateObject constructor fills the fields from a record
 * and ignores null.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.ProcessType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.List;

public class DpFinishedProcess extends DocPortalEntity {

  private static final long serialVersionUID = -6951252540727083696L;

  /**
   * Same text as ProcessType.Onboarding.name(), the default value of processId.
   */
  public final static String ONBOARDING = "Onboarding";

  public DpFinishedProcess() {
    super(HostActionType.FinishedProcess);
  }

  public DpFinishedProcess(ObjectstateObject object)
      throws ClientException {
    super(HostActionType.FinishedProcess);
    if (object != null) {
      this.fromObjectstateObject(object);
    }
  }

  @DpName(isHostaction = false)
  private String netId = NetworkType.ESERVICES.getNetId();

  @DpName(isHostaction = false)
  private String featureId = ContractEsFeatureType.CLICKDOC_PRO_CLOUD.getId();

  @DpName(isHostaction = false)
  private String processId = ProcessType.Onboarding.name();

  @DpName(name = "invokedMethod", isHostaction = false)
  private List<String> invokedMethods;

  @DpName(isObjectstate = false)
  private Boolean success;

  public String getNetId() {
    return netId;
  }

  public void setNetId(String netId) {
    this.netId = netId;
  }

  public String getFeatureId() {
    return featureId;
  }

  public void setFeatureId(String featureId) {
    this.featureId = featureId;
  }

  public String getProcessId() {
    return processId;
  }

  public void setProcessId(String processId) {
    this.processId = processId;
  }

  public List<String> getInvokedMethods() {
    return invokedMethods;
  }

  public void setInvokedMethods(List<String> invokedMethods) {
    this.invokedMethods = invokedMethods;
  }

  public Boolean getSuccess() {
    return success;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
  }

}
