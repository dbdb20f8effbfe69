/*
 * Holds the MDOs of one record, grouped into buckets keyed by creator and calendar day, plus
 * parent-to-child associations and optional appointment links. Additions go through
 * addMedicalData, which drops duplicates by id within a bucket and tells registered
 * CollectionListeners about each new MDO. remove deletes MDOs and, recursively, their associated
 * children, then reports all removed ones to the listeners in one call. Associations sit in an
 * IdentityHashMap, so parents are matched by reference, while buckets rely on MetaInfo equality.
 * The static helpers filter MDO collections by type.
 */
package com.minetro.vitax.client.medical.api;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.FreeText;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.MetaInfo;
import com.minetro.vitax.client.data.MdoStatus;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.db.MdoStatusDao;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.event.CollectionListener;
import com.minetro.vitax.util.StringTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdmRecordData implements Serializable {

  private final static long serialVersionUID = -7128095350047021761L;
  
  private final static Logger log = LoggerFactory.getLogger(MdmRecordData.class);

  /**
   * Buckets keyed by creator plus midnight of the MDO date. getMedicalData exposes this live map,
   * not a copy.
   */
  private final Map<MetaInfo, Collection<MDO>> medicalData;

  private final List<CollectionListener<MDO>> listeners = new ArrayList<CollectionListener<MDO>>();

  /**
   * Identity-keyed map from a parent to its child list. An entry is dropped once its list becomes
   * empty during removal.
   */
  private Map<MDO, List<MDO>> associations;
  
  /**
   * Stays null until addAppointmentLinkage receives a valid link or setAppointmentLinkages is
   * called.
   */
  private Map<MDO, String> appointmentLinkages;

  public MdmRecordData() {
    this.medicalData = new HashMap<>();
    this.associations = new IdentityHashMap<>();
  }

  /**
   * MDOs with an empty creator are skipped entirely. Own MDOs, whose creator equals
   * vxInstitutionUid, are skipped unless the client option forceOwnMdos is true. When
   * ignoreMdoStatus is false, an MDO with a status row for this institution is also skipped. For
   * example, creator X differs from the own uid: if a status row exists it is skipped, and if none
   * exists it is added under X.
   */
  public void addForeignMdms(UUID vxInstitutionUid, Collection<MDO> mdms, boolean ignoreMdoStatus) {
    if (mdms != null) {
      boolean forceOwnMdos = "true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "forceOwnMdos"));
      MdoStatusDao mdoStatusDao = null;
      if(!ignoreMdoStatus){
        mdoStatusDao = Database.getInstance().getMdoStatusDao();
      }
      for (MDO mdm : mdms) {
        if("core.freeText".equalsIgnoreCase(mdm.getType())){
          // The cast assumes every core.freeText MDO, matched in any case, carries a FreeText
          // value.
          log.trace("addForeignMdms: mdm.getType = {} -- mdm.getValue.getCategory = {}", mdm.getType(), ((FreeText)mdm.getValue()).getCategory());
        } else {
          log.trace("addForeignMdms: mdm.getType = {} ", mdm.getType());  
        }
        if (!StringTools.isEmpty(mdm.getCreator())) {
          // A creator that is not a UUID throws IllegalArgumentException and stops the loop, but
          // MDOs added before it stay added.
          UUID creator = UUID.fromString(mdm.getCreator());

          if (vxInstitutionUid != null && vxInstitutionUid.equals(creator) && !forceOwnMdos) {
            continue;
          } else if (mdoStatusDao != null) {
            // The MDO id must also be a UUID string for this status lookup.
            MdoStatus mdoStatus = mdoStatusDao.get(vxInstitutionUid, UUID.fromString(mdm.getId()));
            if (mdoStatus != null && mdoStatus.getInstitution().equals(vxInstitutionUid)) {
              continue;
            } else {
              addMedicalData(creator, mdm);              
            }
          } else {
            addMedicalData(creator, mdm);
          }
        }
      }
    }
  }

  public void addMedicalData(UUID creator, MDO mdm) {
    if (mdm == null) {
      throw new ClientRuntimeException(ClientErrorType.UNKNOWN, "Illegal MDO!");
    }

    if (mdm.getDate() == null) {
      throw new ClientRuntimeException(ClientErrorType.MISSING_MDO_DATE, mdm.getType());
    }

    // The date becomes a calendar in the default locale and is then cut to the day for the bucket
    // key.
    MetaInfo metaInfo = createMetaInfo(creator, mdm.getDate().toCalendar(Locale.getDefault()));
    Collection<MDO> mdms = medicalData.get(metaInfo);

    if (mdms == null) {
      mdms = new ArrayList<MDO>();
      medicalData.put(metaInfo, mdms);
    }

    // Listeners are only told when the MDO was really added, with one singleton collection per
    // MDO.
    if (addUnique(mdms, mdm)) {
      for (CollectionListener<MDO> l : listeners) {
        l.elementsAdded(Collections.singleton(mdm));
      }
    }
  }

  /**
   * Clears only the buckets. Associations and appointment links stay, and listeners are not
   * notified.
   */
  public void clearMedicalData() {
    medicalData.clear();
  }

  public void addMdms(Collection<MDO> mdos) {
    if (mdos != null) {
      for (MDO mdo : mdos) {
        // A null or malformed creator makes UUID.fromString throw.
        addMedicalData(UUID.fromString(mdo.getCreator()), mdo);
      }
    }
  }
  
  public void addMyMdos(UUID institutionUid, Collection<MDO> mdos) {
    if (mdos != null) {
      for (MDO mdo : mdos) {
        // Every MDO is filed under institutionUid, whatever creator the MDO itself names.
        addMedicalData(institutionUid, mdo);
      }
    }
  }

  /**
   * Returns false only if entry has a non-empty id equal to an element already present. Null
   * entries and MDOs without an id are always added.
   */
  private boolean addUnique(Collection<MDO> mdms, MDO entry) {
    if (entry != null) {
      String uid = entry.getId();
      if (!StringTools.isEmpty(uid)) {
        for (MDO mdm : mdms) {
          if (mdm != null && uid.equals(mdm.getId())) {
            return false;
          }
        }
      }
    }

    return mdms.add(entry);
  }

  // MDOs are grouped by creator and day, so the time of day is cut off
  private MetaInfo createMetaInfo(UUID creator, Calendar time) {
    // The clone leaves the caller's calendar unchanged. For example, 14:35:20.500 becomes
    // 00:00:00.000 of the same day.
    Calendar c = (Calendar) time.clone();
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return new MetaInfo(creator, c.getTime());
  }

  public Map<MetaInfo, Collection<MDO>> getMedicalData() {
    return medicalData;
  }

  /**
   * Adds up the bucket sizes, so an MDO stored in two buckets counts twice.
   */
  public int getMdoCount() {
    int count = 0;
    for (Collection<MDO> mdos : medicalData.values()) {
      count += mdos.size();
    }

    return count;
  }

  public boolean contains(MDO medical) {
    for (Collection<MDO> entries : medicalData.values()) {
      if (entries.contains(medical))
        return true;
    }
    return false;
  }

  /**
   * Listeners get exactly one call, even when nothing was removed.
   */
  public void remove(Collection<MDO> medicals) {
    Collection<MDO> removed = new ArrayList<>();
    for (MDO medical : medicals) {
      removeImpl(medical, removed);
    }

    for (CollectionListener<MDO> l : listeners) {
      l.elementsRemoved(removed);
    }
  }

  private void removeImpl(MDO medical, Collection<MDO> removed) {
    // The MDO is taken out of every bucket, so removed can hold it more than once.
    for (Collection<MDO> entries : medicalData.values()) {
      if (entries.remove(medical)) {
        removed.add(medical);
      }
    }

    // Removes medical from every child list, using equals, and deletes parents left with no
    // children. Iterator removal avoids ConcurrentModificationException.
    for (Iterator<MDO> it = associations.keySet().iterator(); it.hasNext();) {
      MDO root = it.next();
      List<MDO> children = associations.get(root);
      children.remove(medical);
      if (children.isEmpty()) {
        it.remove();
      }
    }

    // The parent entry is removed before recursing, so each parent's children are processed only
    // once.
    List<MDO> associations = this.associations.remove(medical);
    if (associations != null) {
      for (MDO child : associations) {
        removeImpl(child, removed);
      }
    }
  }

  public Collection<MDO> getMdos() {
    return getMdos(null);
  }
  
  /**
   * A null or empty filterOutTypes returns all MDOs. Type matching is case-sensitive.
   */
  public Collection<MDO> getMdos(List<String> filterOutTypes) {
    Collection<MDO> mdos = new ArrayList<MDO>();
    for (MetaInfo s : getMedicalData().keySet()) {
      for (MDO mdo : getMedicalData().get(s)) {
        if(!CollectionUtils.isEmpty(filterOutTypes) && filterOutTypes.contains(mdo.getType())){
          continue;
        }
        mdos.add(mdo);
      }
    }
    return mdos;
  }

  public Collection<MDO> getMdos(UUID creator, Calendar date) {
    // The date is cut to the day in the same way, so any time that day finds the bucket. The live
    // bucket is returned.
    Collection<MDO> mdos = getMedicalData().get(createMetaInfo(creator, date));

    if (mdos != null) {
      return mdos;
    }

    // The empty list returned here is immutable.
    return Collections.emptyList();
  }

  public void addMedicalAssociation(MDO parent, Collection<MDO> children) {
    // A null parent or empty children is ignored here. The single-child overload does not check
    // for a null parent.
    if (parent != null && CollectionUtils.isNotEmpty(children)) {
      for (MDO child : children) {
        addMedicalAssociation(parent, child);
      }
    }
  }

  public void addMedicalAssociation(MDO parent, MDO child) {
    List<MDO> children = associations.get(parent);
    if (children == null) {
      children = new ArrayList<MDO>();
      associations.put(parent, children);
    }

    // A child whose id is already in the list is skipped.
    addUnique(children, child);
  }
  
  public void addAppointmentLinkage(MDO mdo, String appointmentUid) {
    // An empty uid or null MDO is ignored, and a later link for the same MDO replaces the earlier
    // one.
    if(StringUtils.isNotEmpty(appointmentUid) && mdo != null){
      if(getAppointmentLinkages() == null) {
        setAppointmentLinkages(new HashMap<MDO, String>());
      }
      getAppointmentLinkages().put(mdo, appointmentUid);
    }
  }

  public Map<MDO, List<MDO>> getAllAssociations() {
    return associations;
  }

  public List<MDO> getAssociations(MDO root) {
    // Returns null when root has no children.
    return associations.get(root);
  }

  public void addCollectionListener(CollectionListener<MDO> listener) {
    listeners.add(listener);
  }

  public Map<MDO, String> getAppointmentLinkages() {
    return appointmentLinkages;
  }

  public void setAppointmentLinkages(Map<MDO, String> appointmentLinkages) {
    this.appointmentLinkages = appointmentLinkages;
  }

  /**
   * Type matching ignores case, and results keep the order of mdos.
   */
  public static List<MDO> findMdosWithType(Collection<MDO> mdos, String[] mdoTypes) {
    List<MDO> results = new ArrayList<>();

    for (MDO mdo : mdos) {
      for (String type : mdoTypes) {
        if (StringUtils.equalsIgnoreCase(type, mdo.getType())) {
          results.add(mdo);
        }
      }
    }
    return results;
  }

  /**
   * Returns the type of the first MDO not in eRezeptTypes, matched case-sensitively. Returns null
   * when all match or mdos is empty.
   */
  public static String containsOnly(Collection<MDO> mdos, List<String> eRezeptTypes) {
    for (MDO mdo : mdos) {
      if (!eRezeptTypes.contains(mdo.getType())) {
        return mdo.getType();
      }
    }
    return null;
  }
}
