/*
 * Holds a certificate's content, signature and an attached patient file document as a DocPortal
 * entity, filled from an objectstate object when one is given.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpCertificate extends DocPortalEntity {

  private static final long serialVersionUID = 2632485303910559187L;
  @DpName
  private String content;

  /**
   * Mapped as a nested entity of type DpPatientFileDocument under the name "file".
   */
  @DpName(name = "file", elementType = DpPatientFileDocument.class)
  private DpPatientFileDocument file;

  @DpName
  private String signature;

  /**
   * Lets a caller pick another host action type while reusing these fields.
   */
  public DpCertificate(HostActionType type) {
    super(type);
  }

  public DpCertificate() {
    super(HostActionType.Certificate);
  }

  /**
   * A null object yields an empty certificate of type Certificate.
   */
  public DpCertificate(ObjectstateObject object) throws ClientException {
    super(HostActionType.Certificate);
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public DpPatientFileDocument getFile() {
    return file;
  }

  public void setFile(DpPatientFileDocument file) {
    this.file = file;
  }

}
