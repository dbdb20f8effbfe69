package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.InvoiceRecording;
import com.minetro.vitax.util.StringTools;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Data access object to access the table which contains all invoice recordings.
 */
public class InvoiceRecordingDao extends Dao<InvoiceRecording> {
  
  /**
   * Creates a new instance.
   *
   * @param entityManager The entity manager.
   */
  public InvoiceRecordingDao(EntityManager entityManager) {
    super(entityManager, InvoiceRecording.class);
  }

  /**
   * Searches all available entries for a specified institution UID.
   *
   * @param vxInstitutionUid The institution UID to be searched for.
   * @return Returns the found entries. If no entries were found the list is
   *   empty.
   */
  @SuppressWarnings("unchecked")
  public List<InvoiceRecording> findByInstitutionUid(String vxInstitutionUid) {
    // Newest first by createdOn. An unknown institution yields an empty list.
    Query query = createQuery("FROM " + getEntityName() + 
                              " WHERE vxInstitutionUid = :vxInstitutionUid ORDER BY createdOn DESC");
    query.setParameter("vxInstitutionUid", vxInstitutionUid);
    return query.getResultList();
  }

  @SuppressWarnings("unchecked")
  public List<InvoiceRecording> findByPatientUid(String vxInstitutionUid, String vxPatientUid) {
    String queryString = "FROM " + getEntityName() + " WHERE vxPatientUid = :vxPatientUid";
    // The institution filter is optional. The clause and its setParameter must stay under the same
    // condition, since binding a parameter the query lacks fails.
    if (!StringTools.isEmpty(vxInstitutionUid)) {
      queryString += " AND vxInstitutionUid = :vxInstitutionUid";
    }
    // Oldest first, unlike findByInstitutionUid.
    queryString += "  ORDER BY createdOn";
    Query query = createQuery(queryString);
    query.setParameter("vxPatientUid", vxPatientUid);
    if (!StringTools.isEmpty(vxInstitutionUid)) {
      query.setParameter("vxInstitutionUid", vxInstitutionUid);
    }
    return query.getResultList();
  }

  @SuppressWarnings("unchecked")
  public List<InvoiceRecording> findByFilter(String vxInstitutionUid, String vxPatientUid, String invoiceNumber) {
    // The institution filter is always applied. Invoice number and patient are added only when
    // non-empty, each with its matching setParameter below.
    String queryString = "FROM " + getEntityName() + " WHERE vxInstitutionUid = :vxInstitutionUid";
    if (!StringTools.isEmpty(invoiceNumber)) {
      queryString += " AND invoiceNumber = :invoiceNumber";
    }
    if (!StringTools.isEmpty(vxPatientUid)) {
      queryString += " AND vxPatientUid = :vxPatientUid";
    }
    queryString += "  ORDER BY createdOn";
    Query query = createQuery(queryString);
    query.setParameter("vxInstitutionUid", vxInstitutionUid);
    if (!StringTools.isEmpty(invoiceNumber)) {
      query.setParameter("invoiceNumber", invoiceNumber);
    }
    if (!StringTools.isEmpty(vxPatientUid)) {
      query.setParameter("vxPatientUid", vxPatientUid);
    }
    return query.getResultList();
  }

}
