package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Objectstate wrapper for the set_pro_user_allowance calendar hostaction.
 */
public class DpSetProUserAllowance extends DocPortalEntity {

  private static final long serialVersionUID = 5204706736746807953L;

  /**
   * List of pro user allowances.
   */
  @DpName(name = "proUserAllowance", elementType = DpProUserAllowance.class, isHostaction = false)
  private List<DpProUserAllowance> proUserAllowances;

  /**
   * Instantiates a new dp set pro user allowance.
   */
  public DpSetProUserAllowance() {
    super(HostActionType.SetProUserAllowance);
  }
  
  /**
   * Instantiates a new dp set pro user allowance.
   * 
   * @param object dp set pro user allowance objectstate object
   * @throws ClientException exception
   */
  public DpSetProUserAllowance(ObjectstateObject object) throws ClientException {
    super(HostActionType.SetProUserAllowance);
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  /**
   * @return the proUserAllowances
   */
  public List<DpProUserAllowance> getProUserAllowances() {
    return proUserAllowances;
  }

  /**
   * @param proUserAllowances the proUserAllowances to set
   */
  public void setProUserAllowances(List<DpProUserAllowance> proUserAllowances) {
    this.proUserAllowances = proUserAllowances;
  }
  
  /**
   * Creates DpProUserAllowance objects and adds them to the DpSetProUserAllowance entity.
   * Every pro user occurs only once and contains all relevant calendar ids.
   * 
   * @param proUserAllowanceObjectstateObjects docportal objects with pro user allowances from the host action.
   * @throws ClientException if a pro user allowance object could not be created
   */
  public void createProUserAllowances(Collection<ObjectstateObject> proUserAllowanceObjectstateObjects) 
      throws ClientException {
    Map<String, DpProUserAllowance> proUserAllowancesTemporary = new HashMap<>();
    for (ObjectstateObject entity : proUserAllowanceObjectstateObjects) {
      // Objects whose name does not match ProUserAllowance, compared without case, are skipped.
      if (HostActionType.ProUserAllowance.getName().equalsIgnoreCase(entity.getObjectName())) {
        DpProUserAllowance proUserAllowance = new DpProUserAllowance(entity);
        // Entries are merged by pro user id. The first object for an id is kept and later calendar
        // ids are appended to it. For example, A with c1 and A with c2 give one allowance for A
        // with c1 and c2.
        DpProUserAllowance proUserCurrent = proUserAllowancesTemporary.get(proUserAllowance.getProUserId());
        if (proUserCurrent != null) {
          proUserCurrent.getCalendarExIds().addAll(proUserAllowance.getCalendarExIds());
        } else {
          proUserAllowancesTemporary.put(proUserAllowance.getProUserId(), proUserAllowance);
        }
      }
    }
    // Always sets a new list, which is empty when no entry matched. Its order follows the HashMap,
    // not the input order.
    setProUserAllowances(new ArrayList<DpProUserAllowance>(proUserAllowancesTemporary.values()));
  }

}
