/*
 * Carries the get-physicians host action: the request holds physician identifier ids, and the
 * answer holds physician identifier entities. createExtendedPhysicianList converts physicians,
 * adds matching practice data, and passes the result to createSoapList. createSoapList writes a
 * "save" record for the order object, followed by the physician records from
 * DpPhysicianIdentifier. Both methods return an empty list when there are no physicians.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.practice.dto.Practice;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class DpGetPhysicians extends DocPortalEntity {

  private static final long serialVersionUID = 6152708658072517361L;

  public DpGetPhysicians() {
    super(HostActionType.GetPhysicians);
  }

  public DpGetPhysicians(final ObjectstateObject order)
      throws ClientException {
    super(HostActionType.GetPhysicians);
    if (order != null) {
      this.fromObjectstateObject(order);

    }
  }

  @DpName(name = "physicianIdentifierId", elementType = String.class, isHostaction = false)
  private List<String> physicianIdentifierIds;

  @DpName(name = "physicianIdentifier", elementType = DpPhysicianIdentifier.class, isObjectstate = false)
  private List<DpPhysicianIdentifier> listDpPhysician;

  public List<String> getPhysicianIdentifierIds() {
    return physicianIdentifierIds;
  }

  public void setPhysicianIdentifierIds(List<String> physicianIdentifierIds) {
    this.physicianIdentifierIds = physicianIdentifierIds;
  }

  public List<DpPhysicianIdentifier> getListDpPhysician() {
    return listDpPhysician;
  }

  public void setListDpPhysician(List<DpPhysicianIdentifier> listDpPhysician) {
    this.listDpPhysician = listDpPhysician;
  }

  /**
   * Builds the order object followed by the objects of the given physician identifiers.
   */
  public List<ObjectstateObject> createSoapList(final DocPortalEntity orderObject,
      final List<DpPhysicianIdentifier> dpPhysicians) {
    final List<ObjectstateObject> results = new ArrayList<>();
    if (CollectionUtils.isNotEmpty(dpPhysicians)) {
      // The order record is written under the order object's own id and origin, and it comes first
      // so the physician records follow their order.
      results.add(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save")); // self
      // The physician records are appended to results in place, so the list keeps the order record
      // first.
      DpPhysicianIdentifier.createPhysicianObjectStateObjects(orderObject,
          dpPhysicians,
          "save",
          results);
    }
    return results;
  }

  public List<ObjectstateObject> createExtendedPhysicianList(final DocPortalEntity orderObject,
      final Collection<Physician> esPhysicians, final Collection<Practice> extendedPhysicians) {
    List<ObjectstateObject> results = new ArrayList<>();
    if (CollectionUtils.isNotEmpty(esPhysicians)) {
      // Practices are indexed by physician id, so each physician needs one map lookup. Practices
      // with an empty or null physician id are left out, and when two practices share an id the
      // later one wins.
      final Map<String, Practice> practiceMap = new HashMap<>();
      for (final Practice extendedPhysician : extendedPhysicians) {
        if (StringUtils.isNotEmpty(extendedPhysician.getPhysicianId())) {
          practiceMap.put(extendedPhysician.getPhysicianId(), extendedPhysician);
        }
      }
      final List<DpPhysicianIdentifier> dpPhysicians = new ArrayList<>();
      for (final Physician esPhysician : esPhysicians) {
        final DpPhysicianIdentifier ph = DpPhysicianIdentifier.toDpPhysicianIdentifier(esPhysician);
        // Matches on the physician's own id. With physicians A and B and one practice for A, A
        // gets the practice data and B is passed on unchanged; both end up in the result.
        final Practice practice = practiceMap.get(esPhysician.getId());
        if (practice != null) {
          ph.practiceToPhysicianIdentifier(practice);
        }
        dpPhysicians.add(ph);
      }
      results = createSoapList(orderObject, dpPhysicians);
    }
    return results;
  }

}
