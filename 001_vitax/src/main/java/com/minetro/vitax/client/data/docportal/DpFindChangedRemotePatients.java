/*
 * Carries the find-changed-remote-patients host action: it holds the last sync date, an ignore
 * flag and the remote patients, and turns changed patients into a flat list of ObjectstateObject
 * records. Both conversion methods build the same shape. First comes one "change" record for this
 * entity under its own object id. Then each patient adds a remote-patient record whose parent is
 * this entity, followed by its patient record whose parent is that remote record. For example, two
 * patients give 1 + 2 × 2 = 5 records, and an empty or null collection gives an empty list with no
 * head record.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.prostorage.Patient;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;

public class DpFindChangedRemotePatients extends DocPortalEntity {

  private static final long serialVersionUID = 8917930802758421077L;

  public DpFindChangedRemotePatients() {
    super(HostActionType.FindChangedRemotePatients);
  }

  /**
   * Fills the fields from the given record; with null, the field defaults below stay in place.
   */
  public DpFindChangedRemotePatients(ObjectstateObject order)
      throws ClientException {
    super(HostActionType.FindChangedRemotePatients);
    if (order != null) {
      fromObjectstateObject(order);
    }
  }

  @DpName(isHostaction = false)
  private DpDateTime lastSyncDate = new DpDateTime();

  @DpName(isHostaction = false)
  private boolean ignoreAppId;

  @DpName(name = "remotePatient", elementType = DpRemotePatient.class, isHostaction = true, isObjectstate = false)
  private List<DpRemotePatient> remotePatients = new ArrayList<DpRemotePatient>();

  public DpDateTime getLastSyncDate() {
    return lastSyncDate;
  }

  public void setLastSyncDate(DpDateTime lastSyncDate) {
    this.lastSyncDate = lastSyncDate;
  }

  public boolean isIgnoreAppId() {
    return ignoreAppId;
  }

  public void setIgnoreAppId(boolean ignoreAppId) {
    this.ignoreAppId = ignoreAppId;
  }

  public List<DpRemotePatient> getRemotePatients() {
    return remotePatients;
  }

  public void setRemotePatients(List<DpRemotePatient> remotePatients) {
    this.remotePatients = remotePatients;
  }

  /**
   * Convert ProStorage patients to DocPortal SOaP objects.
   *
   * @param changedPatients
   *          patients as ProStorage objects.
   * @return the entity hierarchy of Entities.
   */
  public List<ObjectstateObject> fromProStoragePatients(Collection<Patient> changedPatients) {
    // The head record is added only when there is at least one patient, so callers can treat an
    // empty result as "nothing changed".
    List<ObjectstateObject> results = new ArrayList<>();
    if (CollectionUtils.isNotEmpty(changedPatients)) {
      results.add(toObjectstateObject(
          this.getObjectId(), // self
          getOriginId(),
          "change"));

      for (Patient proStorage : changedPatients) {
        DpRemotePatient dpRemotePatient = new DpRemotePatient();
        // The sync status is set only after the patient's data has been copied into the remote
        // object.
        dpRemotePatient.toDpRemote(proStorage);
        dpRemotePatient.determineSyncStatus(proStorage);

        mapSOaP(results, dpRemotePatient);
      }
    }
    return results;
  }

  /**
   * Convert DocPortal entity objects to DocPortal SOaP objects.
   *
   * @param changedPatients
   *          patients as DP entity objects.
   * @return the entity hierarchy of Entities.
   */
  public List<ObjectstateObject> fromDpRemotePatients(Collection<DpRemotePatient> changedPatients) {
    List<ObjectstateObject> results = new ArrayList<>();
    if (CollectionUtils.isNotEmpty(changedPatients)) {
      results.add(toObjectstateObject(
          this.getObjectId(), // self
          getOriginId(),
          "change"));
      for (DpRemotePatient patient : changedPatients) {
        mapSOaP(results, patient);
      }
    }
    return results;
  }

  /**
   * Appends two records for one patient: the remote record, which is a child of this entity, and
   * the patient record, which is a child of the remote record. Both get new random ids on every
   * call, so the same input gives different ids each time.
   */
  public void mapSOaP(List<ObjectstateObject> results, DpRemotePatient dpRemotePatient) {
    // Kept in a variable because the patient record below must name this same id as its parent.
    String remoteObjectId = UUID.randomUUID().toString();
    ObjectstateObject dpRemoteObject = dpRemotePatient.toObjectstateObject(
        remoteObjectId, // self
        getOriginId(),
        "change");
    dpRemoteObject.setParentObject(getObjectName(), getObjectId());
    results.add(dpRemoteObject);

    ObjectstateObject patientObject = dpRemotePatient.getPatient().toObjectstateObject(
        UUID.randomUUID().toString(), // self
        getOriginId(),
        "change");
    patientObject.setParentObject(dpRemoteObject.getObjectName(), remoteObjectId);
    results.add(patientObject);
  }

}
