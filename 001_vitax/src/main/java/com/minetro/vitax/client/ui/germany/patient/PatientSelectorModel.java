/*
 * Table model that lists patients sorted by last name, then first name, with columns defined by
 * the PatientSelectorColumn enum. The visible column count is a static enum field that the
 * constructor lowers when debug mode is off, hiding the uid and valid columns. Validity dates come
 * from a take-rights map keyed by patient uid, and are shown only when an institution uid is also
 * set.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.dao.contract.TakeRightDto;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class PatientSelectorModel extends AbstractTableModel {

  private static final long serialVersionUID = 3838311403176651367L;

  /**
   * Sorted in place by the constructor, so the caller's list changes order too.
   */
  private final List<Patient> patients;
  private boolean hideInvalidTakeRight = false;
  private boolean debugMode = false;

  private UUID vxInstitutionUid;
  private Map<UUID, TakeRightDto> takeRightsPatient = new HashMap<UUID, TakeRightDto>();

  public enum PatientSelectorColumn {
    lastname(0), firstname(1), birthday(2), vxnumber(3), uid(4), valid(5), counter(6);

    /**
     * Static and shared by every model; getColumnCount returns it directly.
     */
    public static int patientSelectorCount;
    private int index;

    static {
      // count visible columns
      patientSelectorCount = counter.ordinal();
    }

    /**
     * Constructor
     * 
     * @param columnIndex
     */
    PatientSelectorColumn(int columnIndex) {
      this.index = columnIndex;
    }

    /**
     * Returns the column index.
     * 
     * @return
     */
    public int getIndex() {
      return this.index;
    }

    /**
     * Returns the column enum at a given position
     * 
     * @param column
     * @return
     */
    public static PatientSelectorColumn getColumnName(int column) {
      // Out-of-range indices return null, which getColumnName turns into the key "null.text".
      if ((column >= 0) && (column < values().length)) {
        return values()[column];
      }
      return null;
    }
  }

  /**
   * Constructor
   * 
   * @param patients
   */
  public PatientSelectorModel(List<Patient> patients) {
    this(patients, null, null);
  }

  /**
   * Constructor
   * 
   * @param patients
   * @param vxInstitutionUid
   * @param allTakeRights
   */
  public PatientSelectorModel(List<Patient> patients, UUID vxInstitutionUid, Map<UUID, TakeRightDto> allTakeRights) {
    this.patients = patients;
    setVxInstitutionUid(vxInstitutionUid);
    setTakeRightsPatient(allTakeRights);
    // A null list is not sorted, but getRowCount and getValueAt then fail on it.
    if (this.patients != null) {
      sortPatient(this.patients);
    }
    this.debugMode = "true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "Debug"));
    if (!debugMode) {
      // Outside debug mode the count becomes uid.ordinal(), which is 4, so only lastname,
      // firstname, birthday and vxnumber show. The value stays 4 for later models because nothing
      // here raises it again.
      PatientSelectorColumn.patientSelectorCount = PatientSelectorColumn.uid.ordinal();
    }
  }

  /**
   * Sort the patient list by last name and first name.
   * 
   * @param patient List<Patient>
   */
  private synchronized void sortPatient(List<Patient> patient) {
    Collections.sort(patient, new Comparator<Patient>() {
      @Override
      public int compare(Patient p1, Patient p2) {


        // A null last name sorts before any non-null one, and two nulls count as equal; first
        // names follow the same rule.
        if (p1.getLastName() == null) {
          return p2.getLastName() == null ? 0 : -1;
        }
        if (p2.getLastName() == null) {
          return 1;
        }
        int isort = -1;
        // Upper-casing both names makes the order ignore letter case, e.g. "adams" sorts before
        // "Baker".
        isort = p1.getLastName().toUpperCase().compareTo(p2.getLastName().toUpperCase());

        if (isort == 0) {
          if (p1.getFirstName() == null) {
            return p2.getFirstName() == null ? 0 : -1;
          }
          if (p2.getFirstName() == null) {
            return 1;
          }

          return (p1.getFirstName().toUpperCase().compareTo(p2.getFirstName().toUpperCase()));
        }
        return isort;
      }
    });
  }

  public Patient getRow(int index) {
    return patients.get(index);
  }

  @Override
  public int getColumnCount() {
    return PatientSelectorColumn.patientSelectorCount;
  }

  @Override
  public int getRowCount() {
    return patients.size();
  }

  @Override
  public String getColumnName(int columnIndex) {
    ResourceMap resources = Application.getInstance().getContext().getResourceMap(getClass());
    // The enum constant's name becomes the key prefix, e.g. column 0 reads lastname.text.
    return resources.getString(PatientSelectorColumn.getColumnName(columnIndex) + ".text");
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    Patient p = patients.get(rowIndex);
    switch (columnIndex) {
      case 0:
        return p.getLastName();
      case 1:
        return p.getFirstName();
      case 2:
        // Formats the birthday in the default locale's medium date style.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(p.getBirthday());
      case 3:
        return p.getVxPatientNumber();
      case 4:
        return p.getVxPatientUid();
      case 5:
        // Shows the take right's valid-until date as yyyy-MM-dd only when an institution uid and a
        // rights map are set and the patient's uid maps to an entry that has a date.
        if ((vxInstitutionUid != null) && (takeRightsPatient != null)) {
          Calendar validUntil = null;
          TakeRightDto takeRightDto = takeRightsPatient.get(p.getVxPatientUid());
          if (takeRightDto != null) {
            validUntil = takeRightDto.getValidUntil();
          }
          if (validUntil != null) {
            return new SimpleDateFormat("yyyy-MM-dd").format(validUntil.getTime());
          }
        }
    }

    // Any other column, or a valid column without a date, yields an empty string.
    return "";
  }

  public List<Patient> getPatients() {
    return patients;
  }

  /**
   * @param hideInvalidTakeRight the hideInvalidTakeRight to set
   */
  public void setHideInvalidTakeRight(boolean hideInvalidTakeRight) {
    this.hideInvalidTakeRight = hideInvalidTakeRight;
  }

  /**
   * @return the hideInvalidTakeRight
   */
  public boolean isHideInvalidTakeRight() {
    return hideInvalidTakeRight;
  }

  /**
   * Sets the vx institution uid
   * 
   * @param vxInstitutionUid
   */
  public void setVxInstitutionUid(UUID vxInstitutionUid) {
    this.vxInstitutionUid = vxInstitutionUid;
  }

  /**
   * Returns the vx institution uid
   * 
   * @return
   */
  public UUID getVxInstitutionUid() {
    return vxInstitutionUid;
  }

  /**
   * Sets the take rights patients
   * 
   * @param takeRightsPatient
   */
  public void setTakeRightsPatient(Map<UUID, TakeRightDto> takeRightsPatient) {
    this.takeRightsPatient = takeRightsPatient;
  }
}
