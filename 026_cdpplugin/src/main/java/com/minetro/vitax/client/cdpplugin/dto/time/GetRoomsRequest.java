/*
 * Asks for the rooms of one institution. It adds no values of its own and passes only the
 * institution id to TimeBaseRequest.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

public class GetRoomsRequest extends TimeBaseRequest {
  @SuppressWarnings("unused")
  private GetRoomsRequest() {
    this(null);
  }

  public GetRoomsRequest(String vxInstitutionUid) {
    super(vxInstitutionUid);
  }

  @Override
  public String toString() {
    return "GetRoomsRequest [super.toString()=" + super.toString() + "]";
  }
}
